package unnamed;

import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * Reply of the avatar upload of UserInfoFragment (request code 2: the uploaded image's address is
 * kept for the next save), as ProfileUpdateCallback.
 */
public class AvatarUploadCallback2 extends ProfileUpdateCallback {

    public AvatarUploadCallback2(UserInfoFragment fragment) {
        // Request code 2 tells ProfileUpdateCallback that this reply is the avatar upload, not the
        // profile save.
        super(fragment, 2);
    }
}
