/*
 * Inherits pull-down handling, which calls reflash on the fragment, and replaces only the pull-up
 * page load.
 */
package unnamed;

import com.prirelor.translator.fragment.customer.CustomerCanceledOrderFragment;

/**
 * List of CustomerCanceledOrderFragment, as ActiveJobsRefreshListener.
 */
public class CanceledOrdersRefreshListener extends ActiveJobsRefreshListener {

    public CanceledOrdersRefreshListener(CustomerCanceledOrderFragment fragment) {
        super(fragment);
    }

    /**
     * The stored field has type BaseFragment, so the cast relies on the constructor having
     * received a CustomerCanceledOrderFragment.
     */
    @Override
    protected void loadMore() {
        ((CustomerCanceledOrderFragment) fragment).loadDatas();
    }
}
