/*
 * Adds a page of jobs to a fragment's list after hiding two views found by id in the fragment's
 * activity. The public constructor fixes CheckJobsFragment's ids. Subclasses pass their own ids
 * and override adapter() to reach their own fragment's adapter, so all of them share run().
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for CheckJobsFragment (ShowJobsRunnable, OOOJobListRunnable: the other job lists,
 * with their own empty views): the empty views go and the jobs are added to the list.
 */
public class ShowResultRunnable implements Runnable {
    /**
     * Kept as BaseFragment and protected, so subclasses can cast it to their own fragment type in
     * adapter().
     */
    protected final BaseFragment fragment;
    private final JobsResponseBean jobs;
    /**
     * Both ids are looked up in the activity, not in the fragment's own view.
     */
    private final int zeroId, panelId;

    public ShowResultRunnable(CheckJobsFragment fragment, JobsResponseBean jobs) {
        this(fragment, jobs, R.id.search_job_layout, R.id.empty_panel);
    }

    protected ShowResultRunnable(BaseFragment fragment, JobsResponseBean jobs, int zeroId, int panelId) {
        this.fragment = fragment;
        this.jobs = jobs;
        this.zeroId = zeroId;
        this.panelId = panelId;
    }

    /**
     * The default cast works only for a CheckJobsFragment, so every subclass built with another
     * fragment must override this.
     */
    protected TWBaseAdapter adapter() {
        return CheckJobsFragment.getAdapter((CheckJobsFragment) fragment);
    }

    @Override
    public void run() {
        // A fragment that is not attached has no activity, and the whole run is skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        View zero = fragment.getActivity().findViewById(zeroId);
        // Each view is hidden only if it is found; a missing one does not stop the rest of the
        // run.
        if (zero != null) {
            zero.setVisibility(View.GONE);
        }
        View panel = fragment.getActivity().findViewById(panelId);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        // A null list leaves the adapter untouched, although both views have already been hidden.
        if (jobs.list != null) {
            adapter().addDatas(jobs.list);
        }
    }
}
