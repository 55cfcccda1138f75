package com.prirelor.translator.third.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prirelor.translator.app.R;

/**
 * The review input bar: a check box choosing edit (checked) or comment, a text box and a send
 * button that hands the text to the listener (as CommentChatKeyboard).
 */
public class ReviewChatKeyboard extends CommentChatKeyboard {

	public CheckBox mCheckBox;

	public ReviewChatKeyboard(Context context) {
		this(context, null);
	}

	public ReviewChatKeyboard(Context context, AttributeSet attrs) {
		// Hands chat_keyboard_review to CommentChatKeyboard as the layout to use.
		super(context, attrs, R.layout.chat_keyboard_review);
		// Stays null if chat_keyboard_review has no view with the id toolbox_cb_mode.
		mCheckBox = (CheckBox) findViewById(R.id.toolbox_cb_mode);
	}

	public EditText getEditTextBox() {
		return mEtMsg;
	}
}
