package unnamed;

import com.prirelor.translator.activity.PointsActivity;
import com.prirelor.translator.mvp.bean.PointsListResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * A page of points for PointsActivity (earned or spent, customer or translator: the other three
 * Points*Callback classes share this): the balance is shown and the entries added; a failure only
 * ends the refresh.
 */
public class PointsCustomerEarnedCallback implements OnLoadDataLister {
    private final PointsActivity activity;

    public PointsCustomerEarnedCallback(PointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        // All view changes go through runOnUiThread; views may be touched only from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ended first, so the spinner stops even when the page is null.
                PointsActivity.getListView(activity).onRefreshComplete();
                PointsListResponseBean page = (PointsListResponseBean) obj;
                if (page != null) {
                    // A null page keeps the old balance and adds no entries.
                    PointsActivity.getBalanceView(activity).setText(page.wallet_point);
                    if (page.balance_list != null) {
                        // Entries are added after those shown; a null balance_list adds nothing,
                        // but the balance still updates.
                        PointsActivity.getAdapterCustomer(activity).addDatas(page.balance_list);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PointsActivity.getListView(activity).onRefreshComplete();
            }
        });
    }
}
