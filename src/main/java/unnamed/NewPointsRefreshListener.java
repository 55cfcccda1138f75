/*
 * Pulling down calls the activity's static refreshList to start the list over. Pulling up calls
 * loadDatas to fetch the next page.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.NewPointsDetailActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of NewPointsDetailActivity: pulling down loads it afresh, pulling up loads the next page.
 */
public class NewPointsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final NewPointsDetailActivity activity;

    public NewPointsRefreshListener(NewPointsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        NewPointsDetailActivity.refreshList(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up uses the same loadDatas the activity calls for its page loads.
        activity.loadDatas();
    }
}
