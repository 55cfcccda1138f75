package unnamed;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.prirelor.translator.fragment.UserInfoFragment;
import com.prirelor.translator.third.crop.Crop;

/**
 * Avatar of UserInfoFragment: opens the image picker; the fragment crops the picked image and
 * uploads it.
 */
public class AvatarClickListener2 implements View.OnClickListener {
    private final UserInfoFragment fragment;

    public AvatarClickListener2(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The picker is started from the fragment, so the picked image comes back to the
            // fragment's onActivityResult under REQUEST_PICK.
            fragment.startActivityForResult(Crop.getImagePicker(), Crop.REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // When no app can pick images, an error is shown instead of letting the exception
            // escape.
            Crop.showImagePickerError(fragment.getActivity());
        }
    }
}
