package com.prirelor.translator.third.chat;

/**
 * What a chat keyboard hands on: the text of its send button, and the MT button.
 */
public interface OnOperationListener {
	/**
	 * content is the text box as typed, possibly empty.
	 */
	void send(String content);

	void mt();
}
