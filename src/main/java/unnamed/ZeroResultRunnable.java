package unnamed;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the first list of CheckJobsFragment, as ShowZeroRunnable.
 */
public class ZeroResultRunnable extends ShowZeroRunnable {

    public ZeroResultRunnable(CheckJobsFragment fragment) {
        // No view ids are passed, so ShowZeroRunnable's one-argument constructor decides what
        // shows.
        super(fragment);
    }
}
