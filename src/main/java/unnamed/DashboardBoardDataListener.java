package unnamed;

import android.support.v4.app.Fragment;

import com.prirelor.translator.fragment.customer.CustomerDasboardFragmentNew;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

/**
 * The customer's counts for CustomerDasboardFragmentNew: the fresh record replaces the stored
 * one, keeping its password, and the board shows it; a failure shows the stored one again.
 * BoardDataCallback does the same for the translator's board.
 */
public class DashboardBoardDataListener implements OnLoadDataLister {
    protected final Fragment fragment;

    public DashboardBoardDataListener(CustomerDasboardFragmentNew fragment) {
        this((Fragment) fragment);
    }

    /**
     * For BoardDataCallback. The fragment must match what its store and show cast to.
     */
    protected DashboardBoardDataListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // Storing comes first, so the board is redrawn only after the record is replaced.
        store(obj);
        showBoard();
    }

    /**
     * Runs on the reply's thread; only show is moved to the main thread.
     */
    protected void store(Object obj) {
        CustomerBean customer = (CustomerBean) obj;
        CustomerBean current = UserCenter.defaultUserCenter().getCustomer();
        // Nothing is stored when no customer is held yet. Otherwise the fresh record takes over
        // the stored password first.
        if (customer != null && current != null) {
            customer.password = current.password;
            UserCenter.defaultUserCenter(x.app()).setCustomer(customer);
        }
    }

    /** Runs on the main thread. */
    protected void show() {
        CustomerDasboardFragmentNew.getSwipeRefreshLayout((CustomerDasboardFragmentNew) fragment).setRefreshing(false);
        CustomerDasboardFragmentNew.bindCustomerBoard((CustomerDasboardFragmentNew) fragment);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure still redraws the board from the stored record and ends the spinner.
        showBoard();
    }

    private void showBoard() {
        // A detached fragment has no activity to post to, so the reply is dropped and the spinner
        // left running.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }
}
