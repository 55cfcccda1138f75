/*
 * Runs a once-a-second Timer whose task posts window work to the main handler. With no floating
 * window showing, it creates the phone window when MyWindowManager.mIsShowPhoneWindow is set and
 * the small window otherwise. With a window showing, it calls updateUsedPercent instead.
 * Destroying the service removes all three windows and stops the timer, and the floating views
 * read the static ids when tapped.
 */
package com.prirelor.translator.ui.widget.floatview;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动窗口
 */
public class FloatWindowService extends Service {

	/**
	 * 用于在线程中创建或移除悬浮窗。
	 */
	private Handler mainHandler = new Handler();

	/**
	 * 定时器，定时进行检测当前应该创建还是移除悬浮窗。
	 */
	private Timer timer;

	/**
	 * Static so the floating views can read them without a service reference; each stays null
	 * until assigned.
	 */
	public static String jobId;
	public static String phoneCustomerId;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients can start this service but not bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps repeated start commands from adding timers; the first poll runs at
		// once.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new WindowPollTask(), 0, 1000);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Posted rather than run inline, so the windows are removed after onDestroy returns, on
		// the thread that created the handler.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MyWindowManager
						.removeSmallWindow(getApplicationContext());
				MyWindowManager
						.removeBigWindow(getApplicationContext());
				MyWindowManager
						.removePhoneWindow(getApplicationContext());
			}
		});
		timer.cancel();
		timer = null;
		stopForeground(true);// 停止前台服务--参数：表示是否移除之前的通知
	}

	/**
	 * 是否显示悬浮对话框的定时任务
	 */
	class WindowPollTask extends TimerTask {

		@Override
		public void run() {

			if (!MyWindowManager.isWindowShowing()) { // 没有显示悬浮对话框

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (MyWindowManager.mIsShowPhoneWindow)
							MyWindowManager
									.createPhoneWindow(getApplicationContext());
						else
							MyWindowManager
									.createSmallWindow(getApplicationContext());
					}
				});
			} else if (MyWindowManager.isWindowShowing()) { // 已经显示悬浮对话框

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager
								.updateUsedPercent(getApplicationContext());
					}
				});
			}
		}
	}

	private boolean isLauncherOnTop() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		return getHomePackageNames().contains(
				tasksInfo.get(0).topActivity.getPackageName());
	}

	/**
	 * Collects the package of every activity resolving the HOME intent with MATCH_DEFAULT_ONLY;
	 * isLauncherOnTop tests the top task's package against this list.
	 */
	private List<String> getHomePackageNames() {
		List<String> homePackageNames = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeResolveInfos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo homeResolveInfo : homeResolveInfos) {
			homePackageNames.add(homeResolveInfo.activityInfo.packageName);
		}
		return homePackageNames;
	}
}
