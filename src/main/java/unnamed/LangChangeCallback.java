/*
 * Closes the loading view in both cases. On success the activity then finishes; on failure the
 * server's message is toasted and the screen stays open.
 */
package unnamed;

import android.widget.Toast;

import com.prirelor.translator.activity.translator.ChoseLangTitleActivity;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the language pair save of ChoseLangTitleActivity: the screen closes; a failure shows
 * its message.
 */
public class LangChangeCallback implements OnLoadDataLister {
    private final ChoseLangTitleActivity activity;

    public LangChangeCallback(ChoseLangTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        activity.dismisAlertLoadingView();
        activity.finish();
    }

    @Override
    public void onLoadFailed(final String failedMsg) {
        activity.dismisAlertLoadingView();
        // The toast is posted to the UI thread because the reply may arrive on another thread.
        // failedMsg is final so the runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, failedMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
