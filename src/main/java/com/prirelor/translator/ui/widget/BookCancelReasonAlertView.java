/*
 * Builds a UikitAlertView from a ReasonDataBean. setMessage stores the bean on the alert and adds
 * a row per option, and the OK handler reads the stored bean when it is clicked. Row taps go
 * through the Builder's contentListener, which is read at tap time, so setOnClickContentListener
 * may be called before or after setMessage.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.ReasonDataBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.ReasonItemBean;
import com.prirelor.translator.ui.widget.base.AlertView;

/**
 * Shows a notification template of a booked session: its title, a row per option (a tap hands
 * the option's key and value to the content listener) and an OK button that hands the template's
 * first action to the OK listener.
 */
public class BookCancelReasonAlertView extends UikitAlertView {

	public interface NotifInfoListener {
		void onClickContentListener(String fieldName, String info);

		void onClickOkListener(AlertView alertView, ReasonItemBean item);
	}

	/**
	 * Kept so the OK click can read the template's items when it is clicked; it stays null until
	 * setMessage runs.
	 */
	private ReasonDataBean data;

	public BookCancelReasonAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final BookCancelReasonAlertView alertView;
		private final Context context;
		private NotifInfoListener contentListener;

		public Builder(Context context) {
			this.context = context;
			alertView = new BookCancelReasonAlertView(context);
		}

		public Builder setMessage(ReasonDataBean data) {
			alertView.data = data;
			if (data != null) {
				alertView.setText(alertView.titleTv, data.title);
				// Rows are added only when both content and options are present; a null content
				// leaves the list untouched.
				if (data.content != null && data.content.options != null) {
					for (final ReasonExtraBean option : data.content.options) {
						alertView.addRow(option.value, new Runnable() {
							@Override
							public void run() {
								// The listener is read when the row is tapped, not when the row is
								// made, so the latest one set is the one called.
								if (contentListener != null) {
									contentListener.onClickContentListener(option.key, option.value);
								}
							}
						});
					}
				}
			}
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setOnCloseCloseListener(OnAlertViewBtnClickLister listener) {
			alertView.setButton(alertView.closeBtn, listener);
			return this;
		}

		public Builder setOnClickContentListener(NotifInfoListener listener) {
			contentListener = listener;
			return this;
		}

		public Builder setOnClickOkListener(final NotifInfoListener listener) {
			// OK uses its own click handler instead of setButton so that it can pass the first
			// item; setText shows the button.
			alertView.setText(alertView.rightBtn, context.getString(R.string.OK));
			alertView.rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ReasonDataBean data = alertView.data;
					// Any missing link (no data, no content, or null or empty items) yields a null
					// item, so the listener is called with null. Otherwise item 0 is passed and
					// any later items are ignored.
					ReasonItemBean item = data == null || data.content == null || data.content.items == null
							|| data.content.items.isEmpty() ? null : data.content.items.get(0);
					if (listener != null) {
						listener.onClickOkListener(alertView, item);
					}
				}
			});
			return this;
		}

		public BookCancelReasonAlertView create() {
			return alertView;
		}
	}
}
