/*
 * Each listener is built for one item row with that row's id. A click starts ItemActivity with the
 * id attached.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.ItemActivity;
import com.prirelor.translator.activity.OrderActivity;

/**
 * Item row of OrderActivity: opens that item of the order.
 */
public class OrderItemClickListener implements View.OnClickListener {
    private final OrderActivity activity;
    private final String itemId;

    public OrderItemClickListener(OrderActivity activity, String itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ItemActivity.class);
        // The id travels under the "itemId" key, so the receiving screen has to read that same
        // key.
        intent.putExtra("itemId", itemId);
        activity.startActivity(intent);
    }
}
