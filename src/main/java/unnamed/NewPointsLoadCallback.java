/*
 * Hands a page of point entries to NewPointsDetailActivity on the UI thread. On success the
 * refresh indicator stops and any entries are appended to the adapter. A failure only stops the
 * indicator.
 */
package unnamed;

import com.prirelor.translator.activity.NewPointsDetailActivity;
import com.prirelor.translator.mvp.bean.NewPointsBalanceBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * A page of point entries for NewPointsDetailActivity: added to the list; a failure only ends the
 * refresh.
 */
public class NewPointsLoadCallback implements OnLoadDataLister {
    private final NewPointsDetailActivity activity;

    public NewPointsLoadCallback(NewPointsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh ends before the null check, so the indicator stops even when the
                // page or its list is null.
                NewPointsDetailActivity.getListView(activity).onRefreshComplete();
                NewPointsBalanceBean page = (NewPointsBalanceBean) obj;
                if (page != null && page.balance_list != null) {
                    NewPointsDetailActivity.getAdapter(activity).addDatas(page.balance_list);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // The failure path also posts to the UI thread, since onRefreshComplete touches views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewPointsDetailActivity.getListView(activity).onRefreshComplete();
            }
        });
    }
}
