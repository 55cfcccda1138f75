package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * First link of the empty panel of SearchJobsFragmentNew: opens the Facebook page.
 */
public class EmptyViewClickListener implements View.OnClickListener {
    private final SearchJobsFragmentNew fragment;

    public EmptyViewClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://www.facebook.example/company-page");
    }
}
