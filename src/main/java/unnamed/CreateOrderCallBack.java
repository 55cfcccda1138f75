package unnamed;

import com.prirelor.translator.api.OrderApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.CreatePrirelorTranslateBean;

/**
 * Reply of OrderApiImpl's content_create_order: the new order and its chat room
 * (CreatePrirelorTranslateBean) go to the caller, a refusal or a failed request as its message.
 */
public class CreateOrderCallBack extends ActiveOrderListCallBack {

    public CreateOrderCallBack(OrderApiImpl api, IApiCallBack callBack) {
        // The api is not kept; the new bean is the blank the order and room ids are read into.
        super(callBack, new CreatePrirelorTranslateBean());
    }
}
