package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of MyWalletImpl's currentearnings request: the paid jobs of the page (dataList of
 * JobBean, wallet total in str1) go to the caller, a refusal or a failed request as its message.
 */
public class CurrentEarningsCallBack implements INetworkCallback {
    private final IApiCallBack callBack;

    public CurrentEarningsCallBack(MyWalletImpl api, IApiCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void callSuccess(String rs) {
        if (callBack != null) {
            ApiResponse response = new ApiResponse<>(new JobBean(), rs);
            if (response.isSuccess) {
                callBack.callSuccess(response);
            } else {
                callBack.callFailed(response.isError ? response.errorMsg : response.failedMsg);
            }
        }
    }

    @Override
    public void callFailed() {
        if (callBack != null) {
            callBack.callFailed(x.app().getString(R.string.httpFaildMsg));
        }
    }
}
