package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.third.residemenu.ResideMenu;

/**
 * Side menu of MenuActivity: each time it opens it shows the stored translator afresh.
 */
public class ResideMenuListener2 implements ResideMenu.OnMenuListener {
    private final MenuActivity activity;

    public ResideMenuListener2(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openMenu() {
        // Redrawn on every open, so a translator changed since the last open shows current.
        activity.reflashRightView(false);
    }

    @Override
    public void closeMenu() {
    }
}
