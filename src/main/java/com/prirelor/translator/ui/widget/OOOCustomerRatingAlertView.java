/*
 * Builds a dialog that shows the resson text, earnings, avatar and translator name from an
 * OOOFinishDataBean, and lets the user rate with a star bar. setMessage fills the views.
 * setOnRatingListener forwards each rating change as a whole number together with the dialog.
 * create() returns the configured instance.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.xutils.x;

public class OOOCustomerRatingAlertView extends AlertView {

    private TextView reasonView;
    private TextView priceView;
    private ImageView avatarView;
    private TextView nameView;
    private RatingBar ratingBar;

    public OOOCustomerRatingAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        reasonView = (TextView) findViewById(R.id.resson_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.translator_name_tv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }

    public static class Builder {
        private Context context;
        private OOOCustomerRatingAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new OOOCustomerRatingAlertView(context, R.layout.hud_ooo_job_customer_rating_with_resson_view);
        }

        /**
         * A null bean leaves every view as laid out. The resson text is wrapped in parentheses and
         * quotes, so "late" displays as ( "late" ).
         */
        public Builder setMessage(OOOFinishDataBean bean) {
            if (bean != null) {
                view.reasonView.setText("( \"" + bean.resson + "\" )");
                view.priceView.setText(bean.earn_totol);
                x.image().bind(view.avatarView, bean.avatar);
                view.nameView.setText(bean.translator_name);
            }
            return this;
        }
        /**
         * The int cast truncates the float rating toward zero, so 3.5 stars arrive as 3 and
         * anything under 1 arrives as 0. The listener fires on every change, whatever fromUser
         * says.
         */
        public Builder setOnRatingListener(final OnRatingTranslatorListener listener) {
            view.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (listener != null) {
                        listener.setOnRatingTranslator((int) rating, view);
                    }
                }
            });
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }
        public OOOCustomerRatingAlertView create() {
            return view;
        }
    }

    /**
     * Receives the truncated rating and the dialog, so the handler knows which dialog produced the
     * rating.
     */
    public interface OnRatingTranslatorListener {
        void setOnRatingTranslator(int v, AlertView view);
    }
}
