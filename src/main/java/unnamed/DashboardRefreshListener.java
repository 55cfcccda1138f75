/*
 * Passes the swipe gesture to the fragment's static reload helper. The listener keeps no state
 * besides the fragment.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prirelor.translator.fragment.customer.CustomerDasboardFragmentNew;

/**
 * Pull on CustomerDasboardFragmentNew: the customer's counts are loaded again.
 */
public class DashboardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CustomerDasboardFragmentNew fragment;

    public DashboardRefreshListener(CustomerDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // This only starts the reload; the spinner is not stopped here.
        CustomerDasboardFragmentNew.reloadBoardData(fragment);
    }
}
