package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorMenuActivity;
import com.prirelor.translator.fragment.customer.CustomerActiveOrdersFramentNew;

/**
 * Active orders row in the side menu of TranslatorMenuActivity: shows them and closes the menu.
 */
public class ActiveOrdersClickListener implements View.OnClickListener {
    private final TranslatorMenuActivity activity;

    public ActiveOrdersClickListener(TranslatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new fragment is made on every tap, unlike MenuActivity's profile, which is reused.
        TranslatorMenuActivity.showFragmentFor(activity, new CustomerActiveOrdersFramentNew());
        TranslatorMenuActivity.resideMenuOf(activity).closeMenu();
    }
}
