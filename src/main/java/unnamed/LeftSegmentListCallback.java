package unnamed;

import com.prirelor.translator.fragment.WorkbechLeftFragment;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments around the current one for the left list of the workbench (WorkbechLeftFragment): added to the
 * list; a failure leaves it empty.
 */
public class LeftSegmentListCallback implements OnLoadDataLister {
    private final WorkbechLeftFragment fragment;

    public LeftSegmentListCallback(WorkbechLeftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // A null result becomes an empty list, so addSegments never receives null.
        List segments = (List) obj;
        WorkbechLeftFragment.addSegments(fragment, segments != null ? segments : new ArrayList());
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failure still adds an empty batch, so the fragment handles it like a result with no
        // segments.
        WorkbechLeftFragment.addSegments(fragment, new ArrayList());
    }
}
