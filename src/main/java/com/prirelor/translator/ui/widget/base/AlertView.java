/*
 * Shows an inflated layout as an overlay inside the host activity's content view. Every alert
 * stacks into one shared root inflated from hud_root, whose mask passes taps to the topmost alert.
 * The AlertViewCenter singleton keeps the books: showedList holds the alerts on screen, and
 * inTurnList holds in-turn alerts that found a root already present. A highest-level alert first
 * dismisses everything shown. Removing an in-turn alert brings up the queued alert with the
 * largest level, earliest on ties.
 */
package com.prirelor.translator.ui.widget.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;

import java.util.ArrayList;

public class AlertView extends LinearLayout implements AlertViewInterface {
	
	/**
	 * Delay in milliseconds before dismissAlertViewInTurn shows the next queued alert; static and
	 * mutable, so one change affects every alert.
	 */
	public static long INTERVAL_TIME = 500l;
	
	/**
	 * Read only by dismissTopIfCancelable when the mask is touched; it starts false and nothing
	 * here sets it, so a tap closes an alert only after a subclass or caller sets it true.
	 */
	protected boolean isCancelable;
	/**
	 * Shared root this alert sits in; null before the first show and set back to null when this
	 * alert's removal detaches the root, which makes dismiss a no-op.
	 */
	protected ViewGroup rootView; //hud root
	protected ViewGroup maskView; //mask
	/**
	 * Holds the activity's android.R.id.content view rather than the window decor view; assigned
	 * on show and kept after dismissal.
	 */
	protected ViewGroup decorView; 
	
	/**
	 * Must be an Activity for show, showInBottom and isAnotherShow, which cast it; dismiss from a
	 * background thread also needs it to be one.
	 */
	public Context context;
	/**
	 * Its type chooses queueing, and its level decides highest-priority clearing and which queued
	 * alert goes next.
	 */
	protected AlertViewConfig alertViewConfig;
	
	public interface OnAlertViewBtnClickLister
	{
		void onAlertViewBtnClick(AlertView alertView);
	}
	
	/**
	 * Every constructor ends in init, using view_alert_view_new when no layout id is given and
	 * AlertViewConfig.defaultConfig when no config is given.
	 */
	public AlertView(Context context) { 
		super(context); 
		init(context, R.layout.view_alert_view_new,
				AlertViewConfig.defaultConfig());
	}
 
	public AlertView(Context context,AlertViewConfig alertViewConfig) { 
		super(context); 
		init(context, R.layout.view_alert_view_new, alertViewConfig);
	}
 
	public AlertView(Context context, int layoutResId) {  
		super(context); 
		init(context, layoutResId, AlertViewConfig.defaultConfig());
	}
	
	public AlertView(Context context, int layoutResId,AlertViewConfig alertViewConfig) {  
		super(context); 
		init(context, layoutResId,alertViewConfig);
	}
	
	public AlertView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		init(context, R.layout.view_alert_view_new,
				AlertViewConfig.defaultConfig());
	} 
 
	public AlertView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		init(context, R.layout.view_alert_view_new,
				AlertViewConfig.defaultConfig());
	}
	
	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout;
	 * calling it again would add a second copy.
	 */
	public void init(Context context, int layoutResId,AlertViewConfig alertViewConfig)
	{
		this.context = context;
		this.alertViewConfig=alertViewConfig;
		LayoutInflater.from(context).inflate(layoutResId, this, true);
	}
	
	/**
	 * Looks for any hud_root in the content view recorded at this alert's last show, not for this
	 * alert itself; false before the first show, afterwards true whenever some alert root is in
	 * that view.
	 */
	public boolean isShowed() {
		return (decorView != null && decorView.findViewById(R.id.hud_root) != null);
	}

	/**
	 * Reads the current content view each time and reports whether any alert root is attached,
	 * this alert's own included.
	 */
	public boolean isAnotherShow() {
		ViewGroup appContainer = (ViewGroup) ((Activity)context).getWindow().getDecorView()
            .findViewById(android.R.id.content);
		return appContainer.findViewById(R.id.hud_root)!=null;
	}
	
	public boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
	
	/**
	 * On the main thread the removal happens at once; from another thread it is posted through
	 * runOnUiThread, and if the context is not an Activity nothing happens.
	 */
	public void dismiss() {
		if(rootView!=null)   
        {
			if (isMainThread()) {
				removeAndShowNext();
				return;
			} else if(context!=null&&context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeAndShowNext();
					}
				});
			}
        }
	}

	/**
	 * Takes this alert out of the shared root, detaching the root when one child remains, and
	 * drops it from showedList. An in-turn alert also leaves the queue, and the queued alert with
	 * the largest level is shown at once. The strict comparison keeps the earliest on ties, so
	 * levels [1, 3, 2, 3] pick the first 3.
	 */
	private void removeAndShowNext() {
		if (rootView == null) {
			return;
		}
		rootView.removeView(this);
        if(rootView.getChildCount()==1){
	        decorView.removeView(rootView);
	        rootView=null;
        }
        AlertViewCenter.defaultCenter().showedList.remove(this);
        if (alertViewConfig.type==AlertViewType.ALERTVIEW_TYPE_IN_TURN) {
			AlertViewCenter.defaultCenter().inTurnList.remove(this);
			if (AlertViewCenter.defaultCenter().inTurnList.size()>0) {
				// pick the first queued view with the highest level
				AlertView temp=null;
				for (int i = 0; i < AlertViewCenter.defaultCenter().inTurnList.size(); i++) {
					AlertView now=AlertViewCenter.defaultCenter().inTurnList.get(i);
					if (temp==null) {
						temp=AlertViewCenter.defaultCenter().inTurnList.get(i);
					}
					else if (temp.alertViewConfig.level<now.alertViewConfig.level) {
						temp=now;
					}
				}
				AlertView next=temp;
				AlertViewCenter.defaultCenter().inTurnList.remove(next);
				next.show();
			}
		}
	}
	
	/**
	 * Returns early without a context or when isShowed is true. Otherwise the alert is recorded
	 * and the existing root is reused, or a new full-size root is inflated, given its mask
	 * listener and added to the content view. The alert is then attached centred.
	 */
	public void show() {
		if (context == null||isShowed()) {
			return;
		}
		
		if (alertViewConfig.level==AlertViewLevel.ALERTVIEW_PRIORITY_HIGHEST) {
			// Iterates a copy because dismiss on the main thread removes entries from showedList
			// while the loop runs.
			for (AlertView shown : new ArrayList<AlertView>(AlertViewCenter.defaultCenter().showedList)) {
				shown.dismiss();
			}
			// Passing the list itself to removeAll empties it, also dropping entries whose dismiss
			// was posted to the UI thread and any alert shown from the queue during the loop.
			AlertViewCenter.defaultCenter().showedList.removeAll(AlertViewCenter.defaultCenter().showedList);		
		}else if (alertViewConfig.type==AlertViewType.ALERTVIEW_TYPE_IN_TURN&&isAnotherShow()) {
			AlertViewCenter.defaultCenter().inTurnList.add(this);
			return;
		}
		
		AlertViewCenter.defaultCenter().showedList.add(this);
		
		decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
		
        // A reused root keeps the touch listener set by the alert that created it; that listener
        // routes to the topmost alert, so it serves every alert stacked later.
        if (decorView.findViewById(R.id.hud_root) != null) {
            rootView = (ViewGroup) decorView.findViewById(R.id.hud_root);
            maskView = (ViewGroup) decorView.findViewById(R.id.hud_mask_container);
            attachToCenter();
        } else {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(
            		R.layout.hud_root, null, false);
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            maskView = (ViewGroup) rootView.findViewById(R.id.hud_mask_container);
            // Returning true consumes every touch so nothing reaches the activity under the
            // overlay; only ACTION_DOWN acts.
            maskView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						dismissTopIfCancelable();
						break;
					default:
						break;
					}
					return true;
				}
            	
            });
            decorView.addView(rootView);
            attachToCenter();
        }
    }
	
	/**
	 * Mask taps go to the topmost alert in the shared root, which decides by its own isCancelable.
	 */
	private void dismissTopIfCancelable() {
		ViewGroup root = (ViewGroup) decorView.findViewById(R.id.hud_root);
		// Walks from the last child, which draws on top, skipping non-alert children; the first
		// alert found decides, and the loop returns even when it is not cancelable, so alerts
		// below never close from the tap.
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			View child = root.getChildAt(i);
			if (child instanceof AlertView) {
				if (((AlertView) child).isCancelable) {
					((AlertView) child).dismiss();
				}
				return;
			}
		}
	}
	
	/**
	 * Width matches the root and height wraps content; the BOTTOM gravity from the constructor is
	 * replaced with CENTER before the alert joins the root.
	 */
	private void attachToCenter() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        
        lp.gravity= Gravity.CENTER;
        setLayoutParams(lp);
        rootView.addView(this);
	}
	
	/**
	 * Same steps as show, but the alert is anchored to the bottom edge through attachToBottom.
	 */
	public void showInBottom() {
		if (context == null||isShowed()) {
			return;
		}
		
		if (alertViewConfig.level==AlertViewLevel.ALERTVIEW_PRIORITY_HIGHEST) {
			for (AlertView shown : new ArrayList<AlertView>(AlertViewCenter.defaultCenter().showedList)) {
				shown.dismiss();
			}
			AlertViewCenter.defaultCenter().showedList.removeAll(AlertViewCenter.defaultCenter().showedList);		
		}else if (alertViewConfig.type==AlertViewType.ALERTVIEW_TYPE_IN_TURN&&isAnotherShow()) {
			AlertViewCenter.defaultCenter().inTurnList.add(this);
			return;
		}
		
		AlertViewCenter.defaultCenter().showedList.add(this);
		
		decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
		
        if (decorView.findViewById(R.id.hud_root) != null) {
            rootView = (ViewGroup) decorView.findViewById(R.id.hud_root);
            maskView = (ViewGroup) decorView.findViewById(R.id.hud_mask_container);
            attachToBottom();
        } else {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(
            		R.layout.hud_root, null, false);
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            maskView = (ViewGroup) rootView.findViewById(R.id.hud_mask_container);
            maskView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						dismissTopIfCancelable();
						break;
					default:
						break;
					}
					return true;
				}
            	
            });
            decorView.addView(rootView);
            attachToBottom();
        }
    }
	
	private void attachToBottom() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        
		lp.gravity= Gravity.BOTTOM;
        setLayoutParams(lp);
        rootView.addView(this);
	}

	/**
	 * Removes this alert from both lists, dismisses it, then, unless dismiss already advanced the
	 * queue, shows the highest-level queued alert after INTERVAL_TIME; ties go to the earliest queued.
	 */
	public void dismissAlertViewInTurn(){
		AlertViewCenter.defaultCenter().inTurnList.remove(this);
		AlertViewCenter.defaultCenter().showedList.remove(this);
		// Captured before dismiss, since the removal may null rootView; when true,
		// removeAndShowNext advances the queue itself, at once or when the posted removal runs, so
		// this method does not advance it again.
		boolean advanced = alertViewConfig.type==AlertViewType.ALERTVIEW_TYPE_IN_TURN && rootView != null;
		
		dismiss();

		if (!advanced && AlertViewCenter.defaultCenter().inTurnList.size() > 0) {
			AlertView temp = null;
			for (int i = 0; i < AlertViewCenter.defaultCenter().inTurnList
					.size(); i++) {
				AlertView now = AlertViewCenter.defaultCenter().inTurnList
						.get(i);
				if (temp == null) {
					temp = AlertViewCenter.defaultCenter().inTurnList.get(i);
				} else if (temp.alertViewConfig.level < now.alertViewConfig.level) {
					temp = now;
				}
			}
			// The chosen alert stays in the queue during the delay and is removed only when the
			// runnable runs.
			final AlertView next = temp;

			// Posted on the main looper, so the delayed show still runs once the root is removed
			// and for an alert that was never shown.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the alert is in-turn, below the highest level and an alert root is still
					// present, show queues it again rather than showing it.
					AlertViewCenter.defaultCenter().inTurnList.remove(next);
					next.show();
				}
			}, INTERVAL_TIME);
		}
	}
	
}
