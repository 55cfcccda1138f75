/*
 * Draggable floating view placed through WindowManager. A touch down records the finger's offset
 * inside the view, each move rewrites the layout params so the view follows the finger, and a
 * release near the down point opens a live interpretation screen. setParams must supply the
 * window's params before the first drag.
 */
package com.prirelor.translator.ui.widget.floatview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.liveInterpretation.CustomerLiveInterpretationActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorLiveInterpretationActivity;
import com.prirelor.translator.app.R;

import java.lang.reflect.Field;

/**
 * 浮动窗口
 */
public class FloatWindowPhoneView extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * 记录状态栏高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float rawX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float rawY;

	/**
	 * 记录手指按下时在屏幕上的横坐标值
	 */
	private float downRawX;

	/**
	 * 记录手指按下时在屏幕上的纵坐标值
	 */
	private float downRawY;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float touchX;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float touchY;
	/**
	 * When true a tap opens CustomerLiveInterpretationActivity, otherwise TranslatorLiveInterpretationActivity with the customer id.
	 */
	private boolean showMap = false;

	/**
	 * Inflates float_window_phone and overwrites the static size fields with its declared
	 * layout-param values, which any earlier instance had set too.
	 */
	public FloatWindowPhoneView(Context context, boolean map) {
		super(context);

		showMap = map;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_phone, this);
		View view = findViewById(R.id.rl_phone_window);
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		TextView tvtime = (TextView) findViewById(R.id.tv_float_window_time);

	}

	/**
	 * Returns true for every event so the view keeps receiving the move and up events of the
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();

			downRawX = event.getRawX();
			downRawY = event.getRawY() - getStatusBarHeight();

			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			rawX = event.getRawX();
			rawY = event.getRawY() - getStatusBarHeight();
			updatePosition();
			break;
		// UP compares the down point with the last DOWN or MOVE position; down at (100, 200) and a
		// last move at (106, 195) give gaps of 6 and 5, both under 10, so it is a tap.
		case MotionEvent.ACTION_UP:
			// 如果手指离开屏幕时，没有移动，点击事件
			if (Math.abs(downRawX - rawX) < 10 && Math.abs(downRawY - rawY) < 10)
				openMapActivity();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updatePosition() {
		// Keeps the finger over the same spot of the view: a touch at (20, 30) inside it with the
		// finger at (300, 530) puts the window at (280, 500).
		layoutParams.x = (int) (rawX - touchX);
		layoutParams.y = (int) (rawY - touchY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 打开地图页面
	 */
	private void openMapActivity() {
		Intent intent = new Intent();
		if (showMap == true)
			intent.setClass(getContext(), CustomerLiveInterpretationActivity.class);
		else {
			intent.setClass(getContext(), TranslatorLiveInterpretationActivity.class);
			intent.putExtra("customer_id",
					FloatWindowService.phoneCustomerId);
		}
		// Android needs this flag when the starting context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Caches in a static field shared by every instance; if the lookup fails the value stays
		// 0, y is not shifted, and the lookup is retried on the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
