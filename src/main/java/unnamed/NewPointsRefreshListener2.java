/*
 * Pulling down calls NewPointsActivity's static reloadData, while pulling up calls its loadDatas,
 * so the two directions go through different entry points.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.NewPointsActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of NewPointsActivity: a pull loads the point totals afresh.
 */
public class NewPointsRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final NewPointsActivity activity;

    public NewPointsRefreshListener2(NewPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        NewPointsActivity.reloadData(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up calls loadDatas directly instead of going through reloadData.
        activity.loadDatas();
    }
}
