/*
 * Builds a rating dialog shown after an interpretation session. The Builder creates the view with
 * its layout up front. setMessage fills the translator, price and duration fields from a JobBean,
 * and two listener setters forward rating changes and submit clicks. Every setter changes the same
 * instance that create() returns, so calling a setter after create() still changes the shown
 * dialog. Video calls show the finish-time and total-time rows, and other calls show the price and
 * time rows.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

public class LiveInterpretationRateView extends AlertView {

    private TextView priceView;
    private TextView timeView;
    private TextView nameView;
    private RoundImageView avatarView;
    private RatingBar ratingBar;
    private Button submitButton;
    private TextView lastRateTimeView;
    private TextView totalTimeView;

    public LiveInterpretationRateView(Context context, int res) {
        super(context, res);
        // Runs right after the super constructor because the Builder's setters dereference every
        // field it assigns.
        removeAndShowNext();
    }

    private void removeAndShowNext() {
        priceView = (TextView) findViewById(R.id.tv_view_live_interpretation_rate_price);
        timeView = (TextView) findViewById(R.id.tv_view_live_interpretation_rate_time);
        nameView = (TextView) findViewById(R.id.tv_view_live_interpretation_rate_name);
        avatarView = (RoundImageView) findViewById(R.id.iv_view_live_interpretation_head);
        ratingBar = (RatingBar) findViewById(R.id.star_view_live_interpretation_rate);
        submitButton = (Button) findViewById(R.id.btn_view_live_interpretation_submit);
        lastRateTimeView = (TextView) findViewById(R.id.tv_view_live_interpretation_unrate_last_time);
        totalTimeView = (TextView) findViewById(R.id.tv_view_live_interpretation_unrate_total_time);
    }

    public static class Builder {
        private Context context;
        private LiveInterpretationRateView view;

        public Builder(Context context) {
            this.context = context;
            view = new LiveInterpretationRateView(context, R.layout.view_live_interpretation_rate);
        }

        /**
         * Chooses the visible rows from isVideoCall before filling any text, so text written to
         * hidden rows is kept but not shown. A null bean leaves every text as the layout set it.
         */
        public Builder setMessage(boolean isVideoCall, JobBean bean) {
            if (isVideoCall) {
                view.lastRateTimeView.setVisibility(View.VISIBLE);
                view.totalTimeView.setVisibility(View.VISIBLE);
                view.priceView.setVisibility(View.GONE);
                view.timeView.setVisibility(View.GONE);
            } else {
                view.lastRateTimeView.setVisibility(View.GONE);
                view.totalTimeView.setVisibility(View.GONE);
                view.priceView.setVisibility(View.VISIBLE);
                view.timeView.setVisibility(View.VISIBLE);
            }
            if (bean != null) {
                // Appending "000" to the whole-second finish_time turns it into milliseconds, so
                // 1500 becomes 1500000. An empty target_timezone falls back to the device's
                // default zone ID.
                view.lastRateTimeView.setText(DateUtils.formatTimeByLang(context,bean.finish_time+"000",StringUtils.isEmpty(bean.target_timezone) ? TimeZone.getDefault().getID() : bean.target_timezone));
                // Shows the money title unless it is empty or exactly "0", in which case the raw
                // customer_spend_money is shown.
                view.priceView.setText(StringUtils.isEmpty(bean.customer_spend_money_title) || "0".equals(bean.customer_spend_money_title) ? bean.customer_spend_money : bean.customer_spend_money_title);
                DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                // spend_time is in minutes, converted to milliseconds
                String totalTime = "" + (int) (bean.spend_time * 60.0F * 1000.0F);
                if(totalTime.contains(".") && totalTime.split(".").length > 0){
                    totalTime = totalTime.split(".")[0];
                }
                // totalTime holds the spend_time minutes as whole milliseconds, so 2.5 gives
                // 150000. A float larger than Integer.MAX_VALUE is clamped to that value by the
                // int cast. Booked orders render this value through formatTime2 as HTML in both
                // rows.
                if ("book".equals(bean.order_type_new)) {
                    view.timeView.setText(Html.fromHtml(DateUtils.formatTime2(context, Long.parseLong(totalTime))));
                    view.totalTimeView.setText(Html.fromHtml(DateUtils.formatTime2(context, Long.parseLong(totalTime))));
                } else {
                    // Other order types show the raw minutes. When spend_time is exactly 1,
                    // timeView uses str_total_time instead of str_total_times, and totalTimeView
                    // always uses str_total_time. The float prints with a decimal, so 2.5 shows as
                    // "2.5" and 1 as "1.0".
                    if (1.0f != bean.spend_time && 1.0 != bean.spend_time) {
                        view.timeView.setText(context.getString(R.string.str_total_times, "" + bean.spend_time));
                        view.totalTimeView.setText(context.getString(R.string.str_total_time, "" + bean.spend_time));
                    } else {
                        view.timeView.setText(context.getString(R.string.str_total_time, "" + bean.spend_time));
                        view.totalTimeView.setText(context.getString(R.string.str_total_time, "" + bean.spend_time));
                    }
                }

                x.image().bind(view.avatarView, bean.translator_avatar);
                // Uses translator_username and falls back to translator_name when the username is
                // empty.
                view.nameView.setText(StringUtils.isEmpty(bean.translator_username) ? bean.translator_name : bean.translator_username);
            }
            return this;
        }

        /**
         * The parameter type resolves to the nested interface declared below, not the one from
         * AlertView. Every rating change is forwarded whatever fromUser says, so programmatic
         * changes reach the listener too.
         */
        public Builder setOnClickRateListener(final OnAlertViewBtnClickLister listener) {
            view.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (listener != null) {
                        listener.onAlerViewSubmitClick(rating);
                    }
                }
            });
            return this;
        }

        /**
         * The type is qualified with AlertView because the nested interface of the same name
         * shadows it here. The click passes the dialog itself to the listener.
         */
        public Builder setOnClickSubmitListener(final AlertView.OnAlertViewBtnClickLister listener) {
            view.submitButton.setOnClickListener(new View.OnClickListener() {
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

        public LiveInterpretationRateView create() {
            return view;
        }
    }

    /**
     * Receives the rating bar's float value unchanged.
     */
    public interface OnAlertViewBtnClickLister {
        void onAlerViewSubmitClick(float rate);
    }
}
