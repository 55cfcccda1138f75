package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * No jobs in the second list of OOOSearchJobsFragment: the panel of links under the empty view shows.
 */
public class ZeroResultPanelRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultPanelRunnable(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment shows nothing. The view is looked up in the host activity, whose
        // layout must hold zero_bottom_panel_ll.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.zero_bottom_panel_ll).setVisibility(View.VISIBLE);
        }
    }
}
