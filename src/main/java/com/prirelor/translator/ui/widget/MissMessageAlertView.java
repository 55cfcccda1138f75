/*
 * Builds a two-button dialog. The constructor caches the left and right buttons from its layout.
 * The Builder attaches a cancel handler to the left button and a yes handler to the right one, and
 * create() returns the same instance the setters changed.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class MissMessageAlertView extends AlertView {

    private TextView leftButton;
    private TextView rightButton;

    public MissMessageAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    /**
     * Both buttons must be present in the layout given as res, because the Builder calls
     * setOnClickListener on them without a null check.
     */
    private void removeAndShowNext() {
        leftButton = (TextView) findViewById(R.id.left_btn);
        rightButton = (TextView) findViewById(R.id.right_btn);
    }

    public static class Builder {
        private Context context;
        private MissMessageAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new MissMessageAlertView(context, R.layout.view_miss_message_alert_view);
        }

        /**
         * Each handler receives the dialog itself, not the button, so callers tell the two actions
         * apart only by which setter registered them. A null listener makes the click do nothing.
         */
        public Builder setOnClickCancelListener(final OnAlertViewBtnClickLister listener) {
            view.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnClickYesListener(final OnAlertViewBtnClickLister listener) {
            view.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }

        public MissMessageAlertView create() {
            return view;
        }
    }
}
