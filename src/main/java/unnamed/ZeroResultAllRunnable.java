package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * No jobs in the first list of OOOSearchJobsFragment, as ShowZeroRunnable.
 */
public class ZeroResultAllRunnable extends ShowZeroRunnable {

    public ZeroResultAllRunnable(OOOSearchJobsFragment fragment) {
        // These are the views ZeroResultTypeOneRunnable and ZeroResultPanelRunnable show one at a
        // time.
        super(fragment, R.id.panel_tv, R.id.zero_bottom_panel_ll);
    }
}
