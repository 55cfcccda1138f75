package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.common.DeviceUtils;

/**
 * MenuActivity opened from a notification with no translator signed in: offers the login screen.
 */
public class AutoLoginRunnable implements Runnable {
    private final MenuActivity activity;

    public AutoLoginRunnable(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity is passed so the login offer appears over it.
        DeviceUtils.goLoginDialog(activity);
    }
}
