package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

/**
 * Reply of OOOCustomerPersenter's rating: a saved rating closes the job's screen; a failure goes
 * to the view as its message.
 */
public class RateJobCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public RateJobCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The reply object is not read; any success ends with showRatedFinish.
        OOOCustomerPersenter.getView(persenter).showRatedFinish();
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // The message goes to the view unchanged; showRatedFinish is not called, so the screen
        // stays.
        OOOCustomerPersenter.getView(persenter).showCheckStatusFalid(failedMsg);
    }
}
