package com.prirelor.translator.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Device UI facts the layouts adjust to.
 */
public class UIUtils {

    /**
     * Whether the device shows an on-screen navigation bar (the system's config_showNavigationBar).
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the system has no such resource, which is read as no
        // navigation bar.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }
}
