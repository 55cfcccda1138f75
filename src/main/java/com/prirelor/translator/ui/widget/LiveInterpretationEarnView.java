/*
 * Builds the end-of-session popup for live interpretation. setMessage switches between two modes:
 * an earnings mode (price, title, total time, OK button) and a booking confirmation mode (booking
 * title, time, address, a close button and a book-another button). It then fills both groups from
 * the JobBean, whichever group is visible. The done and close listeners pass the popup to the
 * caller, and create returns the instance the setters edited.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.StringUtils;

public class LiveInterpretationEarnView extends AlertView {

    private TextView priceView;
    private TextView titleView;
    private TextView timeView;
    private Button doneButton;
    private Button closeButton;
    private TextView dialogTitleView;
    private TextView dialogTimeView;
    private TextView dialogAddressView;

    public LiveInterpretationEarnView(Context context, int layResId) {
        super(context, layResId);
        removeAndShowNext();
    }

    /**
     * Binds every child once; the Builder writes to these fields directly afterwards.
     */
    private void removeAndShowNext() {
        priceView = (TextView)findViewById(R.id.tv_view_live_interpretation_earn_price);
        titleView = (TextView) findViewById(R.id.tv_live_interpretation_earn_title);
        timeView = (TextView)findViewById(R.id.tv_view_live_interpretation_earn_time);
        doneButton = (Button)findViewById(R.id.btn_view_live_interpretation_earn_done);
        closeButton= (Button)findViewById(R.id.btn_view_live_interpretation_earn_close);

        dialogTitleView= (TextView)findViewById(R.id.tv_book_dialog_title);
        dialogTimeView = (TextView)findViewById(R.id.tv_book_dialog_time);
        dialogAddressView = (TextView)findViewById(R.id.tv_book_dialog_address);
    }

    public static class Builder{
        private Context context;
        private LiveInterpretationEarnView view;

        public Builder(Context context0) {
            this.context = context0;
            view = new LiveInterpretationEarnView(context0, R.layout.view_live_interpretation_earn);
        }
        public Builder setMessage(boolean isBooked,JobBean bean){
            // Visibility alone separates the two modes. The texts below are written into both
            // groups, so switching modes later would show data already filled in.
            if(isBooked){
                view.priceView.setVisibility(View.GONE);
                view.titleView.setVisibility(View.GONE);
                view.timeView.setVisibility(View.GONE);

                view.dialogTitleView.setVisibility(View.VISIBLE);
                view.dialogTimeView.setVisibility(View.VISIBLE);
                view.dialogAddressView.setVisibility(View.VISIBLE);

                view.closeButton.setVisibility(View.VISIBLE);
                view.doneButton.setText(context.getString(R.string.str_book_another));
            }else{
                view.priceView.setVisibility(View.VISIBLE);
                view.titleView.setVisibility(View.VISIBLE);
                view.timeView.setVisibility(View.VISIBLE);

                view.dialogTitleView.setVisibility(View.GONE);
                view.dialogTimeView.setVisibility(View.GONE);
                view.dialogAddressView.setVisibility(View.GONE);

                view.closeButton.setVisibility(View.GONE);
                view.doneButton.setText(context.getString(R.string.OK));

            }

            if(bean != null){
                view.priceView.setText(bean.give_translator_money_title);

                // Uses the singular resource only when spend_time equals one. For example, 1
                // selects str_total_time and 2.5 selects str_total_times. Joining the value with
                // "" passes its text form as a String argument.
                if((1==bean.spend_time) || 1.0== bean.spend_time){
                    view.timeView.setText(context.getString(R.string.str_total_time,"" + bean.spend_time));
                }else{
                    view.timeView.setText(context.getString(R.string.str_total_times,"" + bean.spend_time));
                }

                // Any parse or format failure in this block is caught below, which leaves the
                // booking time and address unchanged.
                try {

                    String time = "";
                    String address = "";

                    SimpleDateFormat mDateFormat;

                    // Chinese-language devices get a pattern with year and day suffixes taken from
                    // resources; other devices get a weekday-first pattern. Both use the default
                    // locale for month and weekday names.
                    if(DeviceUtils.isZh(context)){
                        mDateFormat = new SimpleDateFormat("yyyy" + context.getString(R.string.str_year_title) + " MMM d"+ context.getString(R.string.str_day_title)+" hh:mm a EEEE");
                    }else{
                        mDateFormat = new SimpleDateFormat("EEEE MMM d yyyy hh:mm a");
                    }


                    // start_time holds seconds, and appending "000" as text turns it into
                    // milliseconds; for example, "90" becomes 90000. An empty value gives 0, the
                    // epoch. A non-numeric value throws, and the catch below handles it.
                    long timeStamp = StringUtils.isEmpty(bean.start_time) ? 0 : Long.parseLong(bean.start_time+"000");
                    Date mDate = new Date(timeStamp);
                    time = mDateFormat.format(mDate);

                    // A missing or empty address is shown as blank.
                    if(StringUtils.isEmpty(bean.address)){
                        address = "";
                    }else{
                        address = bean.address;
                    }
                    view.dialogTimeView.setText(context.getString(R.string.str_book_success_hint, time));
                    view.dialogAddressView.setText(StringUtils.isEmpty(address) ? "" : address);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * The done button's label depends on the mode chosen in setMessage; the listener receives
         * the popup either way.
         */
        public Builder setOnClickDoneListener(final OnAlertViewBtnClickLister listener){
            view.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!= null){
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }
        /**
         * The close button is visible only in booking mode, so this listener can fire only there.
         */
        public Builder setOnClickCloseListener(final OnAlertViewBtnClickLister listener){
            view.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onAlertViewBtnClick(view);
                }
            });
            return this;
        }

        /**
         * Stores the flag in the base class's isCancelable field, which this class never reads.
         */
        public Builder setCancelable(boolean flag) {
            view.isCancelable = flag;
            return this;
        }
        public LiveInterpretationEarnView create() {
            return view;
        }
    }
}
