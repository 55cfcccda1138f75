package unnamed;

import com.prirelor.translator.mvp.persenter.OrderListPersenter;

/**
 * Reply of a page of held orders, as ActiveOrdersCallback.
 */
public class HeldOrdersCallback extends ActiveOrdersCallback {

    public HeldOrdersCallback(OrderListPersenter persenter) {
        // Only the presenter is passed, and all handling belongs to ActiveOrdersCallback.
        super(persenter);
    }
}
