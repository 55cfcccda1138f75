package unnamed;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * A search reply has come for OOOSearchJobsFragment: the refresh and loading views end and the list
 * shows.
 */
public class OOOSearchResultRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public OOOSearchResultRunnable(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // All three steps run for any reply, empty or not, so no spinner or loading view is left
        // up.
        OOOSearchJobsFragment.getListView(fragment).onRefreshComplete();
        fragment.dismisAlertLoadingView();
        fragment.showContentView();
    }
}
