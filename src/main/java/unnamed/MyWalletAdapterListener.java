/*
 * Opens WithdrawActivity when the withdraw button in the wallet list is tapped.
 */
package unnamed;

import android.content.Intent;

import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.adapter.IWithdrawBtnCallback;
import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * Withdraw row of the wallet list in MyWalletFragment: opens the withdraw screen.
 */
public class MyWalletAdapterListener implements IWithdrawBtnCallback {
    private final MyWalletFragment fragment;

    public MyWalletAdapterListener(MyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickWithdrawBtn() {
        // getActivity() returns null once the fragment is detached, so the tap is ignored then
        // rather than throwing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().startActivity(new Intent(fragment.getActivity(), WithdrawActivity.class));
        }
    }
}
