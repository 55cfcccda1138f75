package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the first list of CheckJobsFragment: the host screen's empty view shows, without
 * its panel of links.
 */
public class ZeroResultRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ZeroResultRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().findViewById(R.id.search_job_layout).setVisibility(View.VISIBLE);
        View panel = fragment.getActivity().findViewById(R.id.empty_panel);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
