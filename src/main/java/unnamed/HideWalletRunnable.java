package unnamed;

import android.view.View;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;

/**
 * TranslatorWalletActivity on the earnings list: earnings are not withdrawn from here, so the
 * withdraw button goes.
 */
public class HideWalletRunnable implements Runnable {
    private final TranslatorWalletActivity activity;

    public HideWalletRunnable(TranslatorWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the button keeps no space in the layout.
        activity.findViewById(R.id.my_wallet_action_btn).setVisibility(View.GONE);
    }
}
