/*
 * Maps both pull gestures of a pull-to-refresh ListView to one full reload of AppHelpFragment's
 * data.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.customer.AppHelpFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of AppHelpFragment: a pull either way loads the help titles again.
 */
public class AppHelpRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final AppHelpFragment fragment;

    public AppHelpRefreshListener(AppHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadDatas();
    }

    /**
     * A pull-up does not page: it reloads the same full list that a pull-down loads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadDatas();
    }
}
