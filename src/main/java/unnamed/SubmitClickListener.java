package unnamed;

import android.view.View;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * Submit button of CreatePrirelorTranslateActivity: sends the typed text as an order.
 */
public class SubmitClickListener implements View.OnClickListener {
    private final CreatePrirelorTranslateActivity activity;

    public SubmitClickListener(CreatePrirelorTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the activity reads the typed text.
        CreatePrirelorTranslateActivity.submitOrderFrom(activity);
    }
}
