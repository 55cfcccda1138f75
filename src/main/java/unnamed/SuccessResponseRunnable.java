package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * Old-style job list reply (request 36) for SearchJobsFragmentNew: its rows are added to the list.
 */
public class SuccessResponseRunnable implements Runnable {
    private final SearchJobsFragmentNew fragment;
    private final BaseApiResponse response;

    public SuccessResponseRunnable(SearchJobsFragmentNew fragment, BaseApiResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void run() {
        // A reply without rows leaves the list as it was.
        if (response.dataList != null) {
            // Rows are appended to what the adapter already holds; nothing is cleared first.
            SearchJobsFragmentNew.getAdapter(fragment).addDatas(response.dataList);
        }
    }
}
