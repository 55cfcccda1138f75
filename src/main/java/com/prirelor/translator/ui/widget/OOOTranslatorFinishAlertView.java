/*
 * Builds a completion dialog that shows the earnings and the language pair from an
 * OOOFinishDataBean, with one OK button whose handler receives the dialog. The Builder creates the
 * view up front, and every setter changes that same instance, which create() returns.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;
import com.prirelor.translator.ui.widget.base.AlertView;

public class OOOTranslatorFinishAlertView extends AlertView {

    private TextView priceView;
    private TextView langView;
    private TextView okButton;

    public OOOTranslatorFinishAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        priceView = (TextView) findViewById(R.id.price_tv);
        langView = (TextView) findViewById(R.id.lang_tv);
        okButton = (TextView) findViewById(R.id.ok_btn);
    }

    public static class Builder {
        private Context context;
        private OOOTranslatorFinishAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new OOOTranslatorFinishAlertView(context, R.layout.hud_ooo_finish_view);
        }

        /**
         * A null bean leaves both texts as laid out. Otherwise the pair reads source first and
         * then target, so source "en" and target "fr" give "en to fr".
         */
        public Builder setMessage(OOOFinishDataBean bean) {
            if (bean != null) {
                view.priceView.setText(bean.earn_totol);
                view.langView.setText(bean.source + " to " + bean.target);
            }
            return this;
        }

        /**
         * A null listener makes the OK click do nothing.
         */
        public Builder setOnClickOkListener(final OnAlertViewBtnClickLister listener) {
            view.okButton.setOnClickListener(new View.OnClickListener() {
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

        public OOOTranslatorFinishAlertView create() {
            return view;
        }
    }
}
