/*
 * Stand-in for AndroidPicker's ConvertUtils (cn.qqtheme.framework, not served).
 */
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    /** Density-independent pixels to pixels. */
    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
