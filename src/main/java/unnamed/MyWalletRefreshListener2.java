/*
 * Both pull directions on CustomerMyWalletFragment's list call the same static reload.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.customer.CustomerMyWalletFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of CustomerMyWalletFragment: a pull either way loads the list again.
 */
public class MyWalletRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CustomerMyWalletFragment fragment;

    public MyWalletRefreshListener2(CustomerMyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        CustomerMyWalletFragment.reload(fragment);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up behaves like pulling down here: it fetches the list again rather than
        // appending a next page.
        CustomerMyWalletFragment.reload(fragment);
    }
}
