package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of OrderApiImpl's cusfinalizedorders request: the page of orders (OrderListResponseBean) goes to
 * the caller, a refusal or a failed request as its message.
 */
public class FinalizedOrderListCallBack implements INetworkCallback {
    private final IApiCallBack callBack;

    public FinalizedOrderListCallBack(OrderApiImpl api, IApiCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void callSuccess(String rs) {
        if (callBack != null) {
            ApiResponse response = new ApiResponse<>(new OrderListResponseBean(), rs);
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
