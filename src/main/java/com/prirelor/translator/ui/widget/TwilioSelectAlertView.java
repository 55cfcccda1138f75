/*
 * Builds a chooser dialog with two option rows and a cancel row, each reporting its tap to its own
 * listener along with the dialog. setMessage decides whether the call and video labels carry a
 * leading icon. The option setters set the label text and make their row visible; the first-item
 * setter drives the video row and the second-item setter the call row. The Builder holds one
 * dialog, created in its constructor and returned from create.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class TwilioSelectAlertView extends AlertView {
    private TextView videoText;
    private TextView callText;
    private RelativeLayout videoLayout;
    private RelativeLayout callLayout;
    private RelativeLayout cancelLayout;

    public TwilioSelectAlertView(Context context, int layoutId) {
        super(context, layoutId);
        removeAndShowNext();
    }


    private void removeAndShowNext() {
        callLayout = (RelativeLayout) findViewById(R.id.rl_view_twilio_call);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_view_twilio_video);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_view_twilio_cancel);
        callText = (TextView) findViewById(R.id.tv_view_twilio_select_call);
        videoText = (TextView) findViewById(R.id.tv_view_twilio_select_video);
    }

    public static class Builder {
        private Context context;
        private TwilioSelectAlertView view;

        public Builder(Context context) {
            this.context = context;
            this.view = new TwilioSelectAlertView(this.context, R.layout.view_twilio_select);
        }

        /**
         * Both labels get the same treatment: true puts the call and video icons on their left,
         * while false strips any compound drawables from them.
         */
        public Builder setMessage(boolean isTranslator) {
            if (isTranslator) {
                setTextDrawable(view.callText, R.drawable.twilio_call, true);
                setTextDrawable(view.videoText, R.drawable.twilio_video, true);
            } else {
                setTextDrawable(view.callText, R.drawable.twilio_call, false);
                setTextDrawable(view.videoText, R.drawable.twilio_video, false);
            }
            return this;
        }

        public Builder setOnFirstItemClickListener(String first, final OnAlertViewBtnClickLister listener) {
            // The row is made visible only when this setter runs, and its label comes from the
            // caller rather than the layout.
            view.videoLayout.setVisibility(View.VISIBLE);
            view.videoText.setText(first);
            view.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnSecondClickListener(String second, final OnAlertViewBtnClickLister listener) {
            // Works like the first-item setter but fills and shows the call row instead.
            view.callLayout.setVisibility(View.VISIBLE);
            view.callText.setText(second);
            view.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnCancelClickListener(final OnAlertViewBtnClickLister listener) {
            // The cancel row's visibility is left as the layout defines it.
            view.cancelLayout.setOnClickListener(new View.OnClickListener() {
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
            this.view.isCancelable = cancelable;
            return this;
        }

        public TwilioSelectAlertView create() {
            return view;
        }

        private void setTextDrawable(TextView text, int resId, boolean isTranslator) {
            // The drawable is loaded even when the branch below clears it.
            Drawable translateIcon = context.getResources().getDrawable(resId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first to
            // its minimum size; for example, a 48 by 48 icon gets bounds 0, 0, 48, 48.
            translateIcon.setBounds(0, 0, translateIcon.getMinimumWidth(), translateIcon.getMinimumHeight());
            if (!isTranslator) {
                // Clearing all four sides removes any icon the layout or an earlier call placed
                // there.
                text.setCompoundDrawables(null, null, null, null);
            } else {
                text.setCompoundDrawables(translateIcon, null, null, null);
            }

        }
    }
}
