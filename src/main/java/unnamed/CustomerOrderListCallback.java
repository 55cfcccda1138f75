package unnamed;

import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOJobsListPersenter;

/**
 * A page of the customer's one-on-one orders (TranslatorJobsCallback: the translator's jobs) for
 * OOOJobsListPersenter: goes to its view; a failure shows nothing.
 */
public class CustomerOrderListCallback implements OnLoadDataLister {
    private final OOOJobsListPersenter persenter;

    public CustomerOrderListCallback(OOOJobsListPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The page goes through unchecked, so a null page reaches the presenter as is.
        OOOJobsListPersenter.onJobsResponse(persenter, (JobsResponseBean) obj);
    }

    /**
     * Failures are dropped: no message is shown, and nothing is ended here.
     */
    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
