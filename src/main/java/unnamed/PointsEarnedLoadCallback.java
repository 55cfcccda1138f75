/*
 * Takes a loaded page of earned points and appends its entries to PointsEarnedFragment's adapter
 * on the UI thread.
 */
package unnamed;

import com.prirelor.translator.fragment.PointsEarnedFragment;
import com.prirelor.translator.mvp.bean.PointsListResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * A page of earned points for PointsEarnedFragment: the entries are added to its list; a failure
 * changes nothing.
 */
public class PointsEarnedLoadCallback implements OnLoadDataLister {
    private final PointsEarnedFragment fragment;

    public PointsEarnedLoadCallback(PointsEarnedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        // A detached fragment returns null here, so a page that arrives after detaching is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast and the checks run inside the posted task, on the UI thread, not on the
                // thread that delivered the reply.
                PointsListResponseBean page = (PointsListResponseBean) obj;
                // A null page, or a page without a balance_list, adds nothing.
                if (page != null && page.balance_list != null) {
                    PointsEarnedFragment.getAdapter(fragment).addDatas(page.balance_list);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
