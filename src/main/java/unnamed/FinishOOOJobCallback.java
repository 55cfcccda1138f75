package unnamed;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

/**
 * Reply of OOOCustomerPersenter's finish request: the finished job is kept and its status picks
 * the view to show (rating, closed); a failure goes to the view as its message.
 */
public class FinishOOOJobCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public FinishOOOJobCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // A null result is ignored: the view keeps its job and no status handling runs.
        if (obj != null) {
            // Keep this order: the new job is set on the view before its status is handled.
            OOOCustomerPersenter.getView(persenter).setJob((JobBean) obj);
            persenter.handleJobStatus();
        }
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        OOOCustomerPersenter.getView(persenter).showCheckStatusFalid(failedMsg);
    }
}
