package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.RateListFragment;

/**
 * A page of the translator's ratings for RateListFragment: goes through the fragment's request
 * handling as request 80; a failure closes the loading view.
 */
public class RateListCallback2 implements IApiCallBack {
    private final RateListFragment fragment;

    public RateListCallback2(RateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // The page arrives under 80 in the fragment's request handling; change it only together
        // with that handling.
        RateListFragment.finishRequest(fragment, response, 80);
    }

    @Override
    public void callFailed(String failedMsg) {
        // The failure message is not passed on; callError gets only the fragment.
        RateListFragment.callError(fragment);
    }
}
