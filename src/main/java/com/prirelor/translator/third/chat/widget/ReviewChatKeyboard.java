package com.prirelor.translator.third.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;
import com.prirelor.translator.third.chat.OnOperationListener;

/**
 * The review input bar: a check box choosing edit (checked) or comment, a text box and a send
 * button that hands the text to the listener.
 */
public class ReviewChatKeyboard extends LinearLayout {

	public CheckBox mCheckBox;
	public EditText mEtMsg;
	public Button mBtnSend;
	private OnOperationListener listener;

	public ReviewChatKeyboard(Context context) {
		this(context, null);
	}

	public ReviewChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.chat_keyboard_review, this);
		mCheckBox = (CheckBox) findViewById(R.id.toolbox_cb_mode);
		mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
		mBtnSend = (Button) findViewById(R.id.toolbox_btn_send);
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.send(mEtMsg.getText().toString());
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
}
