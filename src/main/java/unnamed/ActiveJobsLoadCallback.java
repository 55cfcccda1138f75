package unnamed;

import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.util.ArrayList;

/**
 * A page of active jobs for ActiveJobsFrament: added to the list; a failure or an empty page only ends the
 * refresh.
 */
public class ActiveJobsLoadCallback implements OnLoadDataLister {
    private final ActiveJobsFrament fragment;

    public ActiveJobsLoadCallback(ActiveJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        JobsResponseBean page = (JobsResponseBean) obj;
        // An empty page is still passed on, because addJobs is what ends the refresh.
        ActiveJobsFrament.addJobs(fragment, page != null && page.list != null ? page.list : new ArrayList());
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure adds nothing but still calls addJobs so the refresh ends. The message is not
        // shown.
        ActiveJobsFrament.addJobs(fragment, new ArrayList());
    }
}
