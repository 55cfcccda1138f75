/*
 * Pull handling of ActiveJobsRefreshListener for the search list; only the next-page load differs.
 */
package unnamed;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * List of SearchJobsFragmentNew, as ActiveJobsRefreshListener.
 */
public class JobsRefreshListener extends ActiveJobsRefreshListener {

    public JobsRefreshListener(SearchJobsFragmentNew fragment) {
        super(fragment);
    }

    /**
     * The next page is delegated to the fragment's static loadMore.
     */
    @Override
    protected void loadMore() {
        SearchJobsFragmentNew.loadMore((SearchJobsFragmentNew) fragment);
    }
}
