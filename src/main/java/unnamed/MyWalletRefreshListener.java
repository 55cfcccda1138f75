/*
 * Pull handling of ActiveJobsRefreshListener for the wallet list; the next page comes from
 * MyWalletFragment's loadDatas.
 */
package unnamed;

import com.prirelor.translator.fragment.MyWalletFragment;

/**
 * List of MyWalletFragment, as ActiveJobsRefreshListener.
 */
public class MyWalletRefreshListener extends ActiveJobsRefreshListener {

    public MyWalletRefreshListener(MyWalletFragment fragment) {
        super(fragment);
    }

    @Override
    protected void loadMore() {
        ((MyWalletFragment) fragment).loadDatas();
    }
}
