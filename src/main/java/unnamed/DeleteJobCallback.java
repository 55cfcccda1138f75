/*
 * Takes its fragment field and its failure handling from FinishJobCallback, and changes only the
 * success path: the one job is removed instead of the list being reloaded. adapter() lets
 * subclasses point that removal at their own fragment's list.
 */
package unnamed;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Reply of the job delete of CheckJobsFragment (DeleteJobCallback2/3: the other job lists): the
 * job leaves the list; a failure shows its message.
 */
public class DeleteJobCallback extends FinishJobCallback {
    /**
     * The job to remove is fixed when the request is made.
     */
    private final JobBean job;

    public DeleteJobCallback(CheckJobsFragment fragment, JobBean job) {
        this((BaseFragment) fragment, job);
    }

    /**
     * Subclasses use this constructor to pass other fragment types.
     */
    protected DeleteJobCallback(BaseFragment fragment, JobBean job) {
        super(fragment);
        this.job = job;
    }

    protected TWBaseAdapter adapter() {
        return CheckJobsFragment.getAdapter((CheckJobsFragment) fragment);
    }

    /**
     * First the loading view closes, then the removal is posted to the main thread; if the
     * fragment has no activity, the removal is skipped.
     */
    @Override
    public void callSuccess(BaseApiResponse response) {
        fragment.dismisAlertLoadingView();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adapter() is called inside the runnable, so an override decides which list
                    // loses the job.
                    adapter().removeData(job);
                }
            });
        }
    }
}
