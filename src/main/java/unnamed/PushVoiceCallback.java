package unnamed;

import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

/**
 * Reply of a voice message the customer pushed through OOOCustomerPersenter, as PushTextCallback.
 */
public class PushVoiceCallback extends PushTextCallback {

    public PushVoiceCallback(OOOCustomerPersenter persenter) {
        // Nothing is overridden: voice replies are handled exactly as text replies.
        super(persenter);
    }
}
