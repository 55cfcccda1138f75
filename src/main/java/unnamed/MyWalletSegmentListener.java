package unnamed;

import com.prirelor.translator.fragment.MyWalletFragment;
import com.prirelor.translator.ui.view.KBSegmentCallback;

/**
 * Tabs of MyWalletFragment: the chosen tab is loaded afresh from its first page.
 */
public class MyWalletSegmentListener implements KBSegmentCallback {
    private final MyWalletFragment fragment;

    public MyWalletSegmentListener(MyWalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void segmentChanged(int index) {
        // The index is stored before reflash, so the reload is for the new tab and not the
        // previous one.
        MyWalletFragment.setSegmentIndex(fragment, index);
        fragment.reflash();
    }
}
