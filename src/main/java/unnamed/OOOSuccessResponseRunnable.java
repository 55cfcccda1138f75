package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * Old-style job list reply (request 36) for OOOSearchJobsFragment: its rows are added to the list.
 */
public class OOOSuccessResponseRunnable implements Runnable {
    private final OOOSearchJobsFragment fragment;
    private final BaseApiResponse response;

    public OOOSuccessResponseRunnable(OOOSearchJobsFragment fragment, BaseApiResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        // Reads dataList, not data, and a null list adds nothing. Rows are appended, so earlier
        // pages stay.
        if (response.dataList != null) {
            OOOSearchJobsFragment.getAdapter(fragment).addDatas(response.dataList);
        }
    }
}
