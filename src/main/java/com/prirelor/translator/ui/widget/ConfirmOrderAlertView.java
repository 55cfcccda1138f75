/*
 * Builds a UikitAlertView with a fixed title and a message giving the price and payment type, and
 * wires its left and right buttons through a private setButton overload. That overload takes this
 * file's own OnAlertViewBtnClickLister, which hands the listener a ConfirmOrderAlertView rather
 * than the base type.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;

import com.prirelor.translator.app.R;

/**
 * Asks the customer to confirm an order: its total price and payment type, with confirm and
 * cancel buttons.
 */
public class ConfirmOrderAlertView extends UikitAlertView {

	/**
	 * Inside this class this interface shadows the OnAlertViewBtnClickLister used by
	 * UikitAlertView, so click handlers get the typed alert.
	 */
	public interface OnAlertViewBtnClickLister {
		void onAlertViewBtnClick(ConfirmOrderAlertView view);
	}

	public ConfirmOrderAlertView(Context context) {
		super(context);
	}

	private void setButton(View view, String title, final OnAlertViewBtnClickLister listener) {
		// setText also makes the button visible; the cast needs a TextView, which leftBtn and
		// rightBtn are.
		setText((android.widget.TextView) view, title);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAlertViewBtnClick(ConfirmOrderAlertView.this);
				}
			}
		});
	}

	public static class Builder {
		private final ConfirmOrderAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new ConfirmOrderAlertView(context);
			alertView.setText(alertView.titleTv, context.getString(R.string.ConfirmOrder));
		}

		public Builder setMessage(String totalPrice, String paymentType) {
			alertView.setText(alertView.msgTv, context.getString(R.string.uikit_confirm_order_msg,
					totalPrice == null ? "" : totalPrice, paymentType == null ? "" : paymentType));
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setLeftButtonTitle(String title, OnAlertViewBtnClickLister listener) {
			alertView.setButton(alertView.leftBtn, title, listener);
			return this;
		}

		public Builder setRightButtonTitle(String title, OnAlertViewBtnClickLister listener) {
			alertView.setButton(alertView.rightBtn, title, listener);
			return this;
		}

		public ConfirmOrderAlertView create() {
			return alertView;
		}
	}
}
