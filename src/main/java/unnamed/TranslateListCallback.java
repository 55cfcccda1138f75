package unnamed;

import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

/**
 * A page of the job's messages for OOOCustomerPersenter: added above the ones shown; a failure
 * changes nothing.
 */
public class TranslateListCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public TranslateListCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // Any other type of reply throws ClassCastException.
        LiveTranslateResponseBean page = (LiveTranslateResponseBean) obj;
        // A null page or list adds nothing.
        if (page != null && page.list != null) {
            OOOCustomerPersenter.getView(persenter).addList(page.list);
        }
    }

    /**
     * A failure leaves the messages shown as they are.
     */
    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
