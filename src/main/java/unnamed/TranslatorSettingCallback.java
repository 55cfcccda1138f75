package unnamed;

import com.prirelor.translator.fragment.SettingFragmentNew;

/**
 * The translator's settings held on the server, for SettingFragmentNew, as CustomerSettingCallback.
 */
public class TranslatorSettingCallback extends CustomerSettingCallback {

    /**
     * All behaviour comes from CustomerSettingCallback.
     */
    public TranslatorSettingCallback(SettingFragmentNew fragment) {
        super(fragment);
    }
}
