package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * Old-style job list reply (request 36) for CheckJobsFragment: its rows are added to the list.
 */
public class SearchJobSuccessRunnable implements Runnable {
    private final CheckJobsFragment fragment;
    private final BaseApiResponse response;

    public SearchJobSuccessRunnable(CheckJobsFragment fragment, BaseApiResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        // A reply without rows leaves the list as it was.
        if (response.dataList != null) {
            // Rows are appended to what the adapter already holds; nothing is cleared first.
            CheckJobsFragment.getAdapter(fragment).addDatas(response.dataList);
        }
    }
}
