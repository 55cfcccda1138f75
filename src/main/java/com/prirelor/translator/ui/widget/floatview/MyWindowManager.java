/*
 * Keeps at most one small, one big and one phone overlay window in static fields. Each create call
 * adds its view to the system WindowManager only while the field is null, and each remove call
 * takes the view off and clears the field. Layout params are built on a window's first creation
 * and reused after that. setStartDate seeds the elapsed-seconds counter, and updateUsedPercent
 * advances it and shows it on whichever small or phone window exists. getUsedPercentValue
 * separately derives a used-memory percentage from /proc/meminfo and ActivityManager.
 */
package com.prirelor.translator.ui.widget.floatview;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DensityUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 管理小悬浮窗、大悬浮窗和电话悬浮窗的创建与移除，并更新悬浮窗上显示的计时。
 *
 *          createSmallWindow(context) 新建小悬浮窗
 *
 *          removeSmallWindow(context) 移除小悬浮窗
 *
 *          createBigWindow(context) 新建大悬浮窗
 *
 *          removeBigWindow(context) 移除大悬浮窗
 *
 *          updateUsedPercent(context) 更新小悬浮窗和电话悬浮窗上的计时
 *
 *          createPhoneWindow(final Context context) 新建电话悬浮窗
 *
 *          removePhoneWindow 移除电话悬浮窗
 *
 *          setStartDate 设置时间
 */
public class MyWindowManager {

	/**
	 * Filled on first use by getActivityManager and reused afterwards.
	 */
	private static ActivityManager activityManager;

	/**
	 * Taken from the first context passed to getWindowManager; contexts passed later are ignored
	 * once it is set.
	 */
	private static WindowManager windowManager;

	// 大 -- 窗口的实例
	private static FloatWindowBigView bigWindowView;

	// 小-- 窗口的实例
	private static FloatWindowSmallView smallWindowView;

	// 电话-- 窗口的实例
	private static FloatWindowPhoneView phoneWindowView;

	// 小-- 窗口参数
	private static LayoutParams smallWindowParams;

	// 大-- 窗口参数
	private static LayoutParams bigWindowParams;

	// 电话-- 窗口参数
	private static LayoutParams phoneWindowParams;

	/**
	 * Epoch milliseconds the timer counts from; setStartDate keeps the previous value when passed
	 * 0.
	 */
	public static long startDate = 0;

	/**
	 * Elapsed seconds shown on the small and phone windows; set by setStartDate and incremented by
	 * updateUsedPercent.
	 */
	public static int second = 0;

	public static boolean mIsShowPhoneWindow = false ; 

	/**
	 * 是否是客户电话
	 */
	public static boolean mIsCustomerPhone = false;


	/**
	 * 创建电话 窗口
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createPhoneWindow(final Context context) {
		// Screen size is read on every call but only used when the params are first built.
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		if (phoneWindowView == null) {
			// mIsCustomerPhone is read here, at construction, so it must be set before this call
			// to affect the view.
			phoneWindowView = new FloatWindowPhoneView(context, mIsCustomerPhone);
			if (phoneWindowParams == null) {
				phoneWindowParams = new LayoutParams();
				phoneWindowParams.type = LayoutParams.TYPE_PHONE;
				phoneWindowParams.format = PixelFormat.RGBA_8888;
				phoneWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
				phoneWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				phoneWindowParams.width = DensityUtil.dip2px(context, 60);
				phoneWindowParams.height = DensityUtil.dip2px(context, 60);
				// x equal to the full screen width puts the left edge at the right screen edge,
				// and y at half the height puts the top at mid-screen.
				phoneWindowParams.x = screenWidth;
				phoneWindowParams.y = screenHeight / 2;
			}
			// The view gets the same params object that is passed to addView.
			phoneWindowView.setParams(phoneWindowParams);
			windowManager.addView(phoneWindowView, phoneWindowParams);
		}
	}

	/**
	 * 移除电话悬浮窗口。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removePhoneWindow(Context context) {
		if (phoneWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(phoneWindowView);
			// Clearing the field lets the next createPhoneWindow build a fresh view and makes
			// isWindowShowing report it gone.
			phoneWindowView = null;
		}
	}

	/**
	 * 创建一个小悬浮窗。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (smallWindowView == null) {
			smallWindowView = new FloatWindowSmallView(context);
			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				smallWindowParams.type = LayoutParams.TYPE_PHONE;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = DensityUtil.dip2px(context, 60);
				smallWindowParams.height = DensityUtil.dip2px(context, 60);
				smallWindowParams.x = screenWidth;
				smallWindowParams.y = screenHeight / 2;
			}
			smallWindowView.setParams(smallWindowParams);

			windowManager.addView(smallWindowView, smallWindowParams);
		}
	}

	/**
	 * 设置时间
	 *
	 */
	public static void setStartDate(long sd) {

		// Example: sd = now − 90000 gives second = 90; sd = 0 recomputes from the old startDate,
		// and if none was ever set, second becomes the whole epoch time in seconds.
		if (sd != 0) {
			startDate = sd;
		}

		// Integer division truncates, so 1999 ms counts as 1 second.
		second = (int) ((System.currentTimeMillis() - startDate) / 1000);
	}

	/**
	 * 将小悬浮窗口从屏幕上移除。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindowView);
			smallWindowView = null;
		}
	}

	/**
	 * 创建一个大悬浮窗。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createBigWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		if (bigWindowView == null) {
			bigWindowView = new FloatWindowBigView(context);
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				// Centres the window; for example, a 1080-wide screen and viewWidth 600 give x =
				// 540 − 300 = 240. Flags stay at their default, unlike the small and phone
				// windows.
				bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				bigWindowParams.type = LayoutParams.TYPE_PHONE;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
			}
			windowManager.addView(bigWindowView, bigWindowParams);
		}
	}

	/**
	 * 将大悬浮窗口从屏幕上移除。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeBigWindow(Context context) {
		if (bigWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindowView);
			bigWindowView = null;
		}
	}

	/**
	 * 更新悬浮窗口上的文字内容。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void updateUsedPercent(Context context) {

		// second is incremented once per window shown, so with both small and phone windows
		// present each call advances the counter by 2.
		if (smallWindowView != null) {
			TextView percentView = (TextView) smallWindowView.findViewById(R.id.percent);
			second++;
			percentView.setText(DateUtils.cal(second));
		}

		if (phoneWindowView != null) {
			TextView percentView = (TextView) phoneWindowView.findViewById(R.id.tv_float_window_time);
			second++;
			percentView.setText(DateUtils.cal(second));
		}
	}

	/**
	 * 是否有悬浮窗(包括小悬浮窗、大悬浮窗和电话悬浮窗)显示在屏幕上。
	 *
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		// Reflects only the static fields, which the remove methods clear.
		return smallWindowView != null || bigWindowView != null || phoneWindowView != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Lazy cache; the system service is looked up only once.
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
	 *
	 * @param context
	 *            可传入应用程序上下文。
	 * @return ActivityManager的实例，用于获取手机可用内存。
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return activityManager;
	}

	/**
	 * 计算当前已使用内存的百分比。
	 *
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 已使用内存的百分比，读取失败时返回"悬浮窗"。
	 */
	public static String getUsedPercentValue(Context context) {
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			// The first line reads like "MemTotal:  3900000 kB", and stripping non-digits below
			// leaves 3900000, in kB.
			String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
			br.close();
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll("\\D+", ""));
			// availMem is in bytes, so dividing by 1024 puts it in kB to match MemTotal.
			long availableSize = getAvailMemory(context) / 1024;
			// Example: total 4000000 kB and available 1000000 kB give 3000000 / 4000000 × 100 =
			// 75, returned as "75%".
			int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
			return percent + "%";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Label returned when reading /proc/meminfo throws an IOException.
		return "悬浮窗";
	}

	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 *
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 当前可用内存。
	 */
	private static long getAvailMemory(Context context) {
		// getMemoryInfo fills this object in place; availMem is read after the call.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = getActivityManager(context);
		activityManager.getMemoryInfo(mi);
		return mi.availMem;
	}
}
