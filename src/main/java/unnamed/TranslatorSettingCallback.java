package unnamed;

import com.prirelor.translator.fragment.SettingFragmentNew;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * The translator's settings held on the server, for SettingFragmentNew: stored and shown; a failure
 * keeps the stored ones.
 */
public class TranslatorSettingCallback implements OnLoadDataLister {
    private final SettingFragmentNew fragment;

    public TranslatorSettingCallback(SettingFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        fragment.saveCustomerSettings((AppSettingBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
