/*
 * Appends a loaded page of test jobs to TestJobFragment's adapter on the UI thread; a failure
 * changes nothing.
 */
package unnamed;

import com.prirelor.translator.fragment.TestJobFragment;
import com.prirelor.translator.mvp.bean.JobsResponseBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Test jobs of the industry shown by TestJobFragment: listed; a failure leaves the list empty.
 */
public class LoadTestJobsCallback implements OnLoadDataLister {
    private final TestJobFragment fragment;

    public LoadTestJobsCallback(TestJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        // A detached fragment has no activity, so the reply is dropped instead of posted.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JobsResponseBean page = (JobsResponseBean) obj;
                // A null page or a null list adds nothing, leaving the rows already shown as they
                // are.
                if (page != null && page.list != null) {
                    TestJobFragment.getAdapter(fragment).addDatas(page.list);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
