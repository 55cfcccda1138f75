/*
 * Counts whole seconds on a background Timer and reports through TimerCallbackInterface when a
 * limit is reached, optionally with an earlier one-time warning; count is shared by both
 * timerCount variants and reset by timerCancel.
 */
package com.prirelor.translator.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */
public class TimerManager {

	private Timer timer = null;
	public int count=0;// 计时器计时

	/**
	 * 时间统计
	 */
	public void timerCount(final int seconds) {
		timerCancel();

		timer = new Timer();
		// Ticks at once and then every second, so with seconds = 3 count reaches 3 about two
		// seconds after the call; callbacks run on the Timer thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				count ++;
				if (count >= seconds) {
					timerCancel();//time is enough cancel timer
					
					if (callbackListener != null) {
						callbackListener.countTimeOver();
					}
				}
			}
		}, 0, 1 * 1000L);
	}

	/**
	 * 等待时间到时提示一次（countTimeOverWithOverTime），取消时间到时结束（countTimeOver）
	 */
	public void timerCount(int cancelSeconds, int waitSeconds) {
		timerCount(cancelSeconds, waitSeconds, false);
	}

	/**
	 * isContinue 为 true 时从已设置的 count 继续计时
	 */
	public void timerCount(final int cancelSeconds, final int waitSeconds, boolean isContinue) {
		// Read before timerCancel, which zeroes count.
		int start = isContinue ? count : 0;
		timerCancel();
		count = start;

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				count ++;
				// Fires once, only on an exact match; if waitSeconds equals cancelSeconds, both
				// callbacks fire on the same tick.
				if (count == waitSeconds && callbackListener != null) {
					callbackListener.countTimeOverWithOverTime();
				}
				if (count >= cancelSeconds) {
					timerCancel();

					if (callbackListener != null) {
						callbackListener.countTimeOver();
					}
				}
			}
		}, 0, 1 * 1000L);
	}

	public void timerCancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			count = 0;
		}
	}


	//set timer over interface
	public interface TimerCallbackInterface{
		public void countTimeOver();

		// 等待时间到（取消时间未到）
		default void countTimeOverWithOverTime() {
		}
	}

	private TimerCallbackInterface callbackListener;
	
	public void setTimerCallbackListener(TimerCallbackInterface listener){
		callbackListener = listener;
	}

}
