package com.prirelor.translator.third.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;
import com.prirelor.translator.third.chat.OnOperationListener;

/**
 * The comment input bar: a text box and a send button that hands the text to the listener.
 * ReviewChatKeyboard is the same bar with its own layout.
 */
public class CommentChatKeyboard extends LinearLayout {

	public EditText mEtMsg;
	public Button mBtnSend;
	private OnOperationListener listener;

	public CommentChatKeyboard(Context context) {
		this(context, null);
	}

	public CommentChatKeyboard(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.chat_keyboard_comment);
	}

	/**
	 * Lets ReviewChatKeyboard swap in its own layout. Any layout passed must contain
	 * toolbox_et_message and toolbox_btn_send, or setOnClickListener throws NullPointerException.
	 */
	protected CommentChatKeyboard(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		inflate(context, layout, this);
		mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
		mBtnSend = (Button) findViewById(R.id.toolbox_btn_send);
		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sent as typed, even when empty. The box is not cleared here.
					listener.send(mEtMsg.getText().toString());
				}
			}
		});
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}
}
