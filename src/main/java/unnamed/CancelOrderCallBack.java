package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of OrderApiImpl's cancelorder request: the acknowledgement goes to the caller, a
 * refusal or a failed request as its message.
 */
public class CancelOrderCallBack extends ActiveOrderListCallBack {

    public CancelOrderCallBack(OrderApiImpl api, IApiCallBack callBack) {
        // A String blank, so the reply's data is taken as plain text rather than a bean.
        super(callBack, new String());
    }
}
