package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.SearchJobsFragmentNew;

/**
 * Third link of the empty panel of SearchJobsFragmentNew: opens the LinkedIn page.
 */
public class EmptyViewThirdClickListener implements View.OnClickListener {
    private final SearchJobsFragmentNew fragment;

    public EmptyViewThirdClickListener(SearchJobsFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in the
        // browser.
        fragment.openBrowser("https://www.linkedin.example/company/company-page");
    }
}
