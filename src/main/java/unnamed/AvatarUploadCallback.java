package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.UserBaseInfoPersenter;
import com.prirelor.translator.mvp.view.IUserBaseInfoEditView;

/**
 * Reply of UserBaseInfoPersenter's avatar upload: the file id goes to the view, which saves it
 * with the profile; the loading view closes either way.
 */
public class AvatarUploadCallback implements OnLoadDataLister {
    private final UserBaseInfoPersenter persenter;

    public AvatarUploadCallback(UserBaseInfoPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The view is looked up through the presenter at reply time, not kept from construction.
        IUserBaseInfoEditView view = UserBaseInfoPersenter.getView(persenter);
        view.dismisAlertLoadingView();
        // The success payload must be the file id as a String, or the cast fails.
        view.showSuccessUploadAvatar((String) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure only closes the loading view; its message is dropped.
        UserBaseInfoPersenter.getView(persenter).dismisAlertLoadingView();
    }
}
