package com.prirelor.translator.third.chat;

/**
 * The more-actions panel of the chat keyboard: index 0 picks a photo, 1 takes one.
 */
public class ChatFunctionFragment {

	public interface OnChatMoreActionLister {
		/**
		 * index: 0 picks a photo, 1 takes one.
		 */
		void onMoreActionClick(int index);
	}
}
