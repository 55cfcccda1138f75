/*
 * Offers to delete a job when its row is long-pressed, asking first in an AlertDialog. The
 * dialog's OK button calls delete, which subclasses override to use their own fragment type.
 * Cancel only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.CheckJobsFragment;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Long press on a row of CheckJobsFragment (admins only; JobLongClickListener and
 * OOOLongClickListener: the other job lists): asks whether to delete the job and deletes it on yes.
 */
public class CheckJobsLongClickListener implements AdapterView.OnItemLongClickListener {
    protected final BaseFragment fragment;

    public CheckJobsLongClickListener(CheckJobsFragment fragment) {
        this((BaseFragment) fragment);
    }

    protected CheckJobsLongClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The base version casts to CheckJobsFragment, so a subclass built with another fragment type
     * must override this.
     */
    protected void delete(JobBean job) {
        CheckJobsFragment.deleteJobFrom((CheckJobsFragment) fragment, job);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Returning false leaves the long press unconsumed; that happens for header or footer rows
        // with no JobBean, and for a fragment with no activity to host the dialog.
        if (!(item instanceof JobBean) || fragment.getActivity() == null) {
            return false;
        }
        // Final, so the OK handler deletes the job that was pressed, whatever happens to the list
        // before the tap.
        final JobBean job = (JobBean) item;
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.legacy_delete_job)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(job);
                    }
                }).show();
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
