/*
 * Receives the help-title load result and moves the handling onto the UI thread of the fragment's
 * activity. There, a result refills the list adapter, and a failure toasts the message. Both paths
 * end the pull-to-refresh spinner.
 */
package unnamed;

import android.widget.Toast;

import com.prirelor.translator.fragment.customer.AppHelpFragment;
import com.prirelor.translator.mvp.bean.AppHelpTitleBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Help titles for AppHelpFragment: they replace the list and are kept for its taps; a failure
 * ends the refresh and shows its message.
 */
public class AppHelpTitleListener implements OnLoadDataLister {
    private final AppHelpFragment fragment;

    public AppHelpTitleListener(AppHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        // If the fragment is detached, the result is dropped and the spinner is not stopped here.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner stops before the result is checked, so a null bean or list still
                // ends the refresh; in that case the old titles stay.
                AppHelpFragment.getListView(fragment).onRefreshComplete();
                AppHelpTitleBean bean = (AppHelpTitleBean) obj;
                if (bean != null && bean.list != null) {
                    AppHelpFragment.setTitles(fragment, bean.list);
                    // The adapter is cleared before the new titles are added, so a reload of 5
                    // titles shows 5 rows, not 5 more.
                    AppHelpFragment.getAdapter(fragment).resetDatas();
                    AppHelpFragment.getAdapter(fragment).addDatas(bean.list);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(final String failedMsg) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppHelpFragment.getRefreshListView(fragment).onRefreshComplete();
                Toast.makeText(fragment.getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
