package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.MyWalletFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of MyWalletFragment: pulling down loads the tab afresh, pulling up loads the next page.
 */
public class MyWalletRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final MyWalletFragment fragment;

    public MyWalletRefreshListener(MyWalletFragment fragment) {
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
