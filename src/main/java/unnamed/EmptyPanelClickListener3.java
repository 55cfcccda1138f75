package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.CheckJobsFragment;

/**
 * Third link of the empty panel of CheckJobsFragment: opens the LinkedIn page.
 */
public class EmptyPanelClickListener3 implements View.OnClickListener {
    private final CheckJobsFragment fragment;

    public EmptyPanelClickListener3(CheckJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The link is fixed here rather than read from settings, and the fragment opens it in a
        // browser.
        fragment.openBrowser("https://www.linkedin.example/company/company-page");
    }
}
