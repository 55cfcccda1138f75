package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * First link of the empty panel of CheckJobsFragment: opens the Facebook page.
 */
public class EmptyPanelClickListener1 implements View.OnClickListener {
    private final CheckJobsFragment fragment;

    public EmptyPanelClickListener1(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://www.facebook.example/company-page");
    }
}
