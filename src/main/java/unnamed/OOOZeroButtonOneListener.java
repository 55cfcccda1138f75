package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.OOOSearchJobsFragment;

/**
 * First link of the empty panel of OOOSearchJobsFragment: opens the Facebook page.
 */
public class OOOZeroButtonOneListener implements View.OnClickListener {
    private final OOOSearchJobsFragment fragment;

    public OOOZeroButtonOneListener(OOOSearchJobsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fixed address is handed unchanged to the fragment's openBrowser on every click.
        fragment.openBrowser("https://www.facebook.example/company-page");
    }
}
