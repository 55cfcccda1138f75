/*
 * Reads the tapped item from the AdapterView and opens it through
 * ActiveJobsFrament.openWorkbenchFrom.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.fragment.ActiveJobsFrament;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Job row of ActiveJobsFrament: opens the job in the workbench.
 */
public class ActiveJobsItemClickListener implements AdapterView.OnItemClickListener {
    private final ActiveJobsFrament fragment;

    public ActiveJobsItemClickListener(ActiveJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that isn't a JobBean, null included, is ignored, so a tap on a non-job row does
        // nothing.
        if (item instanceof JobBean) {
            ActiveJobsFrament.openWorkbenchFrom(fragment, (JobBean) item);
        }
    }
}
