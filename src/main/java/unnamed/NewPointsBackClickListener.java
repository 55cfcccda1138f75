/*
 * Finishes NewPointsDetailActivity when its back button is tapped, returning to the screen below
 * it in the task.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.NewPointsDetailActivity;

/**
 * Back button of NewPointsDetailActivity: closes the screen.
 */
public class NewPointsBackClickListener implements View.OnClickListener {
    private final NewPointsDetailActivity activity;

    public NewPointsBackClickListener(NewPointsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
