package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * No jobs in the first list of SearchJobsFragmentNew: the host screen's empty view shows, without
 * its panel of links.
 */
public class ZeroResultRunnable2 implements Runnable {
    private final SearchJobsFragmentNew fragment;

    public ZeroResultRunnable2(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().findViewById(R.id.tw_iv_zero).setVisibility(View.VISIBLE);
        View panel = fragment.getActivity().findViewById(R.id.rl_empty_view);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
