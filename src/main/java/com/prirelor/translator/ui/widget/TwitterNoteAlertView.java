/*
 * Builds a one-button notice dialog. The Builder creates it, attaches a tap listener to the OK
 * button that receives the dialog, and create returns that same instance.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class TwitterNoteAlertView extends AlertView {
    private TextView okButton;

    public TwitterNoteAlertView(Context context, int layoutId) {
        super(context, layoutId);
        // Bound in the constructor because the Builder attaches its listener straight to this
        // field.
        okButton = (TextView) findViewById(R.id.btn_ok);
    }

    public static class Builder {
        private TwitterNoteAlertView view;
        private Context context;

        public Builder(Context context){
            this.context = context;
            this.view = new TwitterNoteAlertView(this.context, R.layout.hud_twitter_note);
        }

        public Builder setOnClickOkListener(final OnAlertViewBtnClickLister listener){
            this.view.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the dialog rather than the tapped button, so it
                        // can act on the popup.
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        /**
         * 设置点击外部是否可关闭弹窗
         */
        public TwitterNoteAlertView.Builder setCancelable(boolean cancelable) {
            this.view.isCancelable = cancelable;
            return this;
        }

        public TwitterNoteAlertView create() {
            return view;
        }
    }
}
