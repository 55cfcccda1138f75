/*
 * Opens a job when a row of the activity's list is tapped. The row's object is read from the
 * AdapterView itself, not from a stored adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.activity.OOOJobListActivity;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Job row of OOOJobListActivity: opens the job.
 */
public class OOOJobListItemClickListener implements AdapterView.OnItemClickListener {
    private final OOOJobListActivity activity;

    public OOOJobListItemClickListener(OOOJobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // instanceof is false for a null item and for any row that does not hold a JobBean, so
        // such taps do nothing.
        if (item instanceof JobBean) {
            OOOJobListActivity.openJob(activity, (JobBean) item);
        }
    }
}
