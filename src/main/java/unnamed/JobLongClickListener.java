package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SearchJobsFragmentNew;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Long press on a row of SearchJobsFragmentNew (admins only): asks whether to delete the job and
 * deletes it on yes.
 */
public class JobLongClickListener implements AdapterView.OnItemLongClickListener {
    private final SearchJobsFragmentNew fragment;

    public JobLongClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof JobBean) || fragment.getActivity() == null) {
            return false;
        }
        final JobBean job = (JobBean) item;
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.legacy_delete_job)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SearchJobsFragmentNew.deleteJobFrom(fragment, job);
                    }
                }).show();
        return true;
    }
}
