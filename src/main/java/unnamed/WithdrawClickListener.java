/*
 * Starts WithdrawActivity with an explicit intent on each tap of the button. There is no null
 * check, so the activity passed in must be non-null.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;

/**
 * Withdraw button of TranslatorWalletActivity: opens the withdraw screen.
 */
public class WithdrawClickListener implements View.OnClickListener {
    private final TranslatorWalletActivity activity;

    public WithdrawClickListener(TranslatorWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity is both the context of the intent and the one that starts it.
        activity.startActivity(new Intent(activity, WithdrawActivity.class));
    }
}
