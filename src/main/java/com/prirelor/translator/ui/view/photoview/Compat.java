/*
 * Chooses between a newer and an older platform call, based on the running SDK level, for posting
 * animation work and for reading the pointer index packed into a MotionEvent action.
 */
package com.prirelor.translator.ui.view.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class Compat {

    private static final int ANIMATION_API_LEVEL = 16;

    public static void postOnAnimation(View target, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= ANIMATION_API_LEVEL) {
            postOnAnimationJellyBean(target, runnable);
        } else {
            // Below API 16 the runnable runs after a fixed 16 ms delay rather than on the next
            // animation frame.
            target.postDelayed(runnable, 16);
        }
    }

    @TargetApi(ANIMATION_API_LEVEL)
    private static void postOnAnimationJellyBean(View target, Runnable runnable) {
        target.postOnAnimation(runnable);
    }

    /**
     * Masks the action with 0xff00 and shifts it right by 8. For example, action 0x0105, a second
     * pointer going down, gives 0x0100 >> 8 = 1.
     */
    public static int getPointerIndex(int action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getPointerIndexHoneycomb(action);
        } else {
            return getPointerIndexLegacy(action);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getPointerIndexLegacy(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getPointerIndexHoneycomb(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
