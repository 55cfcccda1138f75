/*
 * Carries one page of orders to OrderListActivity and appends it to the activity's adapter when
 * run.
 */
package unnamed;

import com.prirelor.translator.activity.OrderListActivity;
import com.prirelor.translator.mvp.bean.OrderBean;

import java.util.List;

/**
 * A page of orders for OrderListActivity: added to the list.
 */
public class OrderListShowRunnable implements Runnable {
    private final OrderListActivity activity;
    private final List<OrderBean> orders;

    public OrderListShowRunnable(OrderListActivity activity, List<OrderBean> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public void run() {
        // A null page is skipped, while an empty one still goes to addDatas as it is.
        if (orders != null) {
            OrderListActivity.getAdapter(activity).addDatas(orders);
        }
    }
}
