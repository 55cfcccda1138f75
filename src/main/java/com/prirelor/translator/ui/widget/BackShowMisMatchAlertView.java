/*
 * Builds a UikitAlertView whose message is set in the Builder's constructor. Exit takes the left
 * button and continue the right, and each button gets its label and its listener in the same call.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;

import com.prirelor.translator.app.R;

/**
 * Warns on leaving the workbench while segments are mismatched: exit anyway or continue.
 */
public class BackShowMisMatchAlertView extends UikitAlertView {

	public BackShowMisMatchAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final BackShowMisMatchAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new BackShowMisMatchAlertView(context);
			// The message is fixed here, so every alert from this Builder shows the same warning
			// text.
			alertView.setText(alertView.msgTv, context.getString(R.string.uikit_mismatch_back_msg));
		}

		public Builder setOnClickExitListener(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.leftBtn, context.getString(R.string.uikit_exit));
			alertView.setButton(alertView.leftBtn, listener);
			return this;
		}

		public Builder setOnClickContinueListener(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.rightBtn, context.getString(R.string.uikit_continue));
			alertView.setButton(alertView.rightBtn, listener);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public BackShowMisMatchAlertView create() {
			return alertView;
		}
	}
}
