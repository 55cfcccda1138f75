package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * No jobs in the second list of OOOSearchJobsFragment: the host screen's empty view shows.
 */
public class ZeroResultTypeOneRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultTypeOneRunnable(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment shows nothing. The view is looked up in the host activity, whose
        // layout must hold panel_tv.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.panel_tv).setVisibility(View.VISIBLE);
        }
    }
}
