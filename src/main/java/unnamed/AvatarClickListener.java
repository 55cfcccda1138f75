package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorMenuActivity;
import com.prirelor.translator.fragment.customer.CustomerUserInfoFragment;

/**
 * Avatar in the side menu of TranslatorMenuActivity: shows the customer's profile and closes the menu.
 */
public class AvatarClickListener implements View.OnClickListener {
    private final TranslatorMenuActivity activity;

    public AvatarClickListener(TranslatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new profile fragment is made on every tap. The menu closes after it is shown.
        TranslatorMenuActivity.showFragmentFor(activity, new CustomerUserInfoFragment());
        TranslatorMenuActivity.resideMenuOf(activity).closeMenu();
    }
}
