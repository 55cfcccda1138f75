package unnamed;

import android.widget.Toast;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * Text from the chat of CreatePrirelorTranslateActivity that is no translation step: shown briefly.
 */
public class ShowMessageRunnable implements Runnable {
    private final CreatePrirelorTranslateActivity activity;
    private final String message;

    public ShowMessageRunnable(CreatePrirelorTranslateActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A null message is passed to makeText as it is.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
