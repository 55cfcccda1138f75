package unnamed;

import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.ui.view.HUD.HUDChangeEditJobView$OnBtnsLister;
import com.prirelor.translator.ui.view.HUD.PrirelorHUD;

/**
 * Ok of the edit HUD over CompleteJobsFrament: asks for the job to be opened for editing again;
 * the reply is handled as FinishJobCallback's (the list loads afresh, a refusal shows its message).
 */
public class JobChangeEditCallback extends FinishJobCallback implements HUDChangeEditJobView$OnBtnsLister {

    public JobChangeEditCallback(CompleteJobsFrament fragment) {
        super(fragment);
    }

    @Override
    public void onOk(String jobId) {
        // The HUD closes first, then the loading view covers the request until the reply clears
        // it.
        PrirelorHUD.getInstance().dismissHud();
        fragment.showAlertLoadingView();
        // This object is the reply handler, so success reloads the list and a refusal shows its
        // message.
        new JobsApiImpl().changeJobToEdit(jobId, this);
    }
}
