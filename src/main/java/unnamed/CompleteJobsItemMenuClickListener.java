/*
 * Turns a tap on a row's menu into a three-item dialog, and the picked item's index chooses one of
 * three static helpers on the fragment. The row's job is looked up once, when the menu opens, and
 * the dialog's click handler then uses that same job.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.ProjectAdapterNew$OnItemMenuClickListener;
import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Menu button of a row of CompleteJobsFrament: offers the review of source or target and the
 * request to edit the job again, and runs the one picked.
 */
public class CompleteJobsItemMenuClickListener implements ProjectAdapterNew$OnItemMenuClickListener {
    private final CompleteJobsFrament fragment;

    public CompleteJobsItemMenuClickListener(CompleteJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemMenuClick(int postion) {
        // The job is read from the fragment's adapter by row position, and the cast expects every
        // item there to be a JobBean.
        final JobBean job = (JobBean) CompleteJobsFrament.getAdapter(fragment).getItem(postion);
        // With no item, or with the fragment detached (it has no activity to build the dialog on),
        // no dialog is shown.
        if (job == null || fragment.getActivity() == null) {
            return;
        }
        // The order of this array sets the indexes below: 0 is source review, 1 is target review,
        // 2 is edit.
        String[] actions = {fragment.getString(R.string.legacy_review_source),
                fragment.getString(R.string.legacy_review_target), fragment.getString(R.string.Edit)};
        new AlertDialog.Builder(fragment.getActivity()).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CompleteJobsFrament.openSourceReviewFrom(fragment, job);
                } else if (which == 1) {
                    CompleteJobsFrament.openTargetReviewFrom(fragment, job);
                } else {
                    // Index 2, and any index other than 0 or 1, goes to the edit request.
                    CompleteJobsFrament.showEditHudFrom(fragment, job);
                }
            }
        }).show();
    }
}
