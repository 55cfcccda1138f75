package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * Second link of the empty panel of OOOSearchJobsFragment: opens the Google+ page.
 */
public class ZeroResultButtonTwoListener implements View.OnClickListener {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultButtonTwoListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The address is fixed here; ZeroResultSecondClickListener opens the same page for
        // SearchJobsFragmentNew.
        fragment.openBrowser("https://plus.google.example/company-page");
    }
}
