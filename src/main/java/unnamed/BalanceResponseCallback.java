package unnamed;

import com.prirelor.translator.activity.MyWalletActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of the balance page of MyWalletActivity: a response goes through the screen's request
 * handling, a failed request closes the loading view.
 */
public class BalanceResponseCallback implements IApiCallBack {
    private final MyWalletActivity activity;

    public BalanceResponseCallback(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // The whole response goes to the screen, which tells data from refusal itself.
        MyWalletActivity.finishBalanceRequest(activity, response, 0);
    }

    @Override
    public void callFailed(String failedMsg) {
        // A failed request only ends the loading; no message is passed on.
        MyWalletActivity.balanceCallError(activity);
    }
}
