/*
 * Handles the reply of the held-orders request exactly as ActiveOrderListCallBack does, adding
 * nothing of its own.
 */
package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of OrderApiImpl's cusholdedorders request, as ActiveOrderListCallBack.
 */
public class HoldedOrderListCallBack extends ActiveOrderListCallBack {

    public HoldedOrderListCallBack(OrderApiImpl api, IApiCallBack callBack) {
        super(api, callBack);
    }
}
