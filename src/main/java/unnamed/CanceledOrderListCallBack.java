/*
 * Parses the canceled-orders reply exactly as active orders are parsed, into an
 * OrderListResponseBean.
 */
package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of OrderApiImpl's cuscanceledorders request, as ActiveOrderListCallBack.
 */
public class CanceledOrderListCallBack extends ActiveOrderListCallBack {

    public CanceledOrderListCallBack(OrderApiImpl api, IApiCallBack callBack) {
        // The api argument is unused by the parent; only callBack and a new OrderListResponseBean
        // blank are kept.
        super(api, callBack);
    }
}
