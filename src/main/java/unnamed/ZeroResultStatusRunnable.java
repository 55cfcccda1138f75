package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the second list of CheckJobsFragment: the host screen's empty view shows.
 */
public class ZeroResultStatusRunnable implements Runnable {
    private final CheckJobsFragment fragment;

    public ZeroResultStatusRunnable(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment shows nothing. The view is looked up in the host activity, whose
        // layout must hold search_job_layout.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.search_job_layout).setVisibility(View.VISIBLE);
        }
    }
}
