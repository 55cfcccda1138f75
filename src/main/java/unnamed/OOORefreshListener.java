/*
 * Reuses ActiveJobsRefreshListener and swaps only the load-more step for OOOSearchJobsFragment's
 * own one.
 */
package unnamed;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * List of OOOSearchJobsFragment, as ActiveJobsRefreshListener.
 */
public class OOORefreshListener extends ActiveJobsRefreshListener {

    public OOORefreshListener(OOOSearchJobsFragment fragment) {
        super(fragment);
    }

    @Override
    protected void loadMore() {
        OOOSearchJobsFragment.loadMore((OOOSearchJobsFragment) fragment);
    }
}
