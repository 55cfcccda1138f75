package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of SearchJobsFragmentNew: pulling down loads it afresh, pulling up loads the next page.
 */
public class JobsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final SearchJobsFragmentNew fragment;

    public JobsRefreshListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reflash();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        SearchJobsFragmentNew.loadMore(fragment);
    }
}
