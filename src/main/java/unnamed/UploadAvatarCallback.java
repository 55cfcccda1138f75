package unnamed;

import com.prirelor.translator.activity.translator.UserBaseInfoEditActivity;
import com.prirelor.translator.mvp.bean.ImageUploadResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the avatar upload of UserBaseInfoEditActivity: the file id is kept for the next save;
 * a failure shows its message.
 */
public class UploadAvatarCallback implements OnLoadDataLister {
    private final UserBaseInfoEditActivity activity;

    public UploadAvatarCallback(UserBaseInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        ImageUploadResponseBean upload = (ImageUploadResponseBean) obj;
        // A null reply keeps the earlier file id. Success shows nothing to the user.
        if (upload != null) {
            UserBaseInfoEditActivity.setFid(activity, upload.fid);
        }
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // The message is shown and the kept file id stays as it was, so a save still sends the
        // earlier one.
        UserBaseInfoEditActivity.showErrorMessage(activity, failedMsg);
    }
}
