/*
 * Puts SearchJobsFragmentNew into its loading state by showing the loading layout and removing the
 * content layout; ShowContentRunnable3 undoes this.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * SearchJobsFragmentNew is loading: the loading view covers the list.
 */
public class ShowLoadingRunnable3 implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ShowLoadingRunnable3(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchJobsFragmentNew.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        // GONE takes the list out of the layout entirely while loading.
        SearchJobsFragmentNew.getContentLayout(fragment).setVisibility(View.GONE);
    }
}
