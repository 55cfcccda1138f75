package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * Reply of the balance page of MyWalletFragment (CurrentEarningsCallback: its current earnings
 * page): a response goes through the fragment's request handling, a failed request closes the
 * loading view.
 */
public class WalletBalanceCallback implements IApiCallBack {
    private final MyWalletFragment fragment;

    public WalletBalanceCallback(MyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // Every response, failing or not, goes to finishRequest as is, with 0 as its last
        // argument.
        MyWalletFragment.finishRequest(fragment, response, 0);
    }

    @Override
    public void callFailed(String failedMsg) {
        // The failure text is dropped: callError gets only the fragment.
        MyWalletFragment.callError(fragment);
    }
}
