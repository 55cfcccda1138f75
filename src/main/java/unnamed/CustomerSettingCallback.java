package unnamed;

import com.prirelor.translator.fragment.SettingFragmentNew;
import com.prirelor.translator.mvp.bean.AppSettingBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * The customer's (TranslatorSettingCallback: the translator's) settings held on the server, for
 * SettingFragmentNew: stored and shown; a failure keeps the stored ones.
 */
public class CustomerSettingCallback implements OnLoadDataLister {
    private final SettingFragmentNew fragment;

    public CustomerSettingCallback(SettingFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The fragment stores and shows the settings, and the cast expects an AppSettingBean.
        fragment.saveCustomerSettings((AppSettingBean) obj);
    }

    /**
     * A failure leaves the stored settings in place and shows no message.
     */
    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
