package unnamed;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.fcm.MyFirbaseMessageService;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the push token upload of MyFirbaseMessageService: only a failure is logged; the token
 * stays cached and is sent again on the next start.
 */
public class TokenSaveCallback implements OnLoadDataLister {

    /**
     * The service is not kept.
     */
    public TokenSaveCallback(MyFirbaseMessageService service) {
    }

    @Override
    public void onLoadSuccess(Object obj) {
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        Logger.e("push token upload failed: " + failedMsg);
    }
}
