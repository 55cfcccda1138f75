package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of CompleteJobsFrament: pulling down loads it afresh, pulling up loads the next page.
 */
public class CompleteJobsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CompleteJobsFrament fragment;

    public CompleteJobsRefreshListener(CompleteJobsFrament fragment) {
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
