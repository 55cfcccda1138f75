/*
 * Inherits pull-down reflash and changes only the pull-up step, which goes to
 * CheckJobsFragment.loadMore.
 */
package unnamed;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * List of CheckJobsFragment, as ActiveJobsRefreshListener.
 */
public class CheckJobsRefreshListener extends ActiveJobsRefreshListener {

    public CheckJobsRefreshListener(CheckJobsFragment fragment) {
        super(fragment);
    }

    @Override
    protected void loadMore() {
        // The cast works only because the constructor accepts nothing but a CheckJobsFragment.
        CheckJobsFragment.loadMore((CheckJobsFragment) fragment);
    }
}
