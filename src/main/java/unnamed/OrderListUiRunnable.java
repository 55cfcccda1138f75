package unnamed;

import com.prirelor.translator.mvp.persenter.OrderListPersenter;

/**
 * Reply of an OrderListPersenter page: ends the pull-to-refresh of the list.
 */
public class OrderListUiRunnable implements Runnable {
    private final OrderListPersenter persenter;

    public OrderListUiRunnable(OrderListPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void run() {
        // onRefreshComplete touches views, so this is to run on the UI thread.
        OrderListPersenter.getView(persenter).getListView().onRefreshComplete();
    }
}
