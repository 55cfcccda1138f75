package unnamed;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.ui.view.KBSegmentCallback;

/**
 * Tabs of SearchJobsFragmentNew: the chosen list is loaded afresh, with the loading view
 * up until it arrives.
 */
public class SegmentSwitchListener implements KBSegmentCallback {
    private final SearchJobsFragmentNew fragment;

    public SegmentSwitchListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void segmentChanged(int index) {
        // The tab is stored before the reload so reflash loads the newly chosen list.
        SearchJobsFragmentNew.setSelectedSegment(fragment, index);
        // The loading view goes up before the request starts.
        fragment.showLoadingRl();
        fragment.reflash();
    }
}
