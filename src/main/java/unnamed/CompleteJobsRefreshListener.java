/*
 * Keeps the parent's refresh handling and sends only the load-more step to this fragment's
 * loadDatas.
 */
package unnamed;

import com.prirelor.translator.fragment.CompleteJobsFrament;

/**
 * List of CompleteJobsFrament, as ActiveJobsRefreshListener.
 */
public class CompleteJobsRefreshListener extends ActiveJobsRefreshListener {

    public CompleteJobsRefreshListener(CompleteJobsFrament fragment) {
        super(fragment);
    }

    /**
     * The cast holds because the constructor only takes a CompleteJobsFrament.
     */
    @Override
    protected void loadMore() {
        ((CompleteJobsFrament) fragment).loadDatas();
    }
}
