/*
 * Holds a fragment and an already received response until run, then hands the response's ratings
 * to RateListFragment's adapter.
 */
package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.RateListFragment;

/**
 * A page of ratings for RateListFragment: added to its list.
 */
public class RateListRunnable implements Runnable {
    private final RateListFragment fragment;
    private final BaseApiResponse response;

    public RateListRunnable(RateListFragment fragment, BaseApiResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        // The list goes to the adapter as it is; unlike RateListCallback, there is no null check
        // on dataList here.
        RateListFragment.getAdapter(fragment).addDatas(response.dataList);
    }
}
