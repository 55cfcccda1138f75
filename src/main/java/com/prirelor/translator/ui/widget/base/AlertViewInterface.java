/*
 * Declares the int codes for alert types and levels, where a larger level wins when a queued alert
 * is picked, plus the show/dismiss contract and listener callbacks.
 */
package com.prirelor.translator.ui.widget.base;

public interface AlertViewInterface {
	public interface AlertViewType {

		int ALERTVIEW_TYPE_NORMAL = 1;
		int ALERTVIEW_TYPE_IN_TURN = 2;

	}

	public interface AlertViewLevel {

		int ALERTVIEW_PRIORITY_NORMAL = 1;
		int ALERTVIEW_PRIORITY_CENTER = 2;
		int ALERTVIEW_PRIORITY_HIGHEST = 3;

	}

	public interface OnShowListener {
		void onShowListener(AlertView alertView);
	}

	public interface OnDismissListener {
		void onDismissListener(AlertView alertView);
	}

	public abstract void dismiss();
	
	public abstract void show();
}
