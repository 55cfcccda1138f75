/*
 * Reuses ShowResultRunnable's run for SearchJobsFragmentNew, passing that fragment's own zero-view
 * and empty-view ids.
 */
package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for SearchJobsFragmentNew, as ShowResultRunnable.
 */
public class ShowJobsRunnable extends ShowResultRunnable {

    public ShowJobsRunnable(SearchJobsFragmentNew fragment, JobsResponseBean jobs) {
        // These two ids are the views hidden before the jobs are added.
        super(fragment, jobs, R.id.tw_iv_zero, R.id.rl_empty_view);
    }

    @Override
    protected TWBaseAdapter adapter() {
        // The cast holds because this constructor only accepts a SearchJobsFragmentNew.
        return SearchJobsFragmentNew.getAdapter((SearchJobsFragmentNew) fragment);
    }
}
