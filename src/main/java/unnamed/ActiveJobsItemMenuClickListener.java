/*
 * Looks up the job at the tapped position and builds an AlertDialog that lists five action labels.
 * On a pick it calls the matching static helper of ActiveJobsFrament with that job.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.ProjectAdapterNew$OnItemMenuClickListener;
import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Menu button of a row of ActiveJobsFrament: offers the job's other actions (edit, review source
 * or target, finish, add to calendar) and runs the one picked.
 */
public class ActiveJobsItemMenuClickListener implements ProjectAdapterNew$OnItemMenuClickListener {
    private final ActiveJobsFrament fragment;

    public ActiveJobsItemMenuClickListener(ActiveJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnItemMenuClick(int postion) {
        final JobBean job = (JobBean) ActiveJobsFrament.getAdapter(fragment).getItem(postion);
        // Stops if there is no job at that position or the fragment has no activity, since the
        // dialog needs an Activity to show in.
        if (job == null || fragment.getActivity() == null) {
            return;
        }
        // The order of this array sets the which index used below: 0 edit, 1 review source, 2
        // review target, 3 finish, 4 calendar.
        String[] actions = {fragment.getString(R.string.editJobText), fragment.getString(R.string.legacy_review_source),
                fragment.getString(R.string.legacy_review_target), fragment.getString(R.string.finish_job),
                fragment.getString(R.string.legacy_add_to_calendar)};
        new AlertDialog.Builder(fragment.getActivity()).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ActiveJobsFrament.openEditTranslateFrom(fragment, job);
                } else if (which == 1) {
                    ActiveJobsFrament.openReviewSourceFrom(fragment, job);
                } else if (which == 2) {
                    ActiveJobsFrament.openReviewTargetFrom(fragment, job);
                } else if (which == 3) {
                    ActiveJobsFrament.finishJobFrom(fragment, job);
                } else {
                    ActiveJobsFrament.addToCalendarFrom(fragment, job);
                }
            }
        }).show();
    }
}
