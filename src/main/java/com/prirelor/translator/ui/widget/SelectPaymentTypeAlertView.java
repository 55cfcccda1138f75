/*
 * Builds a UikitAlertView whose title is the amount and whose message is the formatted payment
 * type. Pay goes on the right button and close on the close button, and each shows only once its
 * setter is called.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;

import com.prirelor.translator.app.R;

/**
 * Shows the amount to pay and the payment type with a pay button and a close button.
 */
public class SelectPaymentTypeAlertView extends UikitAlertView {

	public SelectPaymentTypeAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final SelectPaymentTypeAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new SelectPaymentTypeAlertView(context);
		}

		public Builder setMoneyTitle(String money) {
			// The amount is shown as given, with no formatting applied here.
			alertView.setText(alertView.titleTv, money);
			return this;
		}

		public Builder setPaymentType(String paymentType) {
			// A null payment type is shown as empty text in the format string.
			alertView.setText(alertView.msgTv, context.getString(R.string.uikit_payment_type, paymentType == null ? "" : paymentType));
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setOnClickCloseListener(OnAlertViewBtnClickLister listener) {
			alertView.setButton(alertView.closeBtn, listener);
			return this;
		}

		public Builder setOnAlertViewBtnClickLister(OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.rightBtn, context.getString(R.string.uikit_pay));
			alertView.setButton(alertView.rightBtn, listener);
			return this;
		}

		public SelectPaymentTypeAlertView create() {
			return alertView;
		}
	}
}
