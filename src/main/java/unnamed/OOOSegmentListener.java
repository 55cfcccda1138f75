package unnamed;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.ui.view.KBSegmentCallback;

/**
 * Tabs of OOOSearchJobsFragment: the chosen list is loaded afresh, with the loading view
 * up until it arrives.
 */
public class OOOSegmentListener implements KBSegmentCallback {
    private final OOOSearchJobsFragment fragment;

    public OOOSegmentListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void segmentChanged(int index) {
        // The index is stored first so that reflash loads the new tab. The loading view is up
        // before the request starts.
        OOOSearchJobsFragment.setSelectedSegment(fragment, index);
        fragment.showLoadingRl();
        fragment.reflash();
    }
}
