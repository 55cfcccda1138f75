package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.OrderActiveDetailBean;
import com.prirelor.translator.mvp.persenter.OrderPersenter;

/**
 * Reply of OrderPersenter's order request: the order goes to the view; a failure leaves the
 * screen as it is.
 */
public class OrderInfoCallback implements IApiCallBack {
    private final OrderPersenter persenter;

    public OrderInfoCallback(OrderPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // response.data must be an OrderActiveDetailBean, or the cast throws ClassCastException; a
        // null data reaches showViews as null.
        persenter.view.showViews((OrderActiveDetailBean) response.data);
    }

    @Override
    public void callFailed(String failedMsg) {
    }
}
