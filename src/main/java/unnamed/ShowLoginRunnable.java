package unnamed;

import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.common.DeviceUtils;

/**
 * CustomerMenuActivityNew opened from a notification with no one signed in: offers the login
 * screen.
 */
public class ShowLoginRunnable implements Runnable {
    private final CustomerMenuActivityNew activity;

    public ShowLoginRunnable(CustomerMenuActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The login dialog is built on this activity.
        DeviceUtils.goLoginDialog(activity);
    }
}
