package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * No jobs in the first list of SearchJobsFragmentNew, as ShowZeroRunnable.
 */
public class ShowZeroListRunnable extends ShowZeroRunnable {

    public ShowZeroListRunnable(SearchJobsFragmentNew fragment) {
        // These are the empty views of this list in place of the CheckJobsFragment ones.
        super(fragment, R.id.tw_iv_zero, R.id.rl_empty_view);
    }
}
