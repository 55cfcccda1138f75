package unnamed;

import com.prirelor.translator.fragment.SettingFragmentNew;

/**
 * Worker of the clean-disk row of SettingFragmentNew: deletes the app's files on the external
 * storage.
 */
public class CleanDataRunnable implements Runnable {
    private final SettingFragmentNew fragment;

    public CleanDataRunnable(SettingFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The deleting itself belongs to the fragment; this only wraps it to be run elsewhere.
        fragment.cleanDate();
    }
}
