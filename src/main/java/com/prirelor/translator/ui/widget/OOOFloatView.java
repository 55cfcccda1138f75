/*
 * Provides a draggable floating TextView positioned through WindowManager. onTouchEvent records
 * where the finger grabbed the view, moves the window on each drag step, and treats a release
 * within 1dp of the press as a click. All instances share the static params object. The view must
 * already be attached through this windowManager, because updateWindowPosition calls
 * updateViewLayout.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DensityUtil;

public class OOOFloatView extends TextView {
    private final String TAG = OOOFloatView.class.getSimpleName();
    /**
     * This field is public and static, so one value applies to every instance. At its default of
     * 0, raw Y is used without adjustment.
     */
    public static int TOOL_BAR_HIGH = 0;//状态栏的高度
    private float touchOffsetX;//触摸点与view左上角的x坐标距离
    private float touchOffsetY;//触摸点与view左上角的Y坐标距离
    private float rawY; //当前触摸点的Y坐标距离
    private float rawX;//当前触摸点的X坐标距离
    private float downRawX;//down动作触摸屏幕的点的X坐标
    private float downRawY;//down动作触摸屏幕的点的Y坐标
    private float upRawX;//up动作触摸屏幕的点的X坐标
    public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


    public OOOFloatView(Context context) {
        super(context);
        this.setBackgroundResource(R.drawable.icon_ooo_float);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        // Recomputed for every event so that MOVE and UP both use the current finger position.
        rawY = event.getRawY() - TOOL_BAR_HIGH;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:

                upRawX = event.getRawX();

                /**触摸位移是否小于1dp，小于则视为点击*/
                if (Math.abs(downRawX - upRawX) < DensityUtil.dip2px(getContext(), 1)
                        && Math.abs(downRawY - event.getRawY()) < DensityUtil.dip2px(getContext(), 1)) {
                    Logger.e("bbbb");
                    this.performClick();
                    Logger.e(Math.abs(downRawX - upRawX)+"");
                } else {
                    Logger.e(Math.abs(downRawX - upRawX)+"");
                    updateWindowPosition();
                    touchOffsetY = touchOffsetX = 0;
                }
                break;
        }
        // Every event is consumed, so ordinary click listeners fire only through the performClick
        // call above.
        return true;
    }

    //重新更改view的位置
    private void updateWindowPosition() {

        // Subtracting the grab offset keeps the same point of the view under the finger. For
        // example, a finger at raw x 200 that grabbed the view 30px from its left edge puts the
        // window at x 170.
        params.x = (int) (rawX - touchOffsetX);
        params.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, params);
    }
}
