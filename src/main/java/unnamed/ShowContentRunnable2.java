/*
 * Moves OOOSearchJobsFragment out of its loading state by hiding the loading layout and showing
 * the content layout; ShowLoadingRunnable2 does the reverse.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * OOOSearchJobsFragment has its list: the loading view gives way to it.
 */
public class ShowContentRunnable2 implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public ShowContentRunnable2(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // GONE, not INVISIBLE, so the loading layout stops taking up space in the layout.
        OOOSearchJobsFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
        OOOSearchJobsFragment.getContentLayout(fragment).setVisibility(View.VISIBLE);
    }
}
