package unnamed;

import com.prirelor.translator.activity.translator.UserBaseInfoEditActivity;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

/**
 * Reply of the customer profile save of UserBaseInfoEditActivity: the saved customer is stored,
 * keeping its password, and the screen closes; a failure shows its message.
 */
public class ChangeCustomerInfoCallback implements OnLoadDataLister {
    private final UserBaseInfoEditActivity activity;

    public ChangeCustomerInfoCallback(UserBaseInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The loading view closes first, before the screen can finish.
        activity.dismisAlertLoadingView();
        CustomerBean saved = (CustomerBean) obj;
        CustomerBean local = UserCenter.defaultUserCenter(x.app()).getCustomer();
        // A null reply stores nothing. Without a local record, the saved customer is stored with
        // whatever password the reply carries.
        if (saved != null) {
            if (local != null) {
                saved.password = local.password;
            }
            UserCenter.defaultUserCenter(x.app()).setCustomer(saved);
        }
        // The screen closes on every success, even when nothing was stored.
        activity.finish();
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        activity.dismisAlertLoadingView();
        UserBaseInfoEditActivity.showErrorMessage(activity, failedMsg);
    }
}
