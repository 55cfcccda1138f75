package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * CheckJobsFragment has its list: the loading view gives way to it.
 */
public class ShowContentRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ShowContentRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This is the reverse of ShowLoadingRunnable, so one of the two views shows at a time.
        CheckJobsFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
        CheckJobsFragment.getContentLayout(fragment).setVisibility(View.VISIBLE);
    }
}
