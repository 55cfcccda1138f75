package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.CustomerMenuPersenter;

/**
 * Reply of CustomerMenuPersenter's switch to the translator side: the reply goes to the view, a
 * failure as its message.
 */
public class CustomerToTranslatorCallback implements OnLoadDataLister {
    private final CustomerMenuPersenter persenter;

    public CustomerToTranslatorCallback(CustomerMenuPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The view is looked up at reply time, and the reply goes on untyped.
        CustomerMenuPersenter.getView(persenter).showFinishedChangeToTranslator(obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure reaches the view as its message text.
        CustomerMenuPersenter.getView(persenter).showFaildMsg(failedMsg);
    }
}
