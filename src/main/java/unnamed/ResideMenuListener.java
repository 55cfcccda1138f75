package unnamed;

import com.prirelor.translator.activity.translator.TranslatorMenuActivity;
import com.prirelor.translator.third.residemenu.ResideMenu;

/**
 * Side menu of TranslatorMenuActivity: the keyboard goes away when it opens.
 */
public class ResideMenuListener implements ResideMenu.OnMenuListener {
    private final TranslatorMenuActivity activity;

    public ResideMenuListener(TranslatorMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openMenu() {
        // The keyboard is hidden on every open; closing the menu leaves it as it is.
        activity.hideInput(activity);
    }

    @Override
    public void closeMenu() {
    }
}
