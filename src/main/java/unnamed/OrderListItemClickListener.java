/*
 * Starts OrderActivity for the tapped order and passes the order's id along. Taps on rows that
 * hold anything else do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.activity.OrderActivity;
import com.prirelor.translator.activity.OrderListActivity;
import com.prirelor.translator.mvp.bean.OrderBean;

/**
 * Order row of OrderListActivity: opens the order.
 */
public class OrderListItemClickListener implements AdapterView.OnItemClickListener {
    private final OrderListActivity activity;

    public OrderListItemClickListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // instanceof is false for null items and for rows not backed by an OrderBean, such as a
        // header row. The activity check guards the Intent that is built next.
        if (item instanceof OrderBean && activity != null) {
            Intent intent = new Intent(activity, OrderActivity.class);
            // The id is sent under the "orderId" key, so the receiving screen must use the same
            // key.
            intent.putExtra("orderId", ((OrderBean) item).id);
            activity.startActivity(intent);
        }
    }
}
