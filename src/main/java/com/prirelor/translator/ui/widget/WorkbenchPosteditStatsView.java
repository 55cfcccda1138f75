/*
 * Builds a post-edit statistics dialog that shows translation speed, edit rate and an
 * average-speed line, with close, view-report and back buttons. setMessage takes its figures from
 * one of two sources. When the workbench manager's isTest flag is set, it formats the speed and
 * rate strings passed in; otherwise it shows the JobBean's ready-made fields. Each button setter
 * attaches a listener that receives the dialog, and the Builder returns the one dialog it created.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.DecimalFormat;

public class WorkbenchPosteditStatsView extends AlertView {

    private TextView speedText;
    private TextView editRateText;
    private TextView flatSpeedText;//平均值
    private ImageView closeButton;//关闭
    private TextView viewReportButton;//查看详细报告
    private TextView backButton;//返回

    public WorkbenchPosteditStatsView(Context context, int layoutId) {
        super(context, layoutId);
        // Binds the six views the Builder writes to; they must exist before any setter runs.
        removeAndShowNext();

    }

    private void removeAndShowNext() {
        closeButton = (ImageView) findViewById(R.id.iv_workbench_postedit_stats_close);
        speedText = (TextView) findViewById(R.id.tv_workbench_postedit_stats_speed);
        editRateText = (TextView) findViewById(R.id.tv_workbench_postedit_stats_edit);
        flatSpeedText = (TextView) findViewById(R.id.tv_workbench_postedit_stats_flat_speed);
        viewReportButton = (TextView) findViewById(R.id.tv_workbench_postedit_view_report);
        backButton = (TextView) findViewById(R.id.tv_workbench_postedit_back);
    }

    public static class Builder {

        private WorkbenchPosteditStatsView view;
        private Context context;

        public Builder(Context context) {
            this.context = context;
            this.view = new WorkbenchPosteditStatsView(this.context, R.layout.view_workbench_postedit_stats);
        }

        public Builder setMessage(String speed, String editRate, JobBean model) {
            // A null model leaves every text untouched, even when speed and editRate are given.
            if (model != null) {
                if (WorkbachManager.getManager().isTest) {
                    if (!StringUtils.isEmpty(speed)) {//速度
                        // Commas become dots before formatting, so a speed of "1,5" is passed on
                        // as "1.5".
                        if (speed.contains(",")) {
                            speed = speed.replaceAll(",", ".");
                        }
                        view.speedText.setText(DeviceUtils.formatNumber(speed));
                    }
                    if (!StringUtils.isEmpty(editRate)) {//编辑速率
                        // Keeps up to four decimal places and drops trailing zeros.
                        DecimalFormat df = new DecimalFormat("#.####");
                        // editRate is a fraction and must parse as a double. For example, "0.25"
                        // becomes 25.0 and shows as "25%", and "0.123456" shows as "12.3456%".
                        double rate = Double.parseDouble(editRate) * 100;
                        view.editRateText.setText(df.format(rate) + "%");
                    }
                } else {
                    // Outside test mode the model's values are shown exactly as given, with no
                    // parsing.
                    if (!StringUtils.isEmpty(model.project_trans_speed)) {//速度
                        view.speedText.setText(model.project_trans_speed);
                    }
                    if (!StringUtils.isEmpty(model.edited_rate_title)) {//编辑速率
                        view.editRateText.setText(model.edited_rate_title);
                    }
                }
                // Set in both modes, but only for a non-null model; the argument is a fixed value,
                // not taken from the model.
                view.flatSpeedText.setText(context.getString(R.string.str_average_speed, "300"));
            }
            return this;
        }

        public Builder setOnClickViewReport(final OnAlertViewBtnClickLister listener) {
            view.viewReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The three buttons share one listener type, so each needs its own
                        // listener for the caller to tell them apart.
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnCloseListener(final OnAlertViewBtnClickLister listener) {
            view.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        public Builder setOnClickBackListener(final OnAlertViewBtnClickLister listener) {
            view.backButton.setOnClickListener(new View.OnClickListener() {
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

        public WorkbenchPosteditStatsView create() {
            return view;
        }
    }
}
