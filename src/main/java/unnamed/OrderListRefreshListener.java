/*
 * Sends the two pull gestures of the activity's list to separate entry points: a static helper of
 * the activity for pull-down, and its public loadDatas for pull-up.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.OrderListActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of OrderListActivity: pulling down loads it afresh, pulling up loads the next page.
 */
public class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final OrderListActivity activity;

    public OrderListRefreshListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        OrderListActivity.refreshList(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing here tracks pages; which page comes next is left to loadDatas.
        activity.loadDatas();
    }
}
