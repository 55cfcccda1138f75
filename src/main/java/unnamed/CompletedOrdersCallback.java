package unnamed;

import com.prirelor.translator.mvp.persenter.OrderListPersenter;

/**
 * Reply of a page of completed orders, as ActiveOrdersCallback.
 */
public class CompletedOrdersCallback extends ActiveOrdersCallback {

    public CompletedOrdersCallback(OrderListPersenter persenter) {
        // Handled exactly as active orders; only the list it feeds differs.
        super(persenter);
    }
}
