/*
 * Opens TranslatorMenuActivity's reside menu from the left when the menu button is tapped.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.activity.translator.TranslatorMenuActivity;
import com.prirelor.translator.third.residemenu.ResideMenu;

/**
 * Menu button of TranslatorMenuActivity: opens the side menu.
 */
public class MenuToggleClickListener implements View.OnClickListener {
    private final TranslatorMenuActivity activity;

    public MenuToggleClickListener(TranslatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu comes from the activity's static resideMenuOf accessor; DIRECTION_LEFT picks
        // the left-hand menu.
        TranslatorMenuActivity.resideMenuOf(activity).openMenu(ResideMenu.DIRECTION_LEFT);
    }
}
