package unnamed;

import com.prirelor.translator.fragment.ActiveJobsFrament;

/**
 * ActiveJobsFrament has come into view: its jobs are loaded afresh.
 */
public class ActiveJobsVisibleRunnable implements Runnable {
    private final ActiveJobsFrament fragment;

    public ActiveJobsVisibleRunnable(ActiveJobsFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Reloads from the start rather than adding a page, so each time the fragment is shown it
        // lists the current jobs.
        fragment.reflash();
    }
}
