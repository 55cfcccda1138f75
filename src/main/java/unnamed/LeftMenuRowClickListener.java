package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.activity.MyWalletActivity;

/**
 * Row of word count and wallet in the side menu of MenuActivity: opens the wallet.
 */
public class LeftMenuRowClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    public LeftMenuRowClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu stays open: unlike the rows that swap fragments, nothing here closes it.
        activity.startActivity(new Intent(activity, MyWalletActivity.class));
    }
}
