package unnamed;

import com.prirelor.translator.fragment.translator.TranslatorInfoFragment;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of the industry change of TranslatorInfoFragment: handed to the fragment; a failure
 * leaves the industries it shows.
 */
public class IndustryChangeCallback implements OnLoadDataLister {
    private final TranslatorInfoFragment fragment;

    public IndustryChangeCallback(TranslatorInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The result goes to the fragment as it came, with no type or null check here.
        fragment.industryChange(obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
