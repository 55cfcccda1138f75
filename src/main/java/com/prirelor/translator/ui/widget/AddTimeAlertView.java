/*
 * Builds a UikitAlertView with a fixed title and four duration rows. The Builder sets the close,
 * list-row and save handlers, and create returns the alert built in the Builder's constructor.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;

import com.prirelor.translator.app.R;

/**
 * Asks how much time to add to a session: a row per choice ("30 Mins" ... "2 Hours"); a tap hands
 * the row's text to the list listener, save and close go to their listeners.
 */
public class AddTimeAlertView extends UikitAlertView {

	public interface OnAlertListItemClickListener {
		void onAlertItemClick(String content);
	}

	public AddTimeAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final AddTimeAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new AddTimeAlertView(context);
			alertView.setText(alertView.titleTv, context.getString(R.string.uikit_add_time_title));
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setOnCloseListener(OnAlertViewBtnClickLister listener) {
			alertView.setButton(alertView.closeBtn, listener);
			return this;
		}

		public Builder setOnListItemClickListener(final OnAlertListItemClickListener listener) {
			// The row labels are built from localized unit words, so the listener gets display
			// text, such as "30 " followed by the mins string, not a number of minutes.
			String mins = context.getString(R.string.str_mins);
			String hour = context.getString(R.string.str_hour);
			String[] choices = { "30 " + mins, "1 " + hour, "1 " + hour + " 30 " + mins,
					"2 " + context.getString(R.string.str_hours) };
			// Each row captures its own choice string. Every call of this method adds four more
			// rows, since addRow appends to the list.
			for (final String choice : choices) {
				alertView.addRow(choice, new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAlertItemClick(choice);
						}
					}
				});
			}
			return this;
		}

		public Builder setOnSaveClickListener(OnAlertViewBtnClickLister listener) {
			// Save goes on the right button, which shows only once this is called, because setText
			// and setButton both make it visible.
			alertView.setText(alertView.rightBtn, context.getString(R.string.uikit_save));
			alertView.setButton(alertView.rightBtn, listener);
			return this;
		}

		public AddTimeAlertView create() {
			return alertView;
		}
	}
}
