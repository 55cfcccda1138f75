package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for OOOSearchJobsFragment: the empty views go and the jobs are added to the list.
 */
public class OOOJobListRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;
    private final JobsResponseBean jobs;

    public OOOJobListRunnable(OOOSearchJobsFragment fragment, JobsResponseBean jobs) {
        this.fragment = fragment;
        this.jobs = jobs;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        View zero = fragment.getActivity().findViewById(R.id.panel_tv);
        if (zero != null) {
            zero.setVisibility(View.GONE);
        }
        View panel = fragment.getActivity().findViewById(R.id.zero_bottom_panel_ll);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        if (jobs.list != null) {
            OOOSearchJobsFragment.getAdapter(fragment).addDatas(jobs.list);
        }
    }
}
