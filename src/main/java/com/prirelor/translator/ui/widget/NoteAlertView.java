/*
 * Builds a note dialog with a text line and a close button. The close handler is wired once in the
 * constructor and reads the closeListener field at click time. As a result, the Builder can set or
 * replace the listener later without registering anything again.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.AlertViewConfig;

public class NoteAlertView extends AlertView {

    private ImageButton closeButton;
    private TextView noteText;
    private OnAlertViewBtnClickLister closeListener;

    public NoteAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        closeButton = (ImageButton) findViewById(R.id.ib_close_btn);
        noteText = (TextView) findViewById(R.id.hud_note_text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnCloseBtnClickLister runs, closeListener is null and clicking close
                // does nothing.
                if (closeListener != null) {
                    closeListener.onAlertViewBtnClick(NoteAlertView.this);
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private NoteAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new NoteAlertView(context, R.layout.view_note);
        }

        /**
         * Stores the config in the inherited alertViewConfig field; nothing in this class reads
         * it.
         */
        public Builder setAlertConfig(AlertViewConfig config) {
            view.alertViewConfig = config;
            return this;
        }

        /**
         * Makes the text visible before setting it, so the message shows whatever visibility the
         * layout gave it.
         */
        public Builder setMessage(String message) {
            view.noteText.setVisibility(View.VISIBLE);
            view.noteText.setText(message);
            return this;
        }

        /**
         * Also makes the close button visible, even when the listener passed in is null.
         */
        public Builder setOnCloseBtnClickLister(final OnAlertViewBtnClickLister listener) {
            view.closeButton.setVisibility(View.VISIBLE);
            view.closeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }

        public NoteAlertView create() {
            return view;
        }
    }
}
