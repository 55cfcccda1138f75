/*
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served), year/month mode:
 * a dialog with a year and a month wheel inside the range; OK hands the pick to the listener as
 * "yyyy" and "MM". Colours and padding are not applied.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public class DatePicker {
    private final Activity activity;
    private boolean cancelOnTouchOutside = true;
    private int startYear = 2000, startMonth = 1, endYear = 2050, endMonth = 12;
    private int selectedYear = 2000, selectedMonth = 1;
    private OnYearMonthPickListener listener;

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    /**
     * The mode is ignored; this stub always shows year and month wheels, where AndroidPicker's
     * mode picks the wheels.
     */
    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setTopPadding(int padding) {
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    /**
     * Labels are dropped here; AndroidPicker shows them beside the wheels.
     */
    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
    }

    public void setDividerColor(int color) {
    }

    public void setTextColor(int color) {
    }

    public void setCancelTextColor(int color) {
    }

    public void setSubmitTextColor(int color) {
    }

    public void setPressedTextColor(int color) {
    }

    public void setTopLineColor(int color) {
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker years = new NumberPicker(activity);
        years.setMinValue(startYear);
        years.setMaxValue(endYear);
        years.setValue(Math.max(startYear, Math.min(endYear, selectedYear)));
        final NumberPicker months = new NumberPicker(activity);
        months.setMinValue(1);
        months.setMaxValue(12);
        months.setValue(Math.max(1, Math.min(12, selectedMonth)));
        LinearLayout wheels = new LinearLayout(activity);
        wheels.addView(years, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(months, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int year = years.getValue();
                        int month = months.getValue();
                        // Here the month wheel always spans 1 to 12 and range months apply only on
                        // OK, by clamping; AndroidPicker narrows the month wheel itself.
                        if (year == startYear) {
                            month = Math.max(month, startMonth);
                        }
                        if (year == endYear) {
                            month = Math.min(month, endMonth);
                        }
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(year), String.format(Locale.US, "%02d", month));
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
