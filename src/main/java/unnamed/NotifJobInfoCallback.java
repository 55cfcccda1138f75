package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.NotifTranslatePersenter;

/**
 * Reply of NotifTranslatePersenter's job request. INotifTranslateView declares nothing to show a
 * job with, so the reply goes nowhere.
 */
public class NotifJobInfoCallback implements OnLoadDataLister {

    /**
     * The presenter is not kept, so both replies are dropped.
     */
    public NotifJobInfoCallback(NotifTranslatePersenter persenter) {
    }

    @Override
    public void onLoadSuccess(Object obj) {
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
