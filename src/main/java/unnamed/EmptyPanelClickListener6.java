package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * Second link of the empty panel of CheckJobsFragment: opens the Google+ page.
 */
public class EmptyPanelClickListener6 implements View.OnClickListener {
    private final CheckJobsFragment fragment;

    public EmptyPanelClickListener6(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://plus.google.example/company-page");
    }
}
