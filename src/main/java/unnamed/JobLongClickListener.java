/*
 * Gives SearchJobsFragmentNew the long-press handling of CheckJobsLongClickListener, changing only
 * how a chosen job is removed.
 */
package unnamed;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Long press on a row of SearchJobsFragmentNew, as CheckJobsLongClickListener.
 */
public class JobLongClickListener extends CheckJobsLongClickListener {

    public JobLongClickListener(SearchJobsFragmentNew fragment) {
        super(fragment);
    }

    /**
     * Removal goes through the fragment's static helper, which takes both the fragment and the
     * job.
     */
    @Override
    protected void delete(JobBean job) {
        SearchJobsFragmentNew.deleteJobFrom((SearchJobsFragmentNew) fragment, job);
    }
}
