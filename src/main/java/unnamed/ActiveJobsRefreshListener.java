package unnamed;

import android.widget.ListView;

import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of ActiveJobsFrament (the classes extending it: of the other lists): pulling down loads it
 * afresh, pulling up loads the next page.
 */
public class ActiveJobsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected final BaseFragment fragment;

    public ActiveJobsRefreshListener(ActiveJobsFrament fragment) {
        this((BaseFragment) fragment);
    }

    /**
     * Subclasses for other lists pass their own fragment and override loadMore.
     */
    protected ActiveJobsRefreshListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast holds only when the public constructor was used. A subclass must override this
     * method.
     */
    protected void loadMore() {
        ((ActiveJobsFrament) fragment).loadDatas();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down always starts over, while pulling up asks for the next page.
        fragment.reflash();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
}
