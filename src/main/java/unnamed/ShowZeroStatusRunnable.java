package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the second list of CheckJobsFragment: the host screen's empty view shows.
 */
public class ShowZeroStatusRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ShowZeroStatusRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            // Only the empty view shows; the panel keeps whatever visibility it had.
            fragment.getActivity().findViewById(R.id.search_job_layout).setVisibility(View.VISIBLE);
        }
    }
}
