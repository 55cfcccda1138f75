package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * Fourth link of the empty panel of CheckJobsFragment: opens the Twitter page.
 */
public class EmptyPanelClickListener4 implements View.OnClickListener {
    private final CheckJobsFragment fragment;

    public EmptyPanelClickListener4(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://twitter.example/company-page");
    }
}
