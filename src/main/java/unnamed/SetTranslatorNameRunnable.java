package unnamed;

import android.view.View;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * A translator has taken the order of CreatePrirelorTranslateActivity: the wait ends, the
 * translator's name and the chat show.
 */
public class SetTranslatorNameRunnable implements Runnable {
    private final CreatePrirelorTranslateActivity activity;
    private final String name;

    public SetTranslatorNameRunnable(CreatePrirelorTranslateActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void run() {
        // The wait is hidden before the translator and chat are shown.
        CreatePrirelorTranslateActivity.getWaitingLayout(activity).setVisibility(View.GONE);
        CreatePrirelorTranslateActivity.getTranslatorLayout(activity).setVisibility(View.VISIBLE);
        CreatePrirelorTranslateActivity.getTranslatorNameView(activity).setText(name);
        // The chat shows only once a translator has taken the order.
        CreatePrirelorTranslateActivity.getChatLayout(activity).setVisibility(View.VISIBLE);
    }
}
