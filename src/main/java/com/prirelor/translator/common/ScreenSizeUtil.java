package com.prirelor.translator.common;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenSizeUtil {

    /**
     * Follows the current orientation, so the value changes after a rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
