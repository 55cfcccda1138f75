/*
 * Carries one page of jobs to OOOJobListActivity and appends it when run. The list is kept by
 * reference and passed on as it is.
 */
package unnamed;

import com.prirelor.translator.activity.OOOJobListActivity;
import com.prirelor.translator.mvp.bean.JobBean;

import java.util.List;

/**
 * A page of jobs for OOOJobListActivity: added to the list.
 */
public class OOOJobListShowRunnable implements Runnable {
    private final OOOJobListActivity activity;
    private final List<JobBean> jobs;

    public OOOJobListShowRunnable(OOOJobListActivity activity, List<JobBean> jobs) {
        this.activity = activity;
        this.jobs = jobs;
    }

    @Override
    public void run() {
        // A null page adds nothing and leaves the list as it was.
        if (jobs != null) {
            OOOJobListActivity.appendJobs(activity, jobs);
        }
    }
}
