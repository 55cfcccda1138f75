/*
 * Turns the swipe gesture on TranslatorDasboardFragmentNew into a new board-data load.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;

/**
 * Pull on TranslatorDasboardFragmentNew: the translator's counts are loaded again.
 */
public class BoardRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final TranslatorDasboardFragmentNew fragment;

    public BoardRefreshListener(TranslatorDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Only starts the load; the refresh spinner keeps turning until the fragment's load
        // handling calls setRefreshing(false).
        TranslatorDasboardFragmentNew.loadBoardData(fragment);
    }
}
