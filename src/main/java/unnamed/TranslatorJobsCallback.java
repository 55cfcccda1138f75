package unnamed;

import com.prirelor.translator.mvp.persenter.OOOJobsListPersenter;

/**
 * A page of the translator's one-on-one jobs for OOOJobsListPersenter, as CustomerOrderListCallback.
 */
public class TranslatorJobsCallback extends CustomerOrderListCallback {

    /**
     * All behaviour comes from CustomerOrderListCallback.
     */
    public TranslatorJobsCallback(OOOJobsListPersenter persenter) {
        super(persenter);
    }
}
