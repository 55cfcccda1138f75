/*
 * Reuses the balance runnable's whole run with earning data, so refresh, merging and the empty tip
 * behave the same.
 */
package unnamed;

import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.mvp.bean.EarningListBean;

/**
 * A page of earnings for TranslatorWalletActivity, as UpdateBalanceRunnable.
 */
public class UpdateEarningRunnable extends UpdateBalanceRunnable {

    public UpdateEarningRunnable(TranslatorWalletActivity activity, EarningListBean bean) {
        // project_list takes the place of balance_list as the rows, and null or empty counts as an
        // empty page.
        super(activity, bean.wallet_money, bean.project_list);
    }
}
