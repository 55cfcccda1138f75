/*
 * A single shared overlay that puts an ImageAlertView over an Activity's content area. show()
 * inflates hud_normal as a full-size root, adds it to android.R.id.content, lets any touch on its
 * mask close it and adds the alert, whose OK button also closes it. dismissHud() empties and
 * detaches the root and clears the references, so the next show() builds everything again.
 */
package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

public class ImageAlertHUD {

	private ViewGroup contentParent;
	private static ImageAlertHUD instance = new ImageAlertHUD();
	private ViewGroup hudRoot;
	private ViewGroup maskView;
	private Context context;
	private ImageAlertView alertView;
	
	private ImageAlertHUD() {
	}

	public static ImageAlertHUD shareInstace() {
		return instance;
	}
	
	
	public void dismissHud() {
		if (hudRoot != null) {
			hudRoot.removeAllViews();
			contentParent.removeView(hudRoot);

			hudRoot = null;
			alertView = null;
		}
	}
	
	/**
	 * Needs maskView from a prior show(). The touch is always consumed, so views beneath the mask
	 * never get it; the overlay closes only when canceled is true.
	 */
	public void setCancelable(boolean canceled) {
		maskView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (canceled) {
					dismissHud();
				}
				return true;
			}
		});
	}

	
	/**
	 * The context must be an Activity, since it is cast to reach the window's content view; a null
	 * context returns at once.
	 */
	public void show(Context context) {
		if (context == null) {
			return;
		} else {
			this.context = context;
		}

		// Nothing is rebuilt while alertView is shown. An alertView that is no longer shown is
		// removed first, and a new overlay is built.
		if (null == alertView || !alertView.isShown()) {
			if (alertView != null) {
				dismissHud();
			}
			if (alertView == null) {
				contentParent = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
				hudRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hud_normal, null, false);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				hudRoot.setLayoutParams(params);
				maskView = (ViewGroup) hudRoot.findViewById(R.id.maskview);
				contentParent.addView(hudRoot);

				this.setCancelable(true);
				
				alertView = new ImageAlertView(context);
				alertView.findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissHud();
					}
				});
				hudRoot.addView(alertView);

			}
		}
	}


}
