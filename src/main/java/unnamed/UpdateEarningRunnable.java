package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.adapter.MyWalletAdapter;
import com.prirelor.translator.mvp.bean.EarningListBean;

/**
 * A page of earnings for TranslatorWalletActivity: the wallet money heads the list and the rows
 * are added; an empty first page shows the empty tip instead.
 */
public class UpdateEarningRunnable implements Runnable {
    private final TranslatorWalletActivity activity;
    private final EarningListBean bean;

    public UpdateEarningRunnable(TranslatorWalletActivity activity, EarningListBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        TranslatorWalletActivity.getListView(activity).onRefreshComplete();
        MyWalletAdapter adapter = TranslatorWalletActivity.getAdapter(activity);
        adapter.myWalletCount = bean.wallet_money;
        boolean empty = bean.project_list == null || bean.project_list.isEmpty();
        if (!empty) {
            adapter.addDatas(bean.project_list);
        }
        if (TranslatorWalletActivity.getEmptyLayout(activity) != null) {
            TranslatorWalletActivity.getEmptyLayout(activity).setVisibility(
                    empty && adapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
