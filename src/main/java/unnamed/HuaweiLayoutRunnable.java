package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;

/**
 * TranslatorDasboardFragmentNew on a Huawei build: the payments and balance tiles are not offered.
 */
public class HuaweiLayoutRunnable implements Runnable {
    private final TranslatorDasboardFragmentNew fragment;

    public HuaweiLayoutRunnable(TranslatorDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Both tiles go GONE so they leave no gap; as view work this must run on the UI thread.
        TranslatorDasboardFragmentNew.getPaymentsLayout(fragment).setVisibility(View.GONE);
        TranslatorDasboardFragmentNew.getBalanceLayout(fragment).setVisibility(View.GONE);
    }
}
