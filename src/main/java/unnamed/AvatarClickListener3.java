/*
 * Shows the translator profile that MenuActivity holds, then closes its side menu. The profile
 * fragment is built on the first tap and kept in the activity, so later taps reuse the same
 * instance.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.fragment.translator.TranslatorInfoFragment;

/**
 * Avatar in the side menu of MenuActivity: shows the translator's profile and closes the menu.
 */
public class AvatarClickListener3 implements View.OnClickListener {
    private final MenuActivity activity;

    public AvatarClickListener3(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TranslatorInfoFragment info = MenuActivity.getInfoFragment(activity);
        if (info == null) {
            // setInfoFragment returns the stored fragment, so info refers to the instance the
            // activity now keeps.
            info = MenuActivity.setInfoFragment(activity, new TranslatorInfoFragment());
        }
        activity.changeFragment(info);
        MenuActivity.getMenu(activity).closeMenu();
    }
}
