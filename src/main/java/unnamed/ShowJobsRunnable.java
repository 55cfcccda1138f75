package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for SearchJobsFragmentNew: the empty views go and the jobs are added to the list.
 */
public class ShowJobsRunnable implements Runnable {
    private final SearchJobsFragmentNew fragment;
    private final JobsResponseBean jobs;

    public ShowJobsRunnable(SearchJobsFragmentNew fragment, JobsResponseBean jobs) {
        this.fragment = fragment;
        this.jobs = jobs;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        View zero = fragment.getActivity().findViewById(R.id.tw_iv_zero);
        if (zero != null) {
            zero.setVisibility(View.GONE);
        }
        View panel = fragment.getActivity().findViewById(R.id.rl_empty_view);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        if (jobs.list != null) {
            SearchJobsFragmentNew.getAdapter(fragment).addDatas(jobs.list);
        }
    }
}
