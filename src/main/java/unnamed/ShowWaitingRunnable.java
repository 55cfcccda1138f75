/*
 * When run, sets the activity's waiting layout to VISIBLE; nothing here hides it again, so each
 * run only reveals the layout.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * Order of CreatePrirelorTranslateActivity sent: shows the wait for a translator.
 */
public class ShowWaitingRunnable implements Runnable {
    private final CreatePrirelorTranslateActivity activity;

    public ShowWaitingRunnable(CreatePrirelorTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The layout is reached through a static accessor that takes the activity instance.
        CreatePrirelorTranslateActivity.getWaitingLayout(activity).setVisibility(View.VISIBLE);
    }
}
