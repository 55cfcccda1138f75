package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

/**
 * Reply of a text (PushVoiceCallback: voice) message the customer pushed through
 * OOOCustomerPersenter: the message is already shown, so only a failure goes to the view.
 */
public class PushTextCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public PushTextCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    /**
     * The message is already on screen, so success needs nothing further.
     */
    @Override
    public void onLoadSuccess(Object obj) {
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // Same failure path as RateJobCallback and PushImageRunnable.
        OOOCustomerPersenter.getView(persenter).showCheckStatusFalid(failedMsg);
    }
}
