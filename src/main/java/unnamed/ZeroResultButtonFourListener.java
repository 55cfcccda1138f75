package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * Fourth link of the empty panel of OOOSearchJobsFragment: opens the Twitter page.
 */
public class ZeroResultButtonFourListener implements View.OnClickListener {
    private final OOOSearchJobsFragment fragment;

    public ZeroResultButtonFourListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The address is fixed here; SearchJobsFragmentNew has its own listener for the same link.
        fragment.openBrowser("https://twitter.example/company-page");
    }
}
