package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * No jobs in the first list of CheckJobsFragment (the classes extending it: of the other job
 * lists, with their own views): the host screen's empty view shows, without its panel of links.
 */
public class ShowZeroRunnable implements Runnable {
    private final Fragment fragment;
    /**
     * These are the ids looked up in the host activity, not in the fragment's view.
     */
    private final int zeroId, panelId;

    public ShowZeroRunnable(CheckJobsFragment fragment) {
        this(fragment, R.id.search_job_layout, R.id.empty_panel);
    }

    protected ShowZeroRunnable(Fragment fragment, int zeroId, int panelId) {
        this.fragment = fragment;
        this.zeroId = zeroId;
        this.panelId = panelId;
    }

    @Override
    public void run() {
        // Nothing happens while the fragment is detached.
        if (fragment.getActivity() == null) {
            return;
        }
        // The empty view is looked up without a null check, unlike the panel.
        fragment.getActivity().findViewById(zeroId).setVisibility(View.VISIBLE);
        View panel = fragment.getActivity().findViewById(panelId);
        // A missing panel is skipped.
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
