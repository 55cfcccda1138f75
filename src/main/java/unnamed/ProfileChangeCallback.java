/*
 * Routes the result of a profile save to the presenter's view. On success the loading view is
 * dismissed first, then the returned object is shown as the saved translator. On failure only the
 * loading view is dismissed, and the message is not shown.
 */
package unnamed;

import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.UserBaseInfoPersenter;
import com.prirelor.translator.mvp.view.IUserBaseInfoEditView;

/**
 * Reply of UserBaseInfoPersenter's profile save: the saved translator goes to the view; the
 * loading view closes either way.
 */
public class ProfileChangeCallback implements OnLoadDataLister {
    private final UserBaseInfoPersenter persenter;

    public ProfileChangeCallback(UserBaseInfoPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        IUserBaseInfoEditView view = UserBaseInfoPersenter.getView(persenter);
        view.dismisAlertLoadingView();
        // The success object must be a TranslatorBean; anything else makes this cast throw after
        // the loading view has already been dismissed.
        view.showSuccessChangeInfo((TranslatorBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        UserBaseInfoPersenter.getView(persenter).dismisAlertLoadingView();
    }
}
