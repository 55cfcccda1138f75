package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of ActiveJobsFrament: pulling down loads it afresh, pulling up loads the next page.
 */
public class ActiveJobsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final ActiveJobsFrament fragment;

    public ActiveJobsRefreshListener(ActiveJobsFrament fragment) {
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
