package unnamed;

import com.prirelor.translator.activity.MyWalletActivity;
import com.prirelor.translator.ui.view.KBSegmentCallback;

/**
 * Tabs of MyWalletActivity: the chosen tab is loaded afresh from its first page.
 */
public class WalletSegmentCallback implements KBSegmentCallback {
    private final MyWalletActivity activity;

    public WalletSegmentCallback(MyWalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void segmentChanged(int index) {
        // The index is stored before the reload so that the reload reads the newly chosen tab.
        MyWalletActivity.setSelectedTab(activity, index);
        MyWalletActivity.reflashFromSegment(activity);
    }
}
