package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.OrderActiveDetailBean;

/**
 * Reply of OrderApiImpl's orderinfo request: the order (OrderActiveDetailBean) goes to the
 * caller, a refusal or a failed request as its message.
 */
public class OrderInfoCallBack extends ActiveOrderListCallBack {

    public OrderInfoCallBack(OrderApiImpl api, IApiCallBack callBack) {
        // An empty OrderActiveDetailBean goes up to ActiveOrderListCallBack, the parent
        // PayoutCallBack and RegisterTokenCallBack share.
        super(callBack, new OrderActiveDetailBean());
    }
}
