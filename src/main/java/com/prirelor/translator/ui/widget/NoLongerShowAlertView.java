/*
 * Builds a message dialog with a "no longer show" checkbox and two titled buttons. When a button
 * has a listener, a click first saves the checkbox state as a boolean preference and then notifies
 * the listener. Because of that order, the listener can read the stored value. getCheckBoxState
 * lets callers read the box directly while the dialog is open.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.ui.widget.base.AlertView;

public class NoLongerShowAlertView extends AlertView {

    private TextView contentView;
    private CheckBox checkBox;
    private TextView leftButton;
    private TextView rightButton;

    public NoLongerShowAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    /**
     * Returns false instead of failing when the checkbox was not found in the layout.
     */
    public boolean getCheckBoxState(){
        return checkBox != null ? checkBox.isChecked() : false;
    }

    private void removeAndShowNext() {
        contentView = (TextView) findViewById(R.id.tv_view_no_longer_show_content);
        checkBox = (CheckBox) findViewById(R.id.cb_view_no_longer_show);
        leftButton = (TextView) findViewById(R.id.tv_view_no_longer_show_left);
        rightButton = (TextView) findViewById(R.id.tv_view_no_longer_show_right);
    }

    public static class Builder {
        private Context context;
        private NoLongerShowAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new NoLongerShowAlertView(context, R.layout.view_no_longer_show);
        }

        /**
         * Replaces the body text, so a second call overwrites the first message.
         */
        public Builder setMessage(String message) {
            view.contentView.setText(message);
            return this;
        }

        /**
         * Sets the label and the click handler together. The preference is written under
         * KEY_IS_NO_LONGER_SHOW_MOBILE_DATA only inside the listener null check. With a null
         * listener, the click saves nothing and does nothing else.
         */
        public Builder setLeftButtonTitle(String title,final OnAlertViewBtnClickLister listener) {
            view.leftButton.setText(title);
            view.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Logger.e("showData-----left"+view.checkBox.isChecked());
                        LangUtils.saveBooleanSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA, view.checkBox.isChecked());
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        /**
         * Works like the left button and writes the same key. Whichever button is pressed, the
         * stored value is the box's state at that moment.
         */
        public Builder setRightButtonTitle(String title,final OnAlertViewBtnClickLister listener) {
            view.rightButton.setText(title);
            view.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Logger.e("showData-----right"+view.checkBox.isChecked());
                        LangUtils.saveBooleanSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA, view.checkBox.isChecked());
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

        public NoLongerShowAlertView create() {
            return view;
        }
    }
}
