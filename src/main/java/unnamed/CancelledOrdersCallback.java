package unnamed;

import com.prirelor.translator.mvp.persenter.OrderListPersenter;

/**
 * Reply of a page of cancelled orders, as ActiveOrdersCallback.
 */
public class CancelledOrdersCallback extends ActiveOrdersCallback {

    public CancelledOrdersCallback(OrderListPersenter persenter) {
        // Handled exactly as active orders; only the list it feeds differs.
        super(persenter);
    }
}
