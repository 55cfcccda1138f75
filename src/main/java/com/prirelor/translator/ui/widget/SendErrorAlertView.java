/*
 * Builds a UikitAlertView with the caller's message and up to three buttons: cancel on the left,
 * edit in the middle and resend on the right. Each setter sets the label from a string resource
 * and the listener together, so a button whose setter is not called gets neither from this
 * Builder.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;

import com.prirelor.translator.app.R;

/**
 * Tells why a segment could not be sent, with resend, edit and cancel buttons.
 */
public class SendErrorAlertView extends UikitAlertView {

	public SendErrorAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final SendErrorAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new SendErrorAlertView(context);
		}

		public Builder setMessage(String message) {
			// The message is shown as given; any formatting is up to the caller.
			alertView.setText(alertView.msgTv, message);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setOnClickReSendListener(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.rightBtn, context.getString(R.string.uikit_resend));
			alertView.setButton(alertView.rightBtn, listener);
			return this;
		}

		public Builder setOnClickEditListener(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.middleBtn, context.getString(R.string.uikit_edit));
			alertView.setButton(alertView.middleBtn, listener);
			return this;
		}

		public Builder setOnClickCancelListener(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.leftBtn, context.getString(R.string.Cancel));
			alertView.setButton(alertView.leftBtn, listener);
			return this;
		}

		public SendErrorAlertView create() {
			return alertView;
		}
	}
}
