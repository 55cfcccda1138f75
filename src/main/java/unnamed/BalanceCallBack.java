package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.BalanceBean;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of MyWalletImpl's balance request: the balance records of the page (dataList of
 * BalanceBean, wallet total in str1) go to the caller, a refusal or a failed request as its message.
 */
public class BalanceCallBack implements INetworkCallback {
    private final IApiCallBack callBack;

    public BalanceCallBack(MyWalletImpl api, IApiCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void callSuccess(String rs) {
        if (callBack != null) {
            ApiResponse response = new ApiResponse<>(new BalanceBean(), rs);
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
