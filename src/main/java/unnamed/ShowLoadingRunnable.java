/*
 * Puts CheckJobsFragment into its loading state by showing the loading layout and removing the
 * content layout; ShowContentRunnable undoes this.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * CheckJobsFragment is loading: the loading view covers the list.
 */
public class ShowLoadingRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ShowLoadingRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CheckJobsFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        // GONE takes the list out of the layout entirely while loading.
        CheckJobsFragment.getContentLayout(fragment).setVisibility(View.GONE);
    }
}
