/*
 * A vertical LinearLayout that inflates the chat bar layout and routes all its clicks through one
 * onClick. Each action is reported to two listener sets: the chat package's OnOperationListener
 * and ChatFunctionFragment.OnChatMoreActionLister, plus the nested older interfaces. Every
 * listener that is set gets called. The voiceType flag and the more panel's visibility are the
 * only state, and both the voice toggle and hideKeyboard close the panel.
 */
package com.prirelor.translator.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;
import com.prirelor.translator.third.chat.ChatFunctionFragment;

/**
 * The live-translation chat bar: a text box with a send button, a voice button that swaps the text
 * box for a hold-to-talk button, and a more button that opens the photo/camera panel.
 */
public class ChatKeyboardLiveTranslate extends LinearLayout implements View.OnClickListener {

	/** Listener of the older screens. */
	public interface OnOperationListener {
		void onSendButtonClick(String text);

		void onReloadButtonClick(String message);

		void onChatExpressionClick();

		void onChatButtonBtnClick();
	}

	/** More-actions listener of the older screens. */
	public interface OnChatMoreActionLister {
		void onPhotoClick();

		void goTakePhoto();

		void goLiarbary();
	}

	public EditText mEtMsg;
	public Button sendBtn;
	public Button holdToVocieBtn;
	private ImageView voiceBtn;
	private View morePanel;
	/**
	 * False while the text box is shown; each tap on the voice button flips it.
	 */
	private boolean voiceType;
	private com.prirelor.translator.third.chat.OnOperationListener operationListener;
	private OnOperationListener oldOperationListener;
	private ChatFunctionFragment.OnChatMoreActionLister moreListener;
	private OnChatMoreActionLister oldMoreListener;

	public ChatKeyboardLiveTranslate(Context context) {
		this(context, null);
	}

	public ChatKeyboardLiveTranslate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.chat_keyboard_live_translate, this);
		mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
		sendBtn = (Button) findViewById(R.id.toolbox_btn_send);
		holdToVocieBtn = (Button) findViewById(R.id.toolbox_btn_hold_voice);
		voiceBtn = (ImageView) findViewById(R.id.toolbox_btn_voice);
		morePanel = findViewById(R.id.toolbox_layout_more);
		sendBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		findViewById(R.id.toolbox_btn_more).setOnClickListener(this);
		findViewById(R.id.toolbox_more_photo).setOnClickListener(this);
		findViewById(R.id.toolbox_more_camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.toolbox_btn_send) {
			// The text is handed on as typed, empty text included; the box is not cleared here.
			String text = mEtMsg.getText().toString();
			if (operationListener != null) {
				operationListener.send(text);
			}
			if (oldOperationListener != null) {
				oldOperationListener.onSendButtonClick(text);
			}
		} else if (id == R.id.toolbox_btn_voice) {
			// Each tap switches mode. Voice mode shows hold-to-talk and hides the text box and
			// send, and a second tap brings them back; the more panel is closed either way.
			voiceType = !voiceType;
			holdToVocieBtn.setVisibility(voiceType ? VISIBLE : GONE);
			mEtMsg.setVisibility(voiceType ? GONE : VISIBLE);
			sendBtn.setVisibility(voiceType ? GONE : VISIBLE);
			hideLayout();
		} else if (id == R.id.toolbox_btn_more) {
			// Opens the panel when it is closed and closes it when it is open, judged by its
			// current visibility.
			morePanel.setVisibility(isShow() ? GONE : VISIBLE);
		} else if (id == R.id.toolbox_more_photo || id == R.id.toolbox_more_camera) {
			// Photo maps to index 0 and camera to 1 for the newer listener; the older one gets
			// goLiarbary for photo and goTakePhoto for camera.
			int index = id == R.id.toolbox_more_photo ? 0 : 1;
			if (moreListener != null) {
				moreListener.onMoreActionClick(index);
			}
			if (oldMoreListener != null) {
				if (index == 0) {
					oldMoreListener.goLiarbary();
				} else {
					oldMoreListener.goTakePhoto();
				}
			}
		}
	}

	/**
	 * The overloads are told apart by the listener's type. Each stores its own field, so setting
	 * one does not clear the other.
	 */
	public void setOnOperationListener(com.prirelor.translator.third.chat.OnOperationListener listener) {
		operationListener = listener;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		oldOperationListener = listener;
	}

	public void setOnChatMoreActionLister(ChatFunctionFragment.OnChatMoreActionLister listener) {
		moreListener = listener;
	}

	public void setOnChatMoreActionLister(OnChatMoreActionLister listener) {
		oldMoreListener = listener;
	}

	public EditText getEditTextBox() {
		return mEtMsg;
	}

	/** True while the hold-to-talk button replaces the text box. */
	public boolean isVoiceType() {
		return voiceType;
	}

	/** True while the more-actions panel is open. */
	public boolean isShow() {
		return morePanel.getVisibility() == VISIBLE;
	}

	public void hideLayout() {
		morePanel.setVisibility(GONE);
	}

	/**
	 * If no input method service is returned, the keyboard step is skipped, but the more panel is
	 * still closed.
	 */
	public void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		}
		hideLayout();
	}

	/**
	 * Casts the view's context to Activity, so the bar needs an Activity context here, or the cast
	 * throws ClassCastException.
	 */
	public void onBackKeyDown() {
		hideKeyboard((Activity) getContext());
	}
}
