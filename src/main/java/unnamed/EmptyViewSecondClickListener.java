package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * Second link of the empty panel of SearchJobsFragmentNew: opens the Google+ page.
 */
public class EmptyViewSecondClickListener implements View.OnClickListener {
    private final SearchJobsFragmentNew fragment;

    public EmptyViewSecondClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://plus.google.example/company-page");
    }
}
