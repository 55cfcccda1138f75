/*
 * Opens OrderActivity for the order in a tapped row, passing the order's id as an intent extra.
 * The protected constructor accepts any Fragment, so other order lists can reuse this behaviour
 * through a subclass.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.activity.OrderActivity;
import com.prirelor.translator.fragment.customer.CustomerCanceledOrderFragment;
import com.prirelor.translator.mvp.bean.OrderBean;

/**
 * Order row of CustomerCanceledOrderFragment (and CustomerHoldedOrdersFragment): opens the order.
 */
public class CanceledOrdersItemClickListener implements AdapterView.OnItemClickListener {
    private final Fragment fragment;

    public CanceledOrdersItemClickListener(CustomerCanceledOrderFragment fragment) {
        this((Fragment) fragment);
    }

    protected CanceledOrdersItemClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's own adapter, so the position's header or
        // footer rows yield a non-OrderBean item.
        Object item = parent.getItemAtPosition(position);
        // Rows that are not orders are ignored, and so is a tap that arrives after the fragment
        // has left its activity, when getActivity() is null.
        if (item instanceof OrderBean && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), OrderActivity.class);
            intent.putExtra("orderId", ((OrderBean) item).id);
            fragment.getActivity().startActivity(intent);
        }
    }
}
