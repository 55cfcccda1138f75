package unnamed;

import com.prirelor.translator.adapter.TestJobsAdapter;
import com.prirelor.translator.fragment.TestJobFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Practice button of a row of TestJobFragment: opens the test job in the workbench.
 */
public class AcceptTestJobClickListener implements TestJobsAdapter.OnItemPractiveBtnClickListener {
    private final TestJobFragment fragment;

    public AcceptTestJobClickListener(TestJobFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemAcceptBtnClick(boolean isTranslate, int position) {
        // Unlike the accept buttons, no request is made. The row's job opens straight away.
        TestJobFragment.startWorkbenchFrom(fragment, (JobBean) TestJobFragment.getAdapter(fragment).getItem(position));
    }
}
