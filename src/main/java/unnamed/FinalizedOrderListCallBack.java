/*
 * Adds no behaviour of its own; both arguments go unchanged to the parent's constructor, which
 * handles the whole reply.
 */
package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of OrderApiImpl's cusfinalizedorders request, as ActiveOrderListCallBack.
 */
public class FinalizedOrderListCallBack extends ActiveOrderListCallBack {

    public FinalizedOrderListCallBack(OrderApiImpl api, IApiCallBack callBack) {
        super(api, callBack);
    }
}
