package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of OOOSearchJobsFragment: pulling down loads it afresh, pulling up loads the next page.
 */
public class OOORefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final OOOSearchJobsFragment fragment;

    public OOORefreshListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reflash();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        OOOSearchJobsFragment.loadMore(fragment);
    }
}
