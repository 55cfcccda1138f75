/*
 * Copies the order stored in OrderActivity into its header views, then builds the item rows. It
 * must run after the order has been stored, and on the thread that owns the views.
 */
package unnamed;

import com.prirelor.translator.activity.OrderActivity;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.OrderActiveDetailBean;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Order loaded for OrderActivity: fills the order's number, date, price and progress, then lists
 * its items.
 */
public class OrderViewsUpdater implements Runnable {
    private final OrderActivity activity;

    public OrderViewsUpdater(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The order is read without a null check, so getOrderDetail must already return the loaded
        // order when this runs.
        OrderActiveDetailBean order = OrderActivity.getOrderDetail(activity);
        OrderActivity.getOrderNumberView(activity).setText(order.id);
        // created is numeric text passed to DateUtils.getTime. An empty value shows as a blank
        // date instead.
        OrderActivity.getDateView(activity).setText(StringUtils.isEmpty(order.created) ? ""
                : DateUtils.getTime(Integer.valueOf(order.created)));
        // total_price is shown as given after a dollar sign; for example, 12.50 shows as $12.50.
        OrderActivity.getPriceView(activity).setText("$" + order.total_price);
        OrderActivity.getPercentView(activity).setText(order.percent_title);
        // percent is scaled by 100 and truncated, so a fraction of 0.425 gives a progress of 42.
        OrderActivity.getProgressBar(activity).setProgress((int) (order.percent * 100));
        // The item rows are built only after the header fields are filled.
        activity.createItemsView();
    }
}
