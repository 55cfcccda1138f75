/*
 * Builds a notice dialog with a close button and a start-translation button, each wired through
 * the Builder to its own listener that receives the dialog. The Builder creates the dialog in its
 * constructor, and its setters act on that one instance until create returns it.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class TryoutsNoteAlertView extends AlertView {
    private ImageButton closeButton;//关闭按钮
    private TextView startTransButton;

    public TryoutsNoteAlertView(Context context, int layoutId) {
        super(context, layoutId);
        // Binds both buttons here so the Builder setters can attach listeners to them right after
        // construction.
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        startTransButton = (TextView) findViewById(R.id.btn_starttrans);
    }

    public static class Builder {
        private TryoutsNoteAlertView view;
        private Context context;


        public Builder(Context context) {
            this.context = context;
            this.view = new TryoutsNoteAlertView(this.context, R.layout.hud_try_out_note);
        }

        public Builder setOnClickCloseListener(final OnAlertViewBtnClickLister listener) {
            view.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only the dialog itself is passed to the listener; nothing identifies
                        // which button was pressed.
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnClickTranslateListener(final OnAlertViewBtnClickLister listener) {
            // Uses the same listener type as the close button, so one listener object passed to
            // both setters has no way to tell the two buttons apart.
            view.startTransButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        /**
         * 设置点击外部是否可关闭弹窗
         */
        public Builder setCancelable(boolean cancelable) {
            this.view.isCancelable = cancelable;
            return this;
        }

        public TryoutsNoteAlertView create() {
            return view;
        }
    }
}
