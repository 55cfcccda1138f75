/*
 * Builds a two-button dialog with reject and accept actions. The constructor caches both buttons,
 * the Builder attaches one handler to each, and create() returns the instance the setters
 * configured.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

public class NotifNoteNewJobToTranslateView extends AlertView {

    private TextView rejectButton;
    private TextView acceptButton;

    public NotifNoteNewJobToTranslateView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        rejectButton = (TextView) findViewById(R.id.btn_reject);
        acceptButton = (TextView) findViewById(R.id.btn_accept);
    }


    public static class Builder {
        private Context context;
        private NotifNoteNewJobToTranslateView view;
        public Builder(Context context) {
            this.context = context;
            view = new NotifNoteNewJobToTranslateView(context, R.layout.hud_new_job_for_prirelor_translate_notif_note);
        }
        /**
         * Attaches the handler to the reject button. The handler receives the dialog itself, and a
         * null listener leaves the click with no effect.
         */
        public Builder setOnCancelListener(final OnAlertViewBtnClickLister listener) {
            view.rejectButton.setOnClickListener(new View.OnClickListener() {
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
         * Attaches the handler to the accept button the same way. Both actions report the same
         * dialog and differ only in which listener was registered.
         */
        public Builder setOnAcceptListener(final OnAlertViewBtnClickLister listener) {
            view.acceptButton.setOnClickListener(new View.OnClickListener() {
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
         * Only stores the flag in the inherited isCancelable field; nothing in this class reads
         * it.
         */
        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }
        public NotifNoteNewJobToTranslateView create() {
            return view;
        }
    }
}
