package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * No jobs in the first list of OOOSearchJobsFragment: the host screen's empty view shows, without
 * its panel of links.
 */
public class ZeroResultAllRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultAllRunnable(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().findViewById(R.id.panel_tv).setVisibility(View.VISIBLE);
        View panel = fragment.getActivity().findViewById(R.id.zero_bottom_panel_ll);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
