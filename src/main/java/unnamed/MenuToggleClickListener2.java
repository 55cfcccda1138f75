/*
 * Same menu-button action as MenuToggleClickListener, but for MenuActivity, whose menu is fetched
 * through getMenu.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.third.residemenu.ResideMenu;

/**
 * Menu button of MenuActivity: opens the side menu.
 */
public class MenuToggleClickListener2 implements View.OnClickListener {
    private final MenuActivity activity;

    public MenuToggleClickListener2(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the menu from the left side.
        MenuActivity.getMenu(activity).openMenu(ResideMenu.DIRECTION_LEFT);
    }
}
