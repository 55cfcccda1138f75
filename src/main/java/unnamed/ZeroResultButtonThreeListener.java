package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * Third link of the empty panel of OOOSearchJobsFragment: opens the LinkedIn page.
 */
public class ZeroResultButtonThreeListener implements View.OnClickListener {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultButtonThreeListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The address is fixed here; ZeroResultThirdClickListener opens the same page for
        // SearchJobsFragmentNew.
        fragment.openBrowser("https://www.linkedin.example/company/company-page");
    }
}
