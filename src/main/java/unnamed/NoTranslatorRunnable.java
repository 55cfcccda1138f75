package unnamed;

import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;

/**
 * No translator signed in for TranslatorDasboardFragmentNew: nothing is loaded, so the refresh
 * ends.
 */
public class NoTranslatorRunnable implements Runnable {
    private final TranslatorDasboardFragmentNew fragment;

    public NoTranslatorRunnable(TranslatorDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Ends the spinner, which would otherwise keep turning because no load was started that
        // could end it.
        TranslatorDasboardFragmentNew.getRefreshLayout(fragment).setRefreshing(false);
    }
}
