package unnamed;

import com.prirelor.translator.activity.customer.OOOCustomerActivity;

import java.util.TimerTask;

/**
 * Poll of OOOCustomerActivity: each run asks for the job's status again.
 */
public class PollJobTask extends TimerTask {
    private final OOOCustomerActivity activity;

    public PollJobTask(OOOCustomerActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer's own thread, not the UI thread; checkJobStatus is called from there.
     */
    @Override
    public void run() {
        OOOCustomerActivity.getPersenter(activity).checkJobStatus();
    }
}
