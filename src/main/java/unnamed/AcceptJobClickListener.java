package unnamed;

import com.prirelor.translator.adapter.CheckJobsAdapter$OnItemAcceptBtnClickListener;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Accept button of a row of SearchJobsFragmentNew: asks to take the job; the fragment opens it once granted.
 */
public class AcceptJobClickListener implements CheckJobsAdapter$OnItemAcceptBtnClickListener {
    private final SearchJobsFragmentNew fragment;

    public AcceptJobClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemAcceptBtnClick(int position) {
        JobBean job = (JobBean) SearchJobsFragmentNew.getAdapter(fragment).getItem(position);
        // If the row has no job, nothing is sent and no loading view is shown.
        if (job != null) {
            // The loading view is shown before the request, so it covers the whole wait for the
            // accept.
            fragment.showAlertLoadingView();
            SearchJobsFragmentNew.getPresenter(fragment).loadAcceptJob(job.id);
        }
    }
}
