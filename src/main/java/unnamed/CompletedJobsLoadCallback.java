package unnamed;

import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.util.ArrayList;

/**
 * A page of completed jobs for CompleteJobsFrament: added to the list; a failure or an empty page only ends the
 * refresh.
 */
public class CompletedJobsLoadCallback implements OnLoadDataLister {
    private final CompleteJobsFrament fragment;

    public CompletedJobsLoadCallback(CompleteJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        JobsResponseBean page = (JobsResponseBean) obj;
        // A null page or list becomes an empty list, so addJobs always runs and ends the refresh.
        CompleteJobsFrament.addJobs(fragment, page != null && page.list != null ? page.list : new ArrayList());
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure adds nothing but still ends the refresh; its message is dropped.
        CompleteJobsFrament.addJobs(fragment, new ArrayList());
    }
}
