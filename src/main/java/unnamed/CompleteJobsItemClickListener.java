/*
 * Opens the translation review for a tapped job row by handing its JobBean to CompleteJobsFrament.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.fragment.CompleteJobsFrament;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Job row of CompleteJobsFrament: opens the review of the translation.
 */
public class CompleteJobsItemClickListener implements AdapterView.OnItemClickListener {
    private final CompleteJobsFrament fragment;

    public CompleteJobsItemClickListener(CompleteJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes through the list's own adapter, so header or footer rows give a
        // non-JobBean item, and the instanceof check makes those taps do nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof JobBean) {
            CompleteJobsFrament.openTargetReviewFrom(fragment, (JobBean) item);
        }
    }
}
