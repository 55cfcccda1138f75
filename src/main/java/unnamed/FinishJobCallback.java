package unnamed;

import android.widget.Toast;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.fragment.common.BaseFragment;

/**
 * Reply of the finish request of ActiveJobsFrament (JobChangeEditCallback: of the edit request of
 * CompleteJobsFrament): the job leaves the list as it loads afresh; a failure shows its message
 * (DeleteJobCallback and ProfileUpdateCallback fail the same way).
 */
public class FinishJobCallback implements IApiCallBack {
    protected final BaseFragment fragment;

    public FinishJobCallback(ActiveJobsFrament fragment) {
        this((BaseFragment) fragment);
    }

    /**
     * Lets subclasses pass any BaseFragment, while the public constructor takes only
     * ActiveJobsFrament.
     */
    protected FinishJobCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.dismisAlertLoadingView();
        // The list is reloaded, so the job drops out with the fresh data instead of being removed
        // here.
        fragment.reflash();
    }

    @Override
    public void callFailed(final String failedMsg) {
        fragment.dismisAlertLoadingView();
        // A detached fragment has no activity, and then the message is dropped.
        if (fragment.getActivity() != null) {
            // A Toast has to be made on the UI thread, and this reply may arrive off it.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragment.getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
