/*
 * Forwards a tap to the withdraw callback held by the adapter. The callback is read at tap time,
 * so one set after this listener was made still takes effect.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.adapter.IWithdrawBtnCallback;
import com.prirelor.translator.adapter.MyWalletAdapter;

/**
 * Withdraw row of MyWalletAdapter: hands the tap to the adapter's withdraw callback.
 */
public class WithdrawClickListener2 implements View.OnClickListener {
    private final MyWalletAdapter adapter;

    public WithdrawClickListener2(MyWalletAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        IWithdrawBtnCallback callback = MyWalletAdapter.getWithdrawCallback(adapter);
        // When the adapter has no callback, the tap is ignored.
        if (callback != null) {
            callback.clickWithdrawBtn();
        }
    }
}
