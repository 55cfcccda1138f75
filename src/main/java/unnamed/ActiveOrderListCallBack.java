package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of OrderApiImpl's cusactiveorders request: the page of orders (OrderListResponseBean) goes
 * to the caller, a refusal or a failed request as its message. The other replies in this envelope
 * extend it, each with the blank its data is read into.
 */
public class ActiveOrderListCallBack implements INetworkCallback {
    private final IApiCallBack callBack;
    private final Object blank;

    public ActiveOrderListCallBack(OrderApiImpl api, IApiCallBack callBack) {
        // api is not kept. Only the blank decides what the data is read into.
        this(callBack, new OrderListResponseBean());
    }

    /**
     * Subclasses supply the blank that matches their request's data type.
     */
    protected ActiveOrderListCallBack(IApiCallBack callBack, Object blank) {
        this.callBack = callBack;
        this.blank = blank;
    }

    @Override
    public void callSuccess(String rs) {
        if (callBack != null) {
            ApiResponse response = new ApiResponse<>(blank, rs);
            if (response.isSuccess) {
                callBack.callSuccess(response);
            } else {
                // An error reply carries errorMsg and a plain refusal carries failedMsg. The
                // caller gets whichever one applies.
                callBack.callFailed(response.isError ? response.errorMsg : response.failedMsg);
            }
        }
    }

    @Override
    public void callFailed() {
        if (callBack != null) {
            // When there is no reply at all, a fixed app string is passed in place of a server
            // message.
            callBack.callFailed(x.app().getString(R.string.httpFaildMsg));
        }
    }
}
