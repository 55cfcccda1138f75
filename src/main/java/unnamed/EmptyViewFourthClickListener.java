package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * Fourth link of the empty panel of SearchJobsFragmentNew: opens the Twitter page.
 */
public class EmptyViewFourthClickListener implements View.OnClickListener {
    private final SearchJobsFragmentNew fragment;

    public EmptyViewFourthClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://twitter.example/company-page");
    }
}
