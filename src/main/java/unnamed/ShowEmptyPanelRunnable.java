package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the second list of CheckJobsFragment: the panel of links under the empty view shows.
 */
public class ShowEmptyPanelRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ShowEmptyPanelRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The panel belongs to the host activity; nothing happens while the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.empty_panel).setVisibility(View.VISIBLE);
        }
    }
}
