package unnamed;

import com.prirelor.translator.activity.translator.UserBaseInfoEditActivity;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the translator profile save of UserBaseInfoEditActivity: the stored translator takes
 * the saved fields and the screen closes; a failure shows its message.
 */
public class ChangeTranslatorInfoCallback implements OnLoadDataLister {
    private final UserBaseInfoEditActivity activity;

    public ChangeTranslatorInfoCallback(UserBaseInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        activity.dismisAlertLoadingView();
        // Unlike the customer save, storing is left to the activity. The reply must be a
        // TranslatorBean.
        activity.showSuccessChangeInfo((TranslatorBean) obj);
        // The screen closes on every success, after the saved fields are handed over.
        activity.finish();
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure keeps the screen open and shows the message.
        activity.dismisAlertLoadingView();
        UserBaseInfoEditActivity.showErrorMessage(activity, failedMsg);
    }
}
