/*
 * Binds the shared result-showing logic to OOOSearchJobsFragment by passing its view ids and
 * supplying its adapter.
 */
package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobsResponseBean;

/**
 * A page of jobs for OOOSearchJobsFragment, as ShowResultRunnable.
 */
public class OOOJobListRunnable extends ShowResultRunnable {

    public OOOJobListRunnable(OOOSearchJobsFragment fragment, JobsResponseBean jobs) {
        // These are the same two view ids that the empty-list runnables of this fragment use, so
        // the result path and the empty path work on the same views.
        super(fragment, jobs, R.id.panel_tv, R.id.zero_bottom_panel_ll);
    }

    @Override
    protected TWBaseAdapter adapter() {
        // The inherited fragment field holds the OOOSearchJobsFragment given to the constructor,
        // so this cast holds.
        return OOOSearchJobsFragment.getAdapter((OOOSearchJobsFragment) fragment);
    }
}
