package unnamed;

import com.prirelor.translator.adapter.CheckJobsAdapter$OnItemAcceptBtnClickListener;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Accept button of a row of CheckJobsFragment: asks to take the job; the fragment opens it once granted.
 */
public class AcceptJobClickCallback implements CheckJobsAdapter$OnItemAcceptBtnClickListener {
    private final CheckJobsFragment fragment;

    public AcceptJobClickCallback(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemAcceptBtnClick(int position) {
        JobBean job = (JobBean) CheckJobsFragment.getAdapter(fragment).getItem(position);
        // If the row has no job, no request is sent and no loading view is shown.
        if (job != null) {
            // The loading view is shown before the request, so it is up while the accept is
            // pending.
            fragment.showAlertLoadingView();
            CheckJobsFragment.getPresenter(fragment).loadAcceptJob(job.id);
        }
    }
}
