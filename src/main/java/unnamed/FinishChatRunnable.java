package unnamed;

import android.view.View;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * Translator has finished the chat of CreatePrirelorTranslateActivity: the rating bar comes up.
 */
public class FinishChatRunnable implements Runnable {
    private final CreatePrirelorTranslateActivity activity;

    public FinishChatRunnable(CreatePrirelorTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This touches a view, so the runnable has to run on the UI thread.
        CreatePrirelorTranslateActivity.getRatingLayout(activity).setVisibility(View.VISIBLE);
    }
}
