/*
 * Builds a single seven-day row of a month calendar and draws each day cell with a colour that
 * reflects its state. The full constructor works out the month's length, the weekday of its first
 * day and the previous month's length through HorizontalCalendarPicker, then fills dayNumbers for
 * the requested week. getCurrentMonth and getCurrentYear map a cell back to its month and year,
 * and isBeforeNowDays compares the cell with startTime or today. getView combines the local
 * selection with the default and clicked dates held in static CalendarHelper fields to choose the
 * colours.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.CalendarHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.pad.book.CalendarPickerFragment;
import com.prirelor.translator.ui.view.HorizontalCalendarPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.StringUtils;

public class HorizontalCalendarAdapter extends BaseAdapter {
    private Context context;
    /**
     * When true, the leading cells of the first week belong to the previous month, and
     * getCurrentMonth and getCurrentYear report that month and year for them.
     */
    private boolean includePrevMonth;
    private boolean leapYear = false;
    private int daysOfMonth = 0;
    private int weekdayOfFirstDay = 0;
    private int weeksOfMonth;
    /**
     * The length of the previous month. It fills the leading cells of week 1.
     */
    private int daysOfPrevMonth = 0;
    private HorizontalCalendarPicker calendarPicker = null;
    /**
     * The day labels of the week being shown, one per column. getCount is always 7.
     */
    private String[] dayNumbers = new String[7];
    private String todayYear = "0", todayMonth = "0", todayDay = "0";
    private String displayYear = "0", displayMonth = "0", displayWeek = "0", displayDay ="0";
    /**
     * The locally selected cell, or -1. getTodayPosition also writes it.
     */
    private int selectedPosition = -1;
    /**
     * Expected as three space-separated parts: year, month and day. Any other shape makes
     * isBeforeNowDays compare against today.
     */
    private String startTime = "";

    public void setSelection(int position) {
        this.selectedPosition = position;
    }

    public void setStartTime(String mStartTime){
        startTime = mStartTime;
    }

    /**
     * "Today" is taken from static fields of the pad fragment, which phones show inside
     * CalendarPickerActivity.
     */
    public HorizontalCalendarAdapter() {
        if (DeviceUtils.isPad()) {
            todayYear = "" + CalendarPickerFragment.mTempYear;
            todayMonth = "" + CalendarPickerFragment.mTempMonth;
            todayDay = "" + CalendarPickerFragment.mTempDay;
        }else{
            todayYear = "" + CalendarPickerFragment.mTempYear;
            todayMonth = "" + CalendarPickerFragment.mTempMonth;
            todayDay = "" + CalendarPickerFragment.mTempDay;
        }
    }

    public HorizontalCalendarAdapter(Context context, boolean includePrevMonth, int year, int month, int week) {
        this();
        this.context = context;
        this.includePrevMonth = includePrevMonth;
        calendarPicker = new HorizontalCalendarPicker();
        displayYear = String.valueOf(year);
        displayMonth = String.valueOf(month);
        // The shown day starts as today's day, whatever month is displayed.
        displayDay = String.valueOf(todayDay);
        displayWeek = String.valueOf(week);

        // getCalendar must run before getWeek, because getWeek reads weekdayOfFirstDay and
        // daysOfPrevMonth.
        getCalendar(Integer.parseInt(displayYear), Integer.parseInt(displayMonth));
        getWeek(Integer.parseInt(displayYear), Integer.parseInt(displayMonth), Integer.parseInt(displayWeek));
    }

    public int getTodayPosition() {
        // A weekday of 7 maps to column 0, and any other weekday is its own column index. The
        // result is also stored as the selection.
        int weekDay = calendarPicker.getWeekDayOfLastMonth(Integer.parseInt(todayYear), Integer.parseInt(todayMonth), Integer.parseInt(todayDay));
        if (weekDay == 7) {
            selectedPosition = 0;
            return selectedPosition;
        } else {
            selectedPosition = weekDay;
            return selectedPosition;
        }
    }

    public int getCurrentMonth(int position) {
        int weekday = calendarPicker.getWeekdayOfMonth(Integer.parseInt(displayYear), Integer.parseInt(displayMonth));
        if (includePrevMonth) {
            if (weekday != 7) {
                // A cell before the first weekday belongs to the previous month, and month 1 wraps
                // to 12. For example, with the first weekday 3 in month 1, positions 0 to 2 report
                // 12 and positions 3 to 6 report 1.
                return position < weekday ? Integer.parseInt(displayMonth) - 1 == 0 ? 12 : Integer.parseInt(displayMonth) - 1
                        : Integer.parseInt(displayMonth);
            } else {
                return Integer.parseInt(displayMonth);
            }

        } else {
            return Integer.parseInt(displayMonth);
        }
    }

    public int getCurrentYear(int position) {
        int weekday = calendarPicker.getWeekdayOfMonth(Integer.parseInt(displayYear), Integer.parseInt(displayMonth));
        if (includePrevMonth) {
            if (weekday != 7) {
                // A leading cell in January belongs to the previous year, so it reports
                // displayYear - 1.
                return position < weekday ? Integer.parseInt(displayMonth) - 1 == 0 ? Integer.parseInt(displayYear) - 1 : Integer.parseInt(displayYear)
                        : Integer.parseInt(displayYear);
            } else {
                return Integer.parseInt(displayYear);
            }
        } else {
            return Integer.parseInt(displayYear);
        }
    }

    public void getCalendar(int year, int month) {
        leapYear = calendarPicker.isLeapYear(year);
        daysOfMonth = calendarPicker.getDaysOfMonth(leapYear, month);
        weekdayOfFirstDay = calendarPicker.getWeekdayOfMonth(year, month);
        // Uses the leap flag of the displayed year for month - 1 as well.
        daysOfPrevMonth = calendarPicker.getDaysOfMonth(leapYear, month - 1);
    }

    public void getWeek(int year, int month, int week) {
        for (int i = 0; i < dayNumbers.length; i++) {
            if (weekdayOfFirstDay == 7) {// 周日
                // A first weekday of 7 puts day 1 in column 0, so week w simply holds days
                // (w-1)*7+1 to (w-1)*7+7.
                dayNumbers[i] = String.valueOf(i + 1 + (week - 1) * 7);
            } else {
                if (week == 1) {
                    if (i < weekdayOfFirstDay) {
                        // Leading cells count back from the previous month's last day. With a
                        // first weekday of 3 and a 30-day previous month, columns 0 to 2 get 28,
                        // 29 and 30, and columns 3 to 6 get 1 to 4.
                        dayNumbers[i] = String.valueOf(daysOfPrevMonth
                                - (weekdayOfFirstDay - (i + 1)));
                    } else {
                        dayNumbers[i] = String.valueOf(i - weekdayOfFirstDay
                                + 1);
                    }
                } else {
                    // Week 1 used 7 - weekdayOfFirstDay days of this month, so week 2 starts at 7
                    // - weekdayOfFirstDay + 1. With a first weekday of 3, week 2 runs from 5 to
                    // 11. Values past the month's end are not capped.
                    dayNumbers[i] = String.valueOf(7 - weekdayOfFirstDay + 1 + i + (week - 2) * 7);
                }
            }
        }
    }

    public String[] getDayNumbers() {
        return dayNumbers;
    }


    public int getWeeksOfMonth() {
        if (weekdayOfFirstDay != 7) {
            // The leading cells are counted in. For example, 31 days with a first weekday of 3
            // gives 34 cells, which is 4 full weeks plus a remainder, so 5 weeks.
            if ((daysOfMonth + weekdayOfFirstDay) % 7 == 0) {
                weeksOfMonth = (daysOfMonth + weekdayOfFirstDay) / 7;
            } else {
                weeksOfMonth = (daysOfMonth + weekdayOfFirstDay) / 7 + 1;
            }

            return weeksOfMonth;
        } else {
            if ((daysOfMonth) % 7 == 0) {
                weeksOfMonth = daysOfMonth / 7;
            } else {
                weeksOfMonth = daysOfMonth / 7 + 1;
            }

            return weeksOfMonth;
        }
    }

    public void getDayInWeek(int year, int month) {

    }

    /**
     * 判断所选日期是否早于开始日期（未设置时为当前日期）
     */
    public boolean isBeforeNowDays(int position) {
        SimpleDateFormat formater;
        formater= new SimpleDateFormat("yyyy-M-d");
        Date currentTime = new Date();
        Date compareTime;
        // Built without zero padding, which matches the lenient "yyyy-M-d" pattern.
        String timeStr = getCurrentYear(position)+ "-" + getCurrentMonth(position)
                + "-" + dayNumbers[position];
        Logger.e("isBeforeNowDays-------mStartTime: " + startTime);
        String strTime = formater.format(currentTime);
        // Keeps today's date unless startTime has exactly three space-separated parts. Those parts
        // are joined with dashes into the same pattern.
        if(StringUtils.isEmpty(startTime) || !startTime.contains(" ") || startTime.split(" ").length != 3){
            // keep today's date
        }else {
            strTime = startTime.split(" ")[0] + "-" + startTime.split(" ")[1] + "-" + startTime.split(" ")[2];
        }
        boolean res = false;
        try {
            compareTime = formater.parse(timeStr);
            currentTime = formater.parse(strTime);
            // A strict before-check, so the start date itself is not greyed out. A parse failure
            // leaves the result false, so the cell is drawn as selectable.
            res = compareTime.before(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public int getCount() {
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        if (convertView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        } else {
            contentView = convertView;
        }
        TextView textView = contentView.findViewById(R.id.tv_calendar);
        textView.setText(dayNumbers[position]);
        // Colour precedence: the local selection first (red when it is also the default date,
        // otherwise black), then the default date (red only when it is also the clicked date,
        // otherwise orange text), then dates before the start in grey, then the clicked date (red
        // or black), and black text for every other cell. The default and clicked matches compare
        // displayMonth, so a leading cell of the previous month can only match on position.
        textView.setGravity(Gravity.CENTER);
        //----- The currently selected time，
        if (selectedPosition == position) {
            textView.setSelected(true);
            //---- The currently selected time and default time are the same, using red background
            if(CalendarHelper.mDefaultPosition == selectedPosition && CalendarHelper.mDefaultYear.equals(displayYear)
            && CalendarHelper.mDefaultMonth.equals(displayMonth) && CalendarHelper.mDefaultDay.equals(dayNumbers[position])){
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.circle_message_red);
            }else {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.circle_message_black);
            }

        } else {
            textView.setSelected(false);
            //---- Default time
            if (CalendarHelper.mDefaultPosition == position && CalendarHelper.mDefaultYear.equals(displayYear)
                    && CalendarHelper.mDefaultMonth.equals(displayMonth) && CalendarHelper.mDefaultDay.equals(dayNumbers[position])) {
                //---- If the clicked time is also the default time, the background of the current position should be red
                if (CalendarHelper.mDefaultPosition == CalendarHelper.mClickPosition && displayYear.equals(CalendarHelper.mClickYear)
                        && displayMonth.equals(CalendarHelper.mClickMonth) && dayNumbers[position].equals(CalendarHelper.mClickDay)) {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.circle_message_red);
                } else {
                    textView.setTextColor(Color.parseColor("#fe5b3f"));
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (isBeforeNowDays(position)) {  //----- A date before the start date uses gray text and transparent background
                textView.setTextColor(Color.parseColor("#CBCBC9"));
                textView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                //---- The clicked time
                if (CalendarHelper.mClickPosition == position && CalendarHelper.mClickYear.equals(displayYear)
                        && CalendarHelper.mClickMonth.equals(displayMonth) && CalendarHelper.mClickDay.equals(dayNumbers[position])) {
                    if (CalendarHelper.mDefaultPosition == CalendarHelper.mClickPosition && CalendarHelper.mDefaultYear.equals(displayYear) &&
                            CalendarHelper.mDefaultMonth.equals(displayMonth) && CalendarHelper.mDefaultDay.equals(dayNumbers[position])) {
                        //---- And if it is the default time, then use the red background
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.circle_message_red);
                    } else {
                        //---- Otherwise use the black background, white text
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.circle_message_black);
                    }
                }else{
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        return contentView;
    }
}
