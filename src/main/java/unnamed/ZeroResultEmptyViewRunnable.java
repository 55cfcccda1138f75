package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * No jobs in the second list of SearchJobsFragmentNew: the panel of links under the empty view shows.
 */
public class ZeroResultEmptyViewRunnable implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ZeroResultEmptyViewRunnable(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment shows nothing. The view is looked up in the host activity, whose
        // layout must hold rl_empty_view.
        if (fragment.getActivity() != null) {
            fragment.getActivity().findViewById(R.id.rl_empty_view).setVisibility(View.VISIBLE);
        }
    }
}
