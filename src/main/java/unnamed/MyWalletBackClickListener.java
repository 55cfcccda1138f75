/*
 * Finishes MyWalletActivity when its back button is tapped, returning to the screen below it in
 * the task.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.MyWalletActivity;

/**
 * Back button of MyWalletActivity: closes the screen.
 */
public class MyWalletBackClickListener implements View.OnClickListener {
    private final MyWalletActivity activity;

    public MyWalletBackClickListener(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
