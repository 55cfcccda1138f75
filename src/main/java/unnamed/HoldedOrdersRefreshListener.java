/*
 * Reuses ActiveJobsRefreshListener's pull handling for the held-orders list, replacing only the
 * next-page request.
 */
package unnamed;

import com.prirelor.translator.fragment.customer.CustomerHoldedOrdersFragment;

/**
 * List of CustomerHoldedOrdersFragment, as ActiveJobsRefreshListener.
 */
public class HoldedOrdersRefreshListener extends ActiveJobsRefreshListener {

    public HoldedOrdersRefreshListener(CustomerHoldedOrdersFragment fragment) {
        super(fragment);
    }

    /**
     * The next page comes from the fragment's loadDatas. The cast relies on the constructor
     * passing a CustomerHoldedOrdersFragment up.
     */
    @Override
    protected void loadMore() {
        ((CustomerHoldedOrdersFragment) fragment).loadDatas();
    }
}
