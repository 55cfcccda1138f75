/*
 * Builds a two-choice dialog with a no button and a rate-now button. The constructor caches the
 * views from its layout, and each Builder setter attaches one handler that receives the dialog.
 * create() returns that same instance.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class RatePrirelorAlertView extends AlertView {

    private TextView titleView;
    private TextView noButton;
    private TextView rateNowButton;

    public RatePrirelorAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        titleView = (TextView) findViewById(R.id.tv_rate_prirelor_title);
        noButton = (TextView) findViewById(R.id.tv_rate_prirelor_no);
        rateNowButton = (TextView) findViewById(R.id.tv_rate_prirelor_rate_now);
    }

    public static class Builder {

        private Context context;
        private RatePrirelorAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new RatePrirelorAlertView(context, R.layout.view_rate_prirelor);
        }

        /**
         * Attaches the handler to the no button. A null listener makes the click do nothing.
         */
        public Builder setOnClickNoListener(final OnAlertViewBtnClickLister listener) {
            view.noButton.setOnClickListener(new View.OnClickListener() {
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
         * Attaches the handler to the rate-now button. The handler learns only which dialog was
         * clicked, so callers tell the two choices apart by using separate listeners.
         */
        public Builder setOnClickRateListener(final OnAlertViewBtnClickLister listener) {
            view.rateNowButton.setOnClickListener(new View.OnClickListener() {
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
         * Only writes the inherited isCancelable field; nothing in this class reads it.
         */
        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }

        public RatePrirelorAlertView create() {
            return view;
        }
    }
}
