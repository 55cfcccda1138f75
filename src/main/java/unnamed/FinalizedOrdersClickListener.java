package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorMenuActivity;
import com.prirelor.translator.fragment.customer.CustomerFinalizedOrderFragment;

/**
 * Finalized orders row in the side menu of TranslatorMenuActivity: shows them and closes the menu.
 */
public class FinalizedOrdersClickListener implements View.OnClickListener {
    private final TranslatorMenuActivity activity;

    public FinalizedOrdersClickListener(TranslatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new fragment is built on every tap, so no earlier instance is reused.
        TranslatorMenuActivity.showFragmentFor(activity, new CustomerFinalizedOrderFragment());
        // The menu closes only after the fragment swap, so it closes over the new screen.
        TranslatorMenuActivity.resideMenuOf(activity).closeMenu();
    }
}
