package unnamed;

import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.view.TransReceiveOOOCompletedHUD;

/**
 * The translator's one-on-one job has finished while CustomerMenuActivityNew shows: the completed
 * alert shows what it earned and how long it took.
 */
public class FinishJobRunnable implements Runnable {
    private final CustomerMenuActivityNew activity;
    private final JobBean job;

    public FinishJobRunnable(CustomerMenuActivityNew activity, JobBean job) {
        this.activity = activity;
        this.job = job;
    }

    @Override
    public void run() {
        // A null job shows no alert at all.
        if (job != null) {
            // spend_time goes in as text because the alert takes a string; the last argument is
            // left null.
            TransReceiveOOOCompletedHUD.shareInstace().show(activity, job.total, String.valueOf(job.spend_time), null);
        }
    }
}
