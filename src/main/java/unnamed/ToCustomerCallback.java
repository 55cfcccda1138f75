package unnamed;

import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.TranslatorMainPersenter;

/**
 * Reply of TranslatorMainPersenter's switch to the customer side: the customer account goes to the
 * view, a failure as its message.
 */
public class ToCustomerCallback implements OnLoadDataLister {
    private final TranslatorMainPersenter persenter;

    public ToCustomerCallback(TranslatorMainPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // Any reply that is not a CustomerBean throws ClassCastException; null is passed on.
        TranslatorMainPersenter.getView(persenter).finishChangeUser((CustomerBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // The failure text is shown as received.
        TranslatorMainPersenter.getView(persenter).showFalidMsg(failedMsg);
    }
}
