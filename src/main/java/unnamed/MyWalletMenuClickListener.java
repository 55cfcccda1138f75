package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * Sync button of the menu while MyWalletFragment shows: loads the wallet afresh.
 */
public class MyWalletMenuClickListener implements View.OnClickListener {
    private final MyWalletFragment fragment;

    public MyWalletMenuClickListener(MyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reloads without touching the tab index, unlike MyWalletSegmentListener, which sets it
        // first.
        fragment.reflash();
    }
}
