package unnamed;

import android.widget.TextView;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;
import com.prirelor.translator.mvp.bean.PrirelorTranslateStepBean;

/**
 * Sentence the translator has saved in the chat of CreatePrirelorTranslateActivity: added as a new
 * line of the chat.
 */
public class SaveSentenceRunnable implements Runnable {
    private final CreatePrirelorTranslateActivity activity;
    private final PrirelorTranslateStepBean step;

    public SaveSentenceRunnable(CreatePrirelorTranslateActivity activity, PrirelorTranslateStepBean step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        // A new line is built on each run, so a step posted twice shows twice.
        TextView line = new TextView(activity);
        line.setText(step.content);
        // It is appended at the bottom and touches views, so it is meant for the UI thread.
        CreatePrirelorTranslateActivity.getChatLayout(activity).addView(line);
    }
}
