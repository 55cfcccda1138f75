/*
 * When a message is present, shows the missed-message alert with this object as its button
 * listener. The alert's right button then opens PrirelorTranslateActivity for the message's job.
 * The public constructor limits the host to CustomerMenuActivityNew, while the protected one lets
 * MessageEventRunnable pass MenuActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.ui.view.HUD.MissMessageAlertHUD;

/**
 * A chat message arrived while CustomerMenuActivityNew (or, through MessageEventRunnable,
 * MenuActivity) shows: the missed-message alert asks whether to open the chat, and its right
 * button opens it.
 */
public class MessageRunnable implements Runnable, MissMessageAlertHUD.OnBottomBtnClickLister {
    private final Activity activity;
    private final PrirelorTranslateItemBean message;

    public MessageRunnable(CustomerMenuActivityNew activity, PrirelorTranslateItemBean message) {
        this((Activity) activity, message);
    }

    protected MessageRunnable(Activity activity, PrirelorTranslateItemBean message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A null message shows no alert.
        if (message != null) {
            MissMessageAlertHUD.shareInstace().show(activity, this);
        }
    }

    @Override
    public void onLeftBtnClick() {
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(activity, PrirelorTranslateActivity.class);
        // The chat screen receives the job to open under the extra key job_id.
        intent.putExtra("job_id", message.job_id);
        activity.startActivity(intent);
    }
}
