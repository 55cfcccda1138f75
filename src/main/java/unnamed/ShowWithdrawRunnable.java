/*
 * When run, looks up the wallet's action button by id and makes it visible; the view is found
 * afresh on each run rather than held.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;

/**
 * TranslatorWalletActivity with money in the wallet: shows the withdraw button.
 */
public class ShowWithdrawRunnable implements Runnable {
    private final TranslatorWalletActivity activity;

    public ShowWithdrawRunnable(TranslatorWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity's current layout must contain this id, or findViewById gives null and
        // setVisibility throws.
        activity.findViewById(R.id.my_wallet_action_btn).setVisibility(View.VISIBLE);
    }
}
