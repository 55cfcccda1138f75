/*
 * Builds an app update dialog that shows a message and two buttons. setMessage chooses the text:
 * the version's update_text when it is present, otherwise a stock string resource. Each button
 * setter attaches a listener that receives the dialog, and the Builder returns the single instance
 * it created in its constructor.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.utils.StringUtils;

public class UpdateAlertView extends AlertView {

    private TextView messageText;
    private TextView leftButton;
    private TextView rightButton;

    public UpdateAlertView(Context context, int layoutId) {
        super(context, layoutId);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        // Binds the three views the Builder writes to; they must exist before any setter runs.
        messageText = (TextView) findViewById(R.id.tv_update_msg);
        leftButton = (TextView) findViewById(R.id.tv_update_btn_left);
        rightButton = (TextView) findViewById(R.id.tv_update_btn_right);
    }


    public static class Builder {
        private Context context;
        private UpdateAlertView view;

        public Builder(Context context) {
            this.context = context;
            this.view = new UpdateAlertView(this.context, R.layout.view_update);
        }

        public Builder setMessage(VersionModel version) {
            // A null version or an empty update_text both fall back to the resource string, so
            // once this is called the message never keeps the layout's own text.
            if (version != null && !StringUtils.isEmpty(version.update_text)) {
                this.view.messageText.setText(version.update_text);
            } else {
                this.view.messageText.setText(context.getString(R.string.updateAppText1));
            }
            return this;
        }


        public Builder setOnClickLeftListener(final OnAlertViewBtnClickLister listener) {
            // The left and right buttons report through the same listener type, so only the
            // listener attached to each one tells them apart.
            this.view.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnClickRightListener(final OnAlertViewBtnClickLister listener) {
            this.view.rightButton.setOnClickListener(new View.OnClickListener() {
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

        public UpdateAlertView create() {
            return view;
        }
    }
}
