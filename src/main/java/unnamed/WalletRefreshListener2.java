package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.MyWalletActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of MyWalletActivity: pulling down loads the tab afresh, pulling up loads the next page.
 */
public class WalletRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final MyWalletActivity activity;

    public WalletRefreshListener2(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads through reflashFromPull, which keeps the current tab.
        MyWalletActivity.reflashFromPull(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks loadDatas for the next page of the current tab.
        activity.loadDatas();
    }
}
