package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * Reply of the profile save of UserInfoFragment (AvatarUploadCallback2: of its avatar upload):
 * the reply goes to the fragment's request handling under its request code; a failure closes the
 * loading view and shows its message.
 */
public class ProfileUpdateCallback extends FinishJobCallback {
    private final int requestCode;

    public ProfileUpdateCallback(UserInfoFragment fragment) {
        // 37 is the code of the profile save; the avatar upload passes its own through the
        // protected constructor.
        this(fragment, 37);
    }

    /**
     * finishedRequest gets this code with the reply, so each subclass's replies arrive under its
     * own code.
     */
    protected ProfileUpdateCallback(UserInfoFragment fragment, int requestCode) {
        super(fragment);
        this.requestCode = requestCode;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        ((UserInfoFragment) fragment).finishedRequest(response, requestCode);
    }
}
