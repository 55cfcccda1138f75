/*
 * Keeps DeleteJobCallback's reply handling and changes only the adapter the deleted job is removed
 * from.
 */
package unnamed;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Reply of the job delete of OOOSearchJobsFragment, as DeleteJobCallback.
 */
public class DeleteJobCallback2 extends DeleteJobCallback {

    public DeleteJobCallback2(OOOSearchJobsFragment fragment, JobBean job) {
        super(fragment, job);
    }

    /**
     * The cast holds because the constructor only takes an OOOSearchJobsFragment.
     */
    @Override
    protected TWBaseAdapter adapter() {
        return OOOSearchJobsFragment.getAdapter((OOOSearchJobsFragment) fragment);
    }
}
