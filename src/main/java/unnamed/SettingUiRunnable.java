/*
 * Sets SettingFragmentNew's notification and sound switches from the stored settings. A switch is
 * on only when its stored value is exactly "yes"; null or any other value turns it off.
 */
package unnamed;

import android.widget.Switch;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.SettingFragmentNew;
import com.prirelor.translator.mvp.bean.AppSettingManager;

/**
 * Settings of SettingFragmentNew stored: the switches show them.
 */
public class SettingUiRunnable implements Runnable {
    private final SettingFragmentNew fragment;

    public SettingUiRunnable(SettingFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A fragment with no view yet, or none any more, is skipped, so findViewById is never
        // called on null.
        if (fragment.getView() == null) {
            return;
        }
        ((Switch) fragment.getView().findViewById(R.id.sw_notification))
                .setChecked("yes".equals(AppSettingManager.getSetting("notification_switch")));
        ((Switch) fragment.getView().findViewById(R.id.sw_sound))
                .setChecked("yes".equals(AppSettingManager.getSetting("sound_switch")));
    }
}
