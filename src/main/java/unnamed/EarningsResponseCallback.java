package unnamed;

import com.prirelor.translator.activity.MyWalletActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of the earnings page of MyWalletActivity: a response goes through the screen's request
 * handling, a failed request closes the loading view.
 */
public class EarningsResponseCallback implements IApiCallBack {
    private final MyWalletActivity activity;

    public EarningsResponseCallback(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // The whole response goes to the screen, and this callback checks nothing in it.
        MyWalletActivity.finishEarningsRequest(activity, response, 0);
    }

    @Override
    public void callFailed(String failedMsg) {
        // The failure message is not passed on, because earningsCallError gets only the activity.
        MyWalletActivity.earningsCallError(activity);
    }
}
