package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.customer.CustomerHoldedOrdersFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of CustomerHoldedOrdersFragment: pulling down loads it afresh, pulling up loads the next page.
 */
public class HoldedOrdersRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CustomerHoldedOrdersFragment fragment;

    public HoldedOrdersRefreshListener(CustomerHoldedOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reflash();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadDatas();
    }
}
