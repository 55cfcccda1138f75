/*
 * Starts WithdrawActivity from MyWalletActivity when the wallet adapter reports a withdraw tap. It
 * works as WalletAdapterCallback does but holds this activity type.
 */
package unnamed;

import android.content.Intent;

import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.adapter.IWithdrawBtnCallback;
import com.prirelor.translator.activity.MyWalletActivity;

/**
 * Withdraw row of the wallet list in MyWalletActivity: opens the withdraw screen.
 */
public class WalletAdapterCallback2 implements IWithdrawBtnCallback {
    private final MyWalletActivity activity;

    public WalletAdapterCallback2(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickWithdrawBtn() {
        // With a null activity the tap is ignored instead of throwing.
        if (activity != null) {
            // The activity serves as the intent's context and also starts it.
            activity.startActivity(new Intent(activity, WithdrawActivity.class));
        }
    }
}
