package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * No jobs in the second list of SearchJobsFragmentNew: the host screen's empty view shows.
 */
public class ShowZeroPageRunnable implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ShowZeroPageRunnable(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            // Only the empty view shows; the panel keeps whatever visibility it had.
            fragment.getActivity().findViewById(R.id.tw_iv_zero).setVisibility(View.VISIBLE);
        }
    }
}
