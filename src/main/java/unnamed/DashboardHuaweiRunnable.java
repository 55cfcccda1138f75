package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.customer.CustomerDasboardFragmentNew;

/**
 * CustomerDasboardFragmentNew on a Huawei build: the wallet and points tiles are not offered.
 */
public class DashboardHuaweiRunnable implements Runnable {
    private final CustomerDasboardFragmentNew fragment;

    public DashboardHuaweiRunnable(CustomerDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view calls must run on the main thread. GONE, unlike INVISIBLE, also removes the
        // tiles' space from the layout.
        CustomerDasboardFragmentNew.getWalletLayout(fragment).setVisibility(View.GONE);
        CustomerDasboardFragmentNew.getPointsLayout(fragment).setVisibility(View.GONE);
    }
}
