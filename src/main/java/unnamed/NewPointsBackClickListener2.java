/*
 * Finishes NewPointsActivity when its back button is tapped, returning to the screen below it in
 * the task.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.NewPointsActivity;

/**
 * Back button of NewPointsActivity: closes the screen.
 */
public class NewPointsBackClickListener2 implements View.OnClickListener {
    private final NewPointsActivity activity;

    public NewPointsBackClickListener2(NewPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
