package unnamed;

import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOJobsListPersenter;

/**
 * A page of the translator's one-on-one jobs for OOOJobsListPersenter: goes to its view; a failure
 * shows nothing.
 */
public class TranslatorJobsCallback implements OnLoadDataLister {
    private final OOOJobsListPersenter persenter;

    public TranslatorJobsCallback(OOOJobsListPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        OOOJobsListPersenter.onJobsResponse(persenter, (JobsResponseBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
