/*
 * Links the pull-to-refresh list to the activity. Each gesture hands straight to one activity
 * method, and the listener keeps no state of its own.
 */
package unnamed;

import android.widget.ListView;

import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;

/**
 * List of TranslatorWalletActivity: pulling down loads it afresh, pulling up loads the next page.
 */
public class WalletRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final TranslatorWalletActivity activity;

    public WalletRefreshListener(TranslatorWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down goes through the static reflashList, which takes the activity instance.
        TranslatorWalletActivity.reflashList(activity);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull up calls the public loadDatas directly to fetch more rows; the refreshView
        // argument is not used by either method.
        activity.loadDatas();
    }
}
