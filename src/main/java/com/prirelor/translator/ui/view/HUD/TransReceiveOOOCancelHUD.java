package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

/**
 * Singleton overlay for the cancel notice. It is built at most once until dismissHud() clears it,
 * its window goes away or it is no longer shown.
 */
public class TransReceiveOOOCancelHUD {
	private ViewGroup contentParent;
	private static TransReceiveOOOCancelHUD instance = new TransReceiveOOOCancelHUD();
	private ViewGroup hudRoot;
	private ViewGroup maskView;
	private Context context;
	private TransReceiveOOOCancelAlertView alertView;

	private TransReceiveOOOCancelHUD() {
	}

	public static TransReceiveOOOCancelHUD shareInstace() {
		return instance;
	}
	
	/**
	 * This clears alertView so that the next show() rebuilds the overlay with the new listener.
	 */
	public void dismissHud() {
		if (hudRoot != null) {
			hudRoot.removeAllViews();
			contentParent.removeView(hudRoot);

			hudRoot = null;
			alertView = null;
		}
	}
	
	public void show(Context context,HUDOOOTranslatorFinishView$OnOkClickLister okClickListener) {
		if (context == null) {
			return;
		} else {
			this.context = context;
		}

		// An alert on screen keeps the listener from its first show(). One that is not shown is
		// removed and built again with the new listener.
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
				hudRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						if (v == hudRoot) {
							hudRoot = null;
							alertView = null;
							maskView = null;
							contentParent = null;
							TransReceiveOOOCancelHUD.this.context = null;
						}
					}
				});
				contentParent.addView(hudRoot);

				alertView = new TransReceiveOOOCancelAlertView(context);
				alertView.findViewById(R.id.view_sure_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a null listener, the button does nothing and the alert stays on
						// screen.
						if(okClickListener!=null){
							okClickListener.onOkClick();
							dismissHud();
						}
					}
				});
				hudRoot.addView(alertView);
			}
		}
	}
}
