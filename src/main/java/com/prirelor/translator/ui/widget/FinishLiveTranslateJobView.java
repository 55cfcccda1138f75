/*
 * Alert shown when a live translation job finishes, with an accept button and a message that
 * reports the word count and total time. The Builder fills the message by substituting values into
 * the text the layout already holds. It may also swap the two header lines for other string
 * resources.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.Global;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.AlertViewConfig;

import org.xutils.x;

public class FinishLiveTranslateJobView extends AlertView {
    private TextView acceptButton;
    private TextView line1Text;
    private TextView line2Text;
    private TextView messageText;

    public FinishLiveTranslateJobView(Context context, int layoutResId) {
        super(context, layoutResId);
        this.removeAndShowNext();
    }

    private void removeAndShowNext() {
        acceptButton = (TextView) findViewById(R.id.btn_accept);
        line1Text = (TextView) findViewById(R.id.prirelor_trans_line1_tv);
        line2Text = (TextView) findViewById(R.id.prirelor_trans_line2_tv);
        messageText = (TextView) findViewById(R.id.text3);
    }

    public static class Builder {

        private FinishLiveTranslateJobView alertView;

        public Builder(Context context) {
            alertView = new FinishLiveTranslateJobView(context, R.layout.hud_prirelor_translate_not_page_finish);
        }

        public Builder setAlertConfig(AlertViewConfig config) {
            // Stored in the inherited alertViewConfig field.
            alertView.alertViewConfig = config;
            return this;
        }

        public Builder setMessage(String workcount, String translateTime) {

            // The two lines get the Huawei strings only when Global.isHuawei is set and
            // DeviceUtils.isZh reports true for the application context; otherwise the layout text
            // stays.
            if (Global.isHuawei && DeviceUtils.isZh(x.app())) {
                alertView.line1Text.setText(x.app().getString(R.string.str_prirelor_translate_text1_huawei));
                alertView.line2Text.setText(x.app().getString(R.string.str_prirelor_translate_text2_huawei));
            }

            // The placeholders $word_count and $time_total in the current text are replaced with
            // bold values; because the text no longer holds them afterwards, only the first
            // setMessage call substitutes anything.
            CharSequence sb = alertView.messageText.getText().toString().replace("$word_count", "<b>" + workcount + "</b>").replace("$time_total", "<b>" + translateTime + "</b>");
            Spanned spanned = Html.fromHtml(sb.toString());
            alertView.messageText.setText(spanned);

            return this;
        }

        public Builder setOnClickOkBtnListener(final OnAlertViewBtnClickLister listener) {
            alertView.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The view is not dismissed here; closing is left to the listener.
                        listener.onAlertViewBtnClick(alertView);
                    }
                }
            });
            return this;
        }

        public Builder setCancelable(boolean allowCancel) {
            alertView.isCancelable = allowCancel;
            return this;
        }

        public FinishLiveTranslateJobView create() {
            return alertView;
        }
    }
}
