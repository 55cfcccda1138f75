package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.mvp.persenter.OrderListPersenter;

/**
 * Reply of a page of active orders for OrderListPersenter (the cancelled, completed and held pages
 * extend it): the page goes to its view; a failure only ends the refresh.
 */
public class ActiveOrdersCallback implements IApiCallBack {
    private final OrderListPersenter persenter;

    public ActiveOrdersCallback(OrderListPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // This cast holds because ActiveOrderListCallBack reads the data into an
        // OrderListResponseBean.
        OrderListPersenter.onOrdersResponse(persenter, (OrderListResponseBean) response.data);
    }

    @Override
    public void callFailed(String failedMsg) {
        // null tells the presenter the load failed. failedMsg is not shown.
        OrderListPersenter.onOrdersResponse(persenter, null);
    }
}
