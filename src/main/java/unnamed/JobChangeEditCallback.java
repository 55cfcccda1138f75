package unnamed;

import android.widget.Toast;

import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.ui.view.HUD.HUDChangeEditJobView$OnBtnsLister;
import com.prirelor.translator.ui.view.HUD.PrirelorHUD;

/**
 * Ok of the edit HUD over CompleteJobsFrament: asks for the job to be opened for editing again;
 * once granted the list loads afresh, a refusal shows its message.
 */
public class JobChangeEditCallback implements HUDChangeEditJobView$OnBtnsLister, IApiCallBack {
    private final CompleteJobsFrament fragment;

    public JobChangeEditCallback(CompleteJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk(String jobId) {
        PrirelorHUD.getInstance().dismissHud();
        fragment.showAlertLoadingView();
        new JobsApiImpl().changeJobToEdit(jobId, this);
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.dismisAlertLoadingView();
        fragment.reflash();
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
