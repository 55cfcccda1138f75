package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.usercenter.UserCenter;

/**
 * Reply of MenuActivity's login again with the stored account: the fresh translator, with the
 * stored password, replaces the stored one; a failure closes the loading view.
 */
public class LoginResponseCallback implements IApiCallBack {
    private final MenuActivity activity;

    public LoginResponseCallback(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        TranslatorBean translator = (TranslatorBean) response.data;
        // A reply without data leaves the stored translator as it is.
        if (translator == null) {
            return;
        }
        // The fresh translator gets the stored password before it replaces the stored one, so the
        // password survives this login.
        TranslatorBean current = MenuActivity.getTranslator(activity);
        if (current != null) {
            translator.password = current.password;
        }
        // The activity's copy and UserCenter's are both replaced with the same object.
        MenuActivity.setTranslator(activity, translator);
        UserCenter.defaultUserCenter(activity).setTranslator(translator);
    }

    @Override
    public void callFailed(String failedMsg) {
        MenuActivity.callApiError(activity);
    }
}
