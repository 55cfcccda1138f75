/*
 * Inflates its layout into itself and connects two buttons to the operation listener. Send passes
 * the box's text exactly as typed, including empty text, and does not clear the box; MT calls
 * mt(). Clicks that happen before a listener is set are dropped.
 */
package com.prirelor.translator.third.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;
import com.prirelor.translator.third.chat.OnOperationListener;

/**
 * The workbench input bar: a text box, a send button that hands the text to the listener, and an
 * MT button that asks the listener for a machine translation.
 */
public class KJChatKeyboard extends LinearLayout {

	public EditText mEtMsg;
	public Button mBtnSend;
	public Button mBtnMt;
	private OnOperationListener listener;

	public KJChatKeyboard(Context context) {
		this(context, null);
	}

	public KJChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.chat_keyboard_kj, this);
		mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
		mBtnSend = (Button) findViewById(R.id.toolbox_btn_send);
		mBtnMt = (Button) findViewById(R.id.toolbox_btn_mt);
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.send(mEtMsg.getText().toString());
				}
			}
		});
		mBtnMt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.mt();
				}
			}
		});
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}

	public EditText getEditTextBox() {
		return mEtMsg;
	}

	/**
	 * Showing and hiding switch between VISIBLE and GONE, so a hidden button takes no space in the
	 * bar.
	 */
	public void showMtBtn() {
		mBtnMt.setVisibility(VISIBLE);
	}

	public void hideMtBtn() {
		mBtnMt.setVisibility(GONE);
	}

	/**
	 * The text box's window token picks the window whose soft keyboard is hidden; flag 0 adds no
	 * conditions.
	 */
	public void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		}
	}
}
