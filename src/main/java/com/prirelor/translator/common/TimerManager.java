package com.prirelor.translator.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器
 */
public class TimerManager {

	private Timer timer = null;
	private int elapsedSeconds=0;// 计时器计时

	/**
	 * 时间统计
	 */
	public void timerCount(final int seconds) {
		// Cancelling first resets the count to zero, so each call starts a fresh countdown instead
		// of running two timers.
		timerCancel();

		timer = new Timer();
		// The task first runs with no delay, so for seconds = 3 the callback fires about 2 seconds
		// after the call, on the third tick.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				elapsedSeconds ++;
				if (elapsedSeconds >= seconds) {
					// The callback runs on the timer's background thread, not the UI thread.
					timerCancel();//time is enough cancel timer
					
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
			// The count is reset only when a timer existed.
			elapsedSeconds = 0;
		}
	}


	//set timer over interface
	public interface TimerCallbackInterface{
		public void countTimeOver();
	}

	private TimerCallbackInterface callbackListener;
	
	public void setTimerCallbackListener(TimerCallbackInterface listener){
		callbackListener = listener;
	}

}
