package unnamed;

import android.widget.Toast;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * Reply of the avatar upload of UserInfoFragment: the uploaded image's address is kept for the next save; a failure closes the loading view and
 * shows its message.
 */
public class AvatarUploadCallback2 implements IApiCallBack {
    private final UserInfoFragment fragment;

    public AvatarUploadCallback2(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.finishedRequest(response, 2);
    }

    @Override
    public void callFailed(final String failedMsg) {
        fragment.dismisAlertLoadingView();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragment.getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
