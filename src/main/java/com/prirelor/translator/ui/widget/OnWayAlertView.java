/*
 * Builds a booking notice dialog that shows a formatted start time and address from a JobBean,
 * with a confirm button and a close icon whose handlers both receive the dialog. setMessage
 * chooses the date pattern from the device language, turns the second-based start_time into a
 * Date, and fills both texts. create() returns the instance the setters configured.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.StringUtils;

public class OnWayAlertView extends AlertView {

    private TextView addressView;
    private TextView timeView;
    private TextView confirmButton;
    private ImageView closeButton;


    public OnWayAlertView(Context context, int res) {
        super(context, res);
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        addressView = (TextView) findViewById(R.id.tv_book_on_way_address);
        timeView = (TextView) findViewById(R.id.tv_book_on_way_time);
        confirmButton = (TextView) findViewById(R.id.tv_book_on_way_confirm);
        closeButton = (ImageView) findViewById(R.id.iv_book_on_way_close);

    }

    public static class Builder {
        private Context context;
        private OnWayAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new OnWayAlertView(context, R.layout.view_book_on_way);
        }

        public Builder setMessage(JobBean bean) {
            try {
                if (bean != null) {
                    // Chooses the pattern with DeviceUtils.isZh. SimpleDateFormat uses the default
                    // locale and time zone, so month and day names follow the device.
                    SimpleDateFormat sdf = DeviceUtils.isZh(context) ? new SimpleDateFormat("yyyy MMM d hh:mm a") : new SimpleDateFormat("EEEE MMM d yyyy hh:mm a");

                    // start_time is in seconds; append "000" to get milliseconds
                    long start = StringUtils.isEmpty(bean.start_time) ? 0 : Long.parseLong(bean.start_time+"000");
                    // An empty start_time becomes 0, which formats as the epoch instant in the
                    // default zone. A non-numeric start_time throws before any setText runs, and
                    // the catch below leaves both texts unchanged.
                    String dateString = sdf.format(new Date(start));
                    String address = StringUtils.isEmpty(bean.address) ? "" : bean.address;
                    // str_book_success_hint receives the formatted date as its format argument.
                    view.timeView.setText(context.getString(R.string.str_book_success_hint,dateString));
                    view.addressView.setText(StringUtils.isEmpty(address) ? "" : address);
                }
           } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public Builder setOnClickConfirmListener(final OnAlertViewBtnClickLister listener) {
            view.confirmButton.setOnClickListener(new View.OnClickListener() {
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
         * The click calls the listener without a null check, so this setter needs a non-null
         * listener.
         */
        public Builder setOnClickCloseListener(final OnAlertViewBtnClickLister listener) {
            view.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAlertViewBtnClick(view);
                }
            });
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            view.isCancelable = cancelable;
            return this;
        }

        public OnWayAlertView create() {
            return view;
        }
    }
}
