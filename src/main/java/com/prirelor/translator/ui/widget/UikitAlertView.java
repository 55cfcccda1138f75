package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

/**
 * The plain alert most UI-kit alerts are made of (layout view_uikit_alert): a close button, a
 * title, a message, a list of rows and up to three buttons, each hidden until it is given.
 */
class UikitAlertView extends AlertView {

	final ImageButton closeBtn;
	final TextView titleTv, msgTv, leftBtn, middleBtn, rightBtn;
	final LinearLayout listLayout;

	UikitAlertView(Context context) {
		super(context, R.layout.view_uikit_alert);
		closeBtn = (ImageButton) findViewById(R.id.close_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		msgTv = (TextView) findViewById(R.id.msg_tv);
		listLayout = (LinearLayout) findViewById(R.id.ly_uikit_alert_list);
		leftBtn = (TextView) findViewById(R.id.left_btn);
		middleBtn = (TextView) findViewById(R.id.middle_btn);
		rightBtn = (TextView) findViewById(R.id.right_btn);
	}

	void setText(TextView view, CharSequence text) {
		// Showing the view here is what reveals a part of the alert. A part that is never given
		// text stays as the layout left it.
		view.setVisibility(VISIBLE);
		view.setText(text);
	}

	/** Shows view and hands a click on it to listener with this alert. */
	void setButton(View view, final OnAlertViewBtnClickLister listener) {
		view.setVisibility(VISIBLE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, the button is still shown and takes taps, but a tap does
				// nothing.
				if (listener != null) {
					listener.onAlertViewBtnClick(UikitAlertView.this);
				}
			}
		});
	}

	/** Adds a list row showing text; a tap selects it (only one row is selected) and runs onTap. */
	TextView addRow(CharSequence text, final Runnable onTap) {
		// No parent is given, so addView gives the row listLayout's default layout params.
		final TextView row = (TextView) inflate(getContext(), R.layout.item_uikit_alert_row, null);
		row.setText(text);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselects every other row so exactly one row stays highlighted. This runs before
				// onTap, so the callback sees the new state.
				for (int i = 0; i < listLayout.getChildCount(); i++) {
					listLayout.getChildAt(i).setSelected(listLayout.getChildAt(i) == row);
				}
				onTap.run();
			}
		});
		// The list becomes visible only once it has a row, so an alert with no pairs shows no
		// list.
		listLayout.setVisibility(VISIBLE);
		listLayout.addView(row);
		return row;
	}
}
