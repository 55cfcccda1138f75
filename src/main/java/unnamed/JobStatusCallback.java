package unnamed;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;
import com.prirelor.translator.mvp.view.IOOOCustomerView;

/**
 * Reply of OOOCustomerPersenter's job status check: the job is kept and its status picks the view
 * to show; a failure goes to the view as its message.
 */
public class JobStatusCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public JobStatusCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        IOOOCustomerView view = OOOCustomerPersenter.getView(persenter);
        // The loading view is closed before any check, so a null result cannot leave it showing.
        view.dismisAlertLoadingView();
        // A null job leaves the view's job and status untouched.
        if (obj != null) {
            view.setJob((JobBean) obj);
            persenter.handleJobStatus();
        }
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        IOOOCustomerView view = OOOCustomerPersenter.getView(persenter);
        // On failure the loading view also closes first, and then the message is shown.
        view.dismisAlertLoadingView();
        view.showCheckStatusFalid(failedMsg);
    }
}
