package unnamed;

import android.view.View;

import com.prirelor.translator.activity.PointsActivity;

/**
 * Tabs in the header of PointsActivity: the tapped tab is selected and loaded.
 */
public class PointsTabClickListener implements View.OnClickListener {
    private final PointsActivity activity;

    public PointsTabClickListener(PointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All tabs share this listener; handleTabClick tells them apart by the tapped view v.
        PointsActivity.handleTabClick(activity, v);
    }
}
