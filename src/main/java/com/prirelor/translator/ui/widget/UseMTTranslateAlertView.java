/*
 * Builds a dialog that offers to edit again or confirm, plus a checkbox whose state is saved as a
 * user preference. The edit and OK setters attach listeners that receive the dialog. The checkbox
 * setter writes the checked state to shared preferences on each change. The Builder creates the
 * dialog in its constructor, and create returns it.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.ui.widget.base.AlertView;

public class UseMTTranslateAlertView extends AlertView {
    private TextView editButton;//编辑按钮
    private TextView okButton;//确定按钮
    private CheckBox dontShowAgainCheckBox;//不再显示的CheckBox

    public UseMTTranslateAlertView(Context context, int layoutId) {
        super(context, layoutId);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        editButton = (TextView) findViewById(R.id.btn_edit);
        okButton = (TextView) findViewById(R.id.btn_yes);
        // All three views are bound here because the Builder setters dereference them directly.
        dontShowAgainCheckBox = (CheckBox) findViewById(R.id.checkbox_translate_use_mt_once);

    }

    public static class Builder {
        private UseMTTranslateAlertView view;
        private Context context;

        public Builder(Context context){
            this.context = context;
            this.view = new UseMTTranslateAlertView(this.context, R.layout.hud_translate_use_mt_once);
        }

        /**
         * 设置点击再次编辑事件
         */
        public Builder setEditClickListener(final OnAlertViewBtnClickLister listener){
            this.view.editButton.setOnClickListener(new View.OnClickListener() {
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
         * 设置点击确定事件
         */
        public Builder setOKClickListener(final OnAlertViewBtnClickLister listener){
            this.view.okButton.setOnClickListener(new View.OnClickListener() {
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
         * 设置不再提示事件
         */
        public Builder setDontShowAgainListener(final OnAlertViewBtnClickLister listener){
            this.view.dontShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Logs every change, with the new state, through the logger's error level.
                    Logger.e("-----mtshowagain-----isChecked: " + isChecked);
                    // The preference is written on each toggle, not when OK is pressed, so
                    // checking and then unchecking before closing leaves false stored. The stored
                    // value is the checked state itself, under the show-again key in the user
                    // preference group.
                    LangUtils.saveBooleanSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_MT_SHOW_AGAIN, isChecked);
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

        public UseMTTranslateAlertView create() {
            return view;
        }
    }
}
