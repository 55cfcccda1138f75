/*
 * Two-button alert view whose Builder creates the view at once, so each setter can attach a click
 * listener to a button already looked up from the layout; create() returns that same instance.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class CusHaveNoFinishChatJobAlertView extends AlertView {

	private TextView leftButton;
	private TextView rightButton;

	public CusHaveNoFinishChatJobAlertView(Context context, int layoutResId) {
		super(context, layoutResId);
		this.removeAndShowNext();
	}

	/**
	 * Only looks up the left and right buttons; it must run in the constructor because the Builder
	 * setters use these fields right away.
	 */
	private void removeAndShowNext() {
		leftButton = (TextView) findViewById(R.id.left_btn);
		rightButton = (TextView) findViewById(R.id.right_btn);
	}

	public static class Builder {
		private CusHaveNoFinishChatJobAlertView alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new CusHaveNoFinishChatJobAlertView(context, R.layout.view_cus_have_no_finish_job_alert_view);
		}

		public Builder setOnClickCancelListener(final AlertView.OnAlertViewBtnClickLister listener) {
			// A null listener is captured as is, so the click then does nothing; the button does
			// not dismiss the view itself.
			alertView.leftButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			return this;
		}

		public Builder setOnClickContinueListener(final AlertView.OnAlertViewBtnClickLister listener) {
			alertView.rightButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			return this;
		}

		public Builder setCancelable(boolean allowCancel) {
			alertView.isCancelable = allowCancel;
			return this;
		}

		public CusHaveNoFinishChatJobAlertView create() {
			return alertView;
		}
	}
}
