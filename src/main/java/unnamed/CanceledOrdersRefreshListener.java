package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.customer.CustomerCanceledOrderFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of CustomerCanceledOrderFragment: pulling down loads it afresh, pulling up loads the next page.
 */
public class CanceledOrdersRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CustomerCanceledOrderFragment fragment;

    public CanceledOrdersRefreshListener(CustomerCanceledOrderFragment fragment) {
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
