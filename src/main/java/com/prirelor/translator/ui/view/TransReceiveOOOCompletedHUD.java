/*
 * A process-wide singleton that overlays a completion alert on an Activity's content view. show
 * inflates a full-screen hud layout, adds it to android.R.id.content, and places a
 * TransReceiveOOOCompletedAlertView inside it, centered and with a computed left margin. The OK
 * button's click listener gets this HUD and the caller's listener. dismissHud removes the overlay
 * and clears the references, so the next show builds everything again.
 */
package com.prirelor.translator.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DensityUtil;
import com.prirelor.translator.ui.view.HUD.HUDOOOTranslatorFinishView$OnOkClickLister;
import com.prirelor.translator.ui.view.HUD.TransReceiveOOOCompletedAlertView;

import unnamed.TransReceiveOOOCompletedClickListener;

public class TransReceiveOOOCompletedHUD {

	private Context						context;

	private TransReceiveOOOCompletedAlertView			alertView;

	

	private ViewGroup						contentView;


	private ViewGroup						alertContainer;

	

	private ViewGroup						hudView;

	private static TransReceiveOOOCompletedHUD instance = new TransReceiveOOOCompletedHUD();

	/**
	 * One LayoutParams object is reused by every show, which overwrites its gravity and left
	 * margin each time.
	 */
	private final FrameLayout.LayoutParams	layoutParams;

	public static TransReceiveOOOCompletedHUD shareInstace() {
		return instance;
	}

	private TransReceiveOOOCompletedHUD() {
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);

	}

	/**
	 * 对话框消失
	 */
	public void dismissHud() {

		if (hudView != null) {
			hudView.removeAllViews();
			// contentView is kept after removal and is only replaced by the next show.
			contentView.removeView(hudView);
			hudView = null;
			alertView = null ;
		}


	}

	public void show(Context context, String job_id, String type,
			HUDOOOTranslatorFinishView$OnOkClickLister listener) {
		if (context == null) {
			return;
		}
		this.context = context;
		// An alert that exists and is visible is left unchanged. One that exists but is not shown
		// is removed and rebuilt.
		if (alertView != null && alertView.isShown()) {

		} else {
			dismissHud();

			// The context must be an Activity, because the cast is needed to reach its window's
			// content view.
			contentView = (ViewGroup) ((Activity) context).getWindow()
					.getDecorView()
					.findViewById(android.R.id.content);


			
			hudView = (ViewGroup) LayoutInflater
					.from(context)
					.inflate(R.layout.view_common_hud, null,false);
			
				hudView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				alertContainer = (ViewGroup) hudView.findViewById(R.id.am_alert_container);

			contentView.addView(hudView);

			alertView = (TransReceiveOOOCompletedAlertView) new TransReceiveOOOCompletedAlertView(context);

			alertView.findViewById(R.id.btn_translate_completed_ok_click).setOnClickListener(new TransReceiveOOOCompletedClickListener(this,listener));
			
			// 根据显示宽度重新设置边距

			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();

			this.layoutParams.gravity = Gravity.CENTER;
			// The display width is converted by DensityUtil.px2dip, reduced by 320 and halved; for
			// example, a converted width of 360 gives a margin of 20.
			this.layoutParams.leftMargin = (DensityUtil.px2dip(context, width) - 320) / 2;
			alertView.setLayoutParams(this.layoutParams);
			// job_id is passed to setMoney and type to setTime.
			alertView.setMoney(job_id);
			alertView.setTime(type);

			hudView.addView(alertView);

		}
	}
}
