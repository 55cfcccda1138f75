package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.PointsActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of PointsActivity: pulling down loads the tab afresh, pulling up loads the next page.
 */
public class PointsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final PointsActivity activity;

    public PointsRefreshListener(PointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down: the current tab is loaded again from the start.
        PointsActivity.refreshList(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up: the next page of the current tab is asked for.
        activity.loadDatas();
    }
}
