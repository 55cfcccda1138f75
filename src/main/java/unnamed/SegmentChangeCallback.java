package unnamed;

import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.ui.view.KBSegmentCallback;

/**
 * Tabs of CheckJobsFragment: the chosen list is loaded afresh, with the loading view
 * up until it arrives.
 */
public class SegmentChangeCallback implements KBSegmentCallback {
    private final CheckJobsFragment fragment;

    public SegmentChangeCallback(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void segmentChanged(int index) {
        // The tab is stored before the reload so reflash loads the newly chosen list.
        CheckJobsFragment.setSelectedSegment(fragment, index);
        // The loading view goes up before the request starts.
        fragment.showLoadingRl();
        fragment.reflash();
    }
}
