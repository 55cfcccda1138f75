/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu, not served): takes the activity's
 * content and shows either it or the menu layout behind it; toggle switches between the two.
 * No sliding animation, shadow or fading.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private OnOpenedListener openedListener;

    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content views above the menu and puts this view in their place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored: content is always moved, whereas the library can also slide the
        // whole window.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behind, true);
    }

    /**
     * These six setters do nothing here, whereas the library applies the shadow, offset, fade and
     * touch mode.
     */
    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == View.VISIBLE;
    }

    /**
     * animate is ignored: the views swap at once instead of sliding.
     */
    public void showContent(boolean animate) {
        behind.setVisibility(View.GONE);
        above.setVisibility(View.VISIBLE);
    }

    public void showMenu(boolean animate) {
        behind.setVisibility(View.VISIBLE);
        above.setVisibility(View.GONE);
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent(true);
        } else {
            showMenu(true);
        }
    }
}
