package unnamed;

import android.view.View;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.fragment.SettingFragmentNew;

/**
 * Settings entry in the side menu of MenuActivity: shows the translator's settings and closes the
 * menu.
 */
public class MenuTextClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    public MenuTextClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new settings fragment is shown first, and the side menu is closed after it.
        activity.changeFragment(SettingFragmentNew.newInstance("translator"));
        MenuActivity.getMenu(activity).closeMenu();
    }
}
