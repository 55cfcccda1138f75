package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for CheckJobsFragment: the empty views go and the jobs are added to the list.
 */
public class ShowResultRunnable implements Runnable {
    private final CheckJobsFragment fragment;
    private final JobsResponseBean jobs;

    public ShowResultRunnable(CheckJobsFragment fragment, JobsResponseBean jobs) {
        this.fragment = fragment;
        this.jobs = jobs;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        View zero = fragment.getActivity().findViewById(R.id.search_job_layout);
        if (zero != null) {
            zero.setVisibility(View.GONE);
        }
        View panel = fragment.getActivity().findViewById(R.id.empty_panel);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        if (jobs.list != null) {
            CheckJobsFragment.getAdapter(fragment).addDatas(jobs.list);
        }
    }
}
