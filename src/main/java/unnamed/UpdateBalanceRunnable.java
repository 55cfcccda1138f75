package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.adapter.MyWalletAdapter;
import com.prirelor.translator.mvp.bean.BalanceListBean;

import java.util.List;

/**
 * A page of balance for TranslatorWalletActivity: the wallet money heads the list and the rows
 * are added; an empty first page shows the empty tip instead. UpdateEarningRunnable does the same
 * with a page of earnings.
 */
public class UpdateBalanceRunnable implements Runnable {
    private final TranslatorWalletActivity activity;
    private final String walletMoney;
    private final List rows;

    public UpdateBalanceRunnable(TranslatorWalletActivity activity, BalanceListBean bean) {
        this(activity, bean.wallet_money, bean.balance_list);
    }

    /**
     * Protected so UpdateEarningRunnable can pass its own row list with the same wallet money.
     */
    protected UpdateBalanceRunnable(TranslatorWalletActivity activity, String walletMoney, List rows) {
        this.activity = activity;
        this.walletMoney = walletMoney;
        this.rows = rows;
    }

    @Override
    public void run() {
        // The refresh indicator stops first, whether the page brings rows or not.
        TranslatorWalletActivity.getListView(activity).onRefreshComplete();
        MyWalletAdapter adapter = TranslatorWalletActivity.getAdapter(activity);
        // Wallet money is set on every page, even an empty one.
        adapter.myWalletCount = walletMoney;
        // A null list counts as empty.
        boolean empty = rows == null || rows.isEmpty();
        if (!empty) {
            adapter.addDatas(rows);
        }
        if (TranslatorWalletActivity.getEmptyLayout(activity) != null) {
            // The tip shows only when this page is empty and no earlier page left rows; a later
            // empty page keeps it hidden.
            TranslatorWalletActivity.getEmptyLayout(activity).setVisibility(
                    empty && adapter.dataList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
