/*
 * A single shared overlay that shows a two-button MissMessageAlertView over an Activity's content
 * area. show() builds the overlay when no alert is shown and binds both buttons on every such
 * call. dismissHud() empties and detaches the root and clears the references, so the next show()
 * starts over.
 */
package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

public class MissMessageAlertHUD {

	private ViewGroup contentParent;
	private static MissMessageAlertHUD instance = new MissMessageAlertHUD();
	private ViewGroup hudRoot;
	private ViewGroup maskView;
	private Context context;
	private MissMessageAlertView alertView;
	private OnBottomBtnClickLister listener;
	
	private MissMessageAlertHUD() {
	}

	public static MissMessageAlertHUD shareInstace() {
		return instance;
	}
	
	
	/**
	 * Does nothing when no overlay exists; contentParent is the one taken by the show() that built
	 * hudRoot.
	 */
	public void dismissHud() {
		if (hudRoot != null) {
			hudRoot.removeAllViews();
			contentParent.removeView(hudRoot);

			hudRoot = null;
			alertView = null;
		}
	}
	
	public void setOnBottomBtnClickLister(OnBottomBtnClickLister missmessageAlertHUDLister){
		listener = missmessageAlertHUDLister;
		
	}


	/**
	 * The context must be an Activity. An alert that exists but is not shown is removed and built
	 * again on this context, with its buttons bound to the new listener.
	 */
	public void show(Context context,OnBottomBtnClickLister missmessageAlertHUDLister) {
		if (context == null) {
			return;
		} else {
			this.context = context;
		}

		// While the alert is shown, the call does nothing, and the buttons keep the listener of
		// the earlier call.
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

				alertView = new MissMessageAlertView(context);
				
				hudRoot.addView(alertView);
			}
			// The buttons report to the listener passed to this call
			alertView.findViewById(R.id.view_cancle_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel calls the listener and closes the overlay only when a listener was
					// given; with null, the tap leaves the overlay open.
					if(missmessageAlertHUDLister!=null){
						missmessageAlertHUDLister.onLeftBtnClick();
						dismissHud();
					}
				}
			});
			
			alertView.findViewById(R.id.view_sure_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(missmessageAlertHUDLister != null){
						missmessageAlertHUDLister.onRightClick();
					}
					// The confirm button closes the overlay whether or not a listener was given.
					dismissHud();
				}
			});
		}
	}


	public interface OnBottomBtnClickLister {
		void onLeftBtnClick();
	    void onRightClick();
	}
}
