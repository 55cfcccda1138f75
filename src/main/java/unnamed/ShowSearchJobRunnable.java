package unnamed;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * A search reply has come for CheckJobsFragment: the refresh and loading views end and the list
 * shows.
 */
public class ShowSearchJobRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ShowSearchJobRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The pull to refresh ends first, then the loading dialog, and then the list shows.
        CheckJobsFragment.getListView(fragment).onRefreshComplete();
        fragment.dismisAlertLoadingView();
        fragment.showContentView();
    }
}
