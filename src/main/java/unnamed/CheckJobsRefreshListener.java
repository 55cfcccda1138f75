package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of CheckJobsFragment: pulling down loads it afresh, pulling up loads the next page.
 */
public class CheckJobsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CheckJobsFragment fragment;

    public CheckJobsRefreshListener(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reflash();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        CheckJobsFragment.loadMore(fragment);
    }
}
