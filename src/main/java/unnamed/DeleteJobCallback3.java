/*
 * Keeps DeleteJobCallback's reply handling and changes only the adapter the deleted job is removed
 * from.
 */
package unnamed;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Reply of the job delete of SearchJobsFragmentNew, as DeleteJobCallback.
 */
public class DeleteJobCallback3 extends DeleteJobCallback {

    public DeleteJobCallback3(SearchJobsFragmentNew fragment, JobBean job) {
        super(fragment, job);
    }

    /**
     * The cast holds because the constructor only takes a SearchJobsFragmentNew.
     */
    @Override
    protected TWBaseAdapter adapter() {
        return SearchJobsFragmentNew.getAdapter((SearchJobsFragmentNew) fragment);
    }
}
