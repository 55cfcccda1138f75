package unnamed;

import android.widget.Toast;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * Reply of the profile save of UserInfoFragment: the saved profile is stored and shown; a failure closes the loading view and
 * shows its message.
 */
public class ProfileUpdateCallback implements IApiCallBack {
    private final UserInfoFragment fragment;

    public ProfileUpdateCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.finishedRequest(response, 37);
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
