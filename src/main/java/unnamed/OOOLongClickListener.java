/*
 * Reuses the long-press handling of CheckJobsLongClickListener and changes only how a chosen job
 * is removed: it goes to OOOSearchJobsFragment's delete.
 */
package unnamed;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Long press on a row of OOOSearchJobsFragment, as CheckJobsLongClickListener.
 */
public class OOOLongClickListener extends CheckJobsLongClickListener {

    public OOOLongClickListener(OOOSearchJobsFragment fragment) {
        super(fragment);
    }

    @Override
    protected void delete(JobBean job) {
        // The inherited fragment field is the OOOSearchJobsFragment passed in, so the cast holds.
        OOOSearchJobsFragment.deleteJobFrom((OOOSearchJobsFragment) fragment, job);
    }
}
