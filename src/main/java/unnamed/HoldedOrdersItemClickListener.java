/*
 * A tap on an order row of the held-orders fragment gets CanceledOrdersItemClickListener's
 * handling unchanged.
 */
package unnamed;

import com.prirelor.translator.fragment.customer.CustomerHoldedOrdersFragment;

/**
 * Order row of CustomerHoldedOrdersFragment, as CanceledOrdersItemClickListener.
 */
public class HoldedOrdersItemClickListener extends CanceledOrdersItemClickListener {

    public HoldedOrdersItemClickListener(CustomerHoldedOrdersFragment fragment) {
        super(fragment);
    }
}
