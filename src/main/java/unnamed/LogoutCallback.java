package unnamed;

import com.prirelor.translator.fragment.SettingFragmentNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the push token logout of SettingFragmentNew. The screen has closed by then, so the
 * reply goes nowhere.
 */
public class LogoutCallback implements OnLoadDataLister {

    /**
     * The fragment is not kept, so neither reply can reach it.
     */
    public LogoutCallback(SettingFragmentNew fragment) {
    }

    @Override
    public void onLoadSuccess(Object obj) {
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
