package unnamed;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * A search reply has come for SearchJobsFragmentNew: the refresh and loading views end and the list
 * shows.
 */
public class ShowListRunnable implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ShowListRunnable(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The pull to refresh ends first, then the loading dialog, and then the list shows.
        SearchJobsFragmentNew.getListView(fragment).onRefreshComplete();
        fragment.dismisAlertLoadingView();
        fragment.showContentView();
    }
}
