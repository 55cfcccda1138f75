/*
 * Moves SearchJobsFragmentNew out of its loading state by hiding the loading layout and showing
 * the content layout; ShowLoadingRunnable3 does the reverse.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * SearchJobsFragmentNew has its list: the loading view gives way to it.
 */
public class ShowContentRunnable3 implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ShowContentRunnable3(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // GONE, not INVISIBLE, so the loading layout stops taking up space in the layout.
        SearchJobsFragmentNew.getLoadingLayout(fragment).setVisibility(View.GONE);
        SearchJobsFragmentNew.getContentLayout(fragment).setVisibility(View.VISIBLE);
    }
}
