/*
 * Starts WithdrawActivity from TranslatorWalletActivity when the wallet adapter reports a withdraw
 * tap. It works as WalletAdapterCallback2 does but holds this activity type.
 */
package unnamed;

import android.content.Intent;

import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.adapter.IWithdrawBtnCallback;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;

/**
 * Withdraw row of the wallet list in TranslatorWalletActivity: opens the withdraw screen.
 */
public class WalletAdapterCallback implements IWithdrawBtnCallback {
    private final TranslatorWalletActivity activity;

    public WalletAdapterCallback(TranslatorWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickWithdrawBtn() {
        // With a null activity the tap is ignored instead of throwing.
        if (activity != null) {
            // The activity is both the context of the explicit intent and the one that starts it.
            activity.startActivity(new Intent(activity, WithdrawActivity.class));
        }
    }
}
