package unnamed;

import com.prirelor.translator.fragment.customer.CustomerDasboardFragmentNew;

/**
 * No customer signed in for CustomerDasboardFragmentNew: nothing is loaded, so the refresh ends.
 */
public class DashboardNoCustomerRunnable implements Runnable {
    private final CustomerDasboardFragmentNew fragment;

    public DashboardNoCustomerRunnable(CustomerDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Stops the pull-to-refresh spinner here, because no load runs afterwards that could stop
        // it.
        CustomerDasboardFragmentNew.getSwipeRefreshLayout(fragment).setRefreshing(false);
    }
}
