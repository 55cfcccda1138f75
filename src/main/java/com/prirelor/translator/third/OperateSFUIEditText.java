package com.prirelor.translator.third;

import android.content.Context;
import android.util.AttributeSet;

import com.prirelor.translator.ui.view.SFUIEditText;

/**
 * An edit box that hands a paste to its listener, which puts the clipboard text in itself.
 */
public class OperateSFUIEditText extends SFUIEditText {

	public interface OperateEditTextListener {
		void onPaste();
	}

	private OperateEditTextListener listener;

	public OperateSFUIEditText(Context context) {
		super(context);
	}

	public OperateSFUIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnOperateListener(OperateEditTextListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// With a listener set, returning true skips the built-in paste, so the listener must
		// insert the text itself. Without one, paste and all other items work as usual.
		if (id == android.R.id.paste && listener != null) {
			listener.onPaste();
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
