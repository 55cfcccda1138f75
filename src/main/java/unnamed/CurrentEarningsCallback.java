package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * Reply of the current earnings page of MyWalletFragment: a response goes through the fragment's
 * request handling, a failed request closes the loading view.
 */
public class CurrentEarningsCallback implements IApiCallBack {
    private final MyWalletFragment fragment;

    public CurrentEarningsCallback(MyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        MyWalletFragment.finishRequest(fragment, response, 0);
    }

    @Override
    public void callFailed(String failedMsg) {
        MyWalletFragment.callError(fragment);
    }
}
