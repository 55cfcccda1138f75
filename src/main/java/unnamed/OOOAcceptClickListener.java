/*
 * Turns a click on a row's accept button into opening that job's detail screen. The job is looked
 * up through the fragment's adapter by the clicked position.
 */
package unnamed;

import com.prirelor.translator.adapter.SearchOOOJobsAdapter$OnItemAcceptBtnClickListener;
import com.prirelor.translator.fragment.OOOSearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Accept button of a row of OOOSearchJobsFragment: opens the one-on-one job, where it is taken.
 */
public class OOOAcceptClickListener implements SearchOOOJobsAdapter$OnItemAcceptBtnClickListener {
    private final OOOSearchJobsFragment fragment;

    public OOOAcceptClickListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemAcceptBtnClick(int position) {
        // The adapter item is cast to JobBean. If no job is found, the check below skips it and
        // nothing opens.
        JobBean job = (JobBean) OOOSearchJobsFragment.getAdapter(fragment).getItem(position);
        if (job != null) {
            OOOSearchJobsFragment.openJobDetailFrom(fragment, job);
        }
    }
}
