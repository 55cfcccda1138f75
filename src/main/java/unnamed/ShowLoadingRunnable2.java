/*
 * Puts OOOSearchJobsFragment into its loading state by showing the loading layout and removing the
 * content layout; ShowContentRunnable2 undoes this.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * OOOSearchJobsFragment is loading: the loading view covers the list.
 */
public class ShowLoadingRunnable2 implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public ShowLoadingRunnable2(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        OOOSearchJobsFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        // GONE takes the list out of the layout entirely while loading.
        OOOSearchJobsFragment.getContentLayout(fragment).setVisibility(View.GONE);
    }
}
