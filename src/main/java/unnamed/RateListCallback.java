/*
 * Adds a page of ratings to RateListActivity's adapter. The add is posted with runOnUiThread, so
 * the list changes on the main thread whichever thread delivers the reply.
 */
package unnamed;

import com.prirelor.translator.activity.RateListActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * A page of the translator's ratings for RateListActivity: added to its list; a failure adds
 * nothing.
 */
public class RateListCallback implements IApiCallBack {
    private final RateListActivity activity;

    public RateListCallback(RateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callSuccess(final BaseApiResponse response) {
        // A null data list returns before anything is posted; an empty list is still posted and
        // added.
        if (response.dataList == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RateListActivity.getRateAdapter(activity).addDatas(response.dataList);
            }
        });
    }

    /**
     * Failures are ignored, so the list keeps whatever it already holds.
     */
    @Override
    public void callFailed(String failedMsg) {
    }
}
