package unnamed;

import com.prirelor.translator.fragment.WorkbachRightFragment;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments around the current one for the right list of the workbench (WorkbachRightFragment): added to the
 * list; a failure leaves it empty.
 */
public class RightSegmentListCallback implements OnLoadDataLister {
    /**
     * Set once; the fragment receives every reply, including one that arrives after a failure.
     */
    private final WorkbachRightFragment fragment;

    public RightSegmentListCallback(WorkbachRightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // Any other type of reply throws ClassCastException here.
        List segments = (List) obj;
        // A null list becomes an empty one, so addSegments always gets a list.
        WorkbachRightFragment.addSegments(fragment, segments != null ? segments : new ArrayList());
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure takes the same path as an empty reply.
        WorkbachRightFragment.addSegments(fragment, new ArrayList());
    }
}
