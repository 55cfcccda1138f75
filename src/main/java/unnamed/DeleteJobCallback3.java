package unnamed;

import android.widget.Toast;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Reply of the job delete of SearchJobsFragmentNew: the job leaves the list; a failure shows its message.
 */
public class DeleteJobCallback3 implements IApiCallBack {
    private final SearchJobsFragmentNew fragment;
    private final JobBean job;

    public DeleteJobCallback3(SearchJobsFragmentNew fragment, JobBean job) {
        this.fragment = fragment;
        this.job = job;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.dismisAlertLoadingView();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SearchJobsFragmentNew.getAdapter(fragment).removeData(job);
                }
            });
        }
    }

    @Override
    public void callFailed(final String failedMsg) {
        fragment.dismisAlertLoadingView();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragment.getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
