/*
 * Lets the user pick a booking date on a one-week strip of a month calendar and a quarter-hour
 * clock time from a list, then hands the result back as a timestamp. newInstance packs two things:
 * whether the start or the end time is being picked, and the booking bean. onActivityCreated reads
 * them and derives the base year, month and day in the booking's timezone. It also builds the time
 * list and works out which week row of the month holds the base day. Each horizontal fling builds
 * a fresh GridView and HorizontalCalendarAdapter for the next or previous week, and getCurrent
 * rolls the month and year over. Save joins the chosen date, time and weekday, converts them
 * through DateUtils and passes an Intent to the listener registered with setOnClickPadListener.
 */
package com.prirelor.translator.pad.book;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.CalendarHelper;
import com.prirelor.translator.adapter.HorizontalCalendarAdapter;
import com.prirelor.translator.adapter.HorizontalCalendarListAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.TimeBean;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.HorizontalCalendarPicker;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_calendar_picker)
public class CalendarPickerFragment extends BaseFragment implements GestureDetector.OnGestureListener {

    /**
     * Argument keys used by newInstance and read back in onActivityCreated: TYPE holds the
     * start/end flag, TYPE_INFO the serialized BookServiceBean.
     */
    public static final String TYPE = "type";
    public static final String TYPE_INFO = "info";
    /**
     * Holds the week grid; between flings it contains a single GridView, because onFling adds the
     * new grid at index 1 and then removes the old one at index 0.
     */
    @ViewInject(R.id.flipper1)
    private ViewFlipper flipper = null;
    /**
     * Replaced on every fling by dismissEarnDialog, so listeners and adapter must be attached to
     * the newest instance.
     */
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    private HorizontalCalendarAdapter calendarAdapter;
    /**
     * The year, month and week row of the week currently shown; getCurrent keeps currentWeek
     * within 1..weekCount by moving to a neighbouring month.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int currentWeek;
    private int weekCount;// 每月周数
    private int baseYear = 0;
    private int baseMonth = 0;
    private int baseDay = 0;
    private int selectedWeek = 0;// 所选日期的第几周
    private int monthWeeks = 0;
    /**
     * Base date formatted as "yyyy M d" (year, unpadded month, unpadded day), split on spaces to
     * fill baseYear, baseMonth and baseDay.
     */
    private String baseDateText = "";
    private int daysOfMonth = 0;// 某月的天数
    private int firstWeekday = 0;// 某天为星期几
    private int weeksResult = 0;// 一个月的周数
    private HorizontalCalendarPicker calendarPicker = null;
    private boolean isLeapYear = false;// 是否为闰年
    /**
     * Grid column (0..6) of the selected day; it is kept across flings so the same weekday column
     * stays selected in the new week.
     */
    private int selectedPosition = 0;
    @ViewInject(R.id.tv_date)
    private TextView dateTextView;
    @ViewInject(R.id.lv_calendar_picker)
    private ListView timeListView;
    /**
     * Day-of-month labels for the seven grid positions, taken from the current adapter and indexed
     * by grid position.
     */
    private String[] dayNumbers = new String[7];
    /**
     * Shared static copy of the base date, set once in onActivityCreated.
     */
    public static int mTempYear = 0;
    public static int mTempMonth = 0;
    public static int mTempDay = 0;
    /**
     * Selected date as year, formatted month and day separated by spaces; it is combined with
     * selectedTime and weekText on save.
     */
    private String selectedDate;
    /**
     * Starts empty; save shows a toast until a time from the list has been chosen, either by a tap
     * or by initTimeList matching the stored time.
     */
    private String selectedTime = "";
    private String weekText = "";
    private BookServiceBean bookService;
    private boolean isStartTime = false;
    /**
     * Formatted start date, filled only when the end time is being picked; it is handed to every
     * calendar adapter through setStartTime.
     */
    String startDateText = "";

    private PadBackStackUtil.OnClickEditInfoInterface clickListener;
    /**
     * Must be set before save is pressed, because both save paths call
     * clickListener.onClickItemListener without a null check.
     */
    public void setOnClickPadListener(PadBackStackUtil.OnClickEditInfoInterface listener) {
        clickListener = listener;
    }
    /**
     * The bean is put in the bundle only when non-null; onActivityCreated then substitutes an
     * empty bean, and a missing flag is read as true (start time).
     */
    public static CalendarPickerFragment newInstance(boolean isStartTime, BookServiceBean bookService) {
        Bundle args = new Bundle();
        args.putBoolean(TYPE, isStartTime);
        if (bookService != null) {
            args.putSerializable(TYPE_INFO, bookService);
        }
        CalendarPickerFragment fragment = new CalendarPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation goes through the xutils injector, which also fills the @ViewInject fields used
        // later in onActivityCreated.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order below matters: bookService must be resolved before initTimeList reads its
        // times and timezone, and calendarPicker must exist before getCalendar and getWeeksOfMonth
        // use it.
        if (getArguments() != null) {
            isStartTime = getArguments().getBoolean(TYPE, true);
            bookService = (BookServiceBean) getArguments().getSerializable(TYPE_INFO);
        }
        if (bookService == null) {
            bookService = new BookServiceBean();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy M d");
        // Every date in this screen is formatted in the booking's target timezone, or the device
        // default when none is set, so the picked day matches the booking's local day.
        sdf.setTimeZone(TimeZone.getTimeZone(StringUtils.isEmpty(bookService.target_timezone) ? TimeZone.getDefault().getID() : bookService.target_timezone));
        if (isStartTime) {
            // Times are stored as epoch seconds in strings; an empty one is filled with now, and
            // the bean is changed in place. Appending "000" turns seconds into milliseconds, e.g.
            // "1500" becomes 1500000.
            if (StringUtils.isEmpty(bookService.start_time)) {
                bookService.start_time = (System.currentTimeMillis() / 1000) + "";
            }
            baseDateText = sdf.format(new Date(Long.parseLong((StringUtils.isEmpty(bookService.start_time) ? "" : bookService.start_time) + "000")));
        } else {
            if (StringUtils.isEmpty(bookService.end_time)) {
                bookService.end_time = (System.currentTimeMillis() / 1000) + "";
            }
            baseDateText = sdf.format(new Date(Long.parseLong((StringUtils.isEmpty(bookService.end_time) ? "" : bookService.end_time) + "000")));
            // For the end picker the start time is also resolved, so the adapter can be told where
            // the allowed range begins.
            if (StringUtils.isEmpty(bookService.start_time)) {
                bookService.start_time = (System.currentTimeMillis() / 1000) + "";
            }
            startDateText = sdf.format(new Date(Long.parseLong((StringUtils.isEmpty(bookService.start_time) ? "" : bookService.start_time) + "000")));
        }
        baseYear = Integer.parseInt(baseDateText.split(" ")[0]);
        baseMonth = Integer.parseInt(baseDateText.split(" ")[1]);
        baseDay = Integer.parseInt(baseDateText.split(" ")[2]);
        mTempYear = baseYear;
        mTempMonth = baseMonth;
        mTempDay = baseDay;
        currentYear = mTempYear;
        currentMonth = mTempMonth;
        currentDay = mTempDay;
        initTimeList();
        setupTimeClick();
        calendarPicker = new HorizontalCalendarPicker();
        getCalendar(baseYear, baseMonth);
        // Worked example: a month of 31 days whose first weekday is 3 gives (31 + 3) = 34, which
        // is not a multiple of 7, so 34 / 7 + 1 = 5 week rows.
        monthWeeks = getWeeksOfMonth();// 得到当前月有多少周
        weekCount = monthWeeks;
        // Weekday 7 means the month starts in the first grid column, so day d falls in row (d - 1)
        // / 7 + 1; day 15 gives 14 / 7 + 1 = 3.
        if (firstWeekday == 7) {
            selectedWeek = ((currentDay - 1) / 7) + 1;
        } else {
            // Otherwise the first row holds days 1..(7 - firstWeekday). With firstWeekday 3 the
            // first row is days 1..4, so day 11 gives (11 - 4) = 7, an exact multiple, so row 2;
            // day 12 gives 8, so 8 / 7 + 2 = row 3.
            if (currentDay <= (7 - firstWeekday)) {// 小于第一个星期的那天
                selectedWeek = 1;
            } else {// 是否能整除
                if (((currentDay - (7 - firstWeekday)) % 7) == 0) {
                    selectedWeek = ((currentDay - (7 - firstWeekday)) / 7) + 1;
                } else {
                    selectedWeek = ((currentDay - (7 - firstWeekday)) / 7) + 2;
                }
            }
        }
        currentWeek = selectedWeek;
        // getCurrent may move a last, partial week into the next month as week 1, before the
        // adapter is built from currentYear, currentMonth and currentWeek.
        getCurrent();
        if (isStartTime) {
            setTitleText(getString(R.string.Starttime));
        } else {
            setTitleText(getString(R.string.Endtime));
        }
        gestureDetector = new GestureDetector(this);
        // The boolean tells the adapter whether it is showing the first week row of the month.
        calendarAdapter = new HorizontalCalendarAdapter(getActivity(), (1 == currentWeek) ? true : false, currentYear, currentMonth,
                currentWeek);
        // Builds the GridView that the adapter is attached to just below, so it must run after
        // gestureDetector is set and before setAdapter.
        dismissEarnDialog();
        dayNumbers = calendarAdapter.getDayNumbers();
        gridView.setAdapter(calendarAdapter);
        // The adapter's today position marks the base day, so the initial selection, the
        // CalendarHelper defaults and the click state all start from the same column.
        selectedPosition = calendarAdapter.getTodayPosition();
        gridView.setSelection(selectedPosition);

        // CalendarHelper keeps the default and the clicked date as static strings shared with
        // other screens; exitCalendar clears them through resetCalendarDatas.
        CalendarHelper.mDefaultPosition = selectedPosition;
        CalendarHelper.mDefaultYear = "" + baseYear;
        CalendarHelper.mDefaultMonth = "" + baseMonth;
        CalendarHelper.mDefaultDay = "" + currentDay;
        CalendarHelper.mClickPosition = selectedPosition;
        CalendarHelper.mClickYear = "" + baseYear;
        CalendarHelper.mClickMonth = "" + baseMonth;
        CalendarHelper.mClickDay = "" + currentDay;
        calendarAdapter.setStartTime(startDateText);
        calendarAdapter.notifyDataSetChanged();
        // Index 0 puts the first grid in the flipper; flings later add at index 1 and remove index
        // 0.
        flipper.addView(gridView, 0);
        selectedDate = calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + dayNumbers[selectedPosition];

        // The weekday name is stored so that save can append it to the date string that
        // DateUtils.stringToTimeStamp parses.
        weekText = DateUtils.getWeekByDate(baseYear + " " + baseMonth + " " + currentDay, bookService.target_timezone);
        // Chinese locales show year before month in the header; others show month before year.
        if (DeviceUtils.isZh(getActivity())) {
            dateTextView.setText(calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)));
        } else {
            dateTextView.setText(DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + calendarAdapter.getCurrentYear(selectedPosition));
        }
    }

    /**
     * Creates a new seven-column GridView each time it is called and wires touch and click
     * handling to it. The touch listener forwards every event to gestureDetector, which lets
     * onFling see swipes made on the grid.
     */
    private void dismissEarnDialog() {
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped day is accepted only when the adapter does not report it as before the
                // allowed range; otherwise the tap is ignored and the earlier selection stays. Any
                // exception in the update is printed and swallowed.
                try {
                    //点击的是否是今天之前的数据?
                    if (!calendarAdapter.isBeforeNowDays(position)) {
                        selectedPosition = position;
                        CalendarHelper.mClickPosition = position;
                        CalendarHelper.mClickYear = calendarAdapter.getCurrentYear(selectedPosition) + "";
                        CalendarHelper.mClickMonth = calendarAdapter.getCurrentMonth(selectedPosition) + "";
                        // dayNumbers must belong to the same adapter as the grid being tapped;
                        // onFling refreshes it right after creating each new adapter.
                        CalendarHelper.mClickDay = dayNumbers[position];
                        calendarAdapter.setSelection(position);
                        calendarAdapter.notifyDataSetChanged();
                        selectedDate = calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + dayNumbers[position];
                        weekText = DateUtils.getWeekByDate(calendarAdapter.getCurrentYear(selectedPosition) + " " + calendarAdapter.getCurrentMonth(selectedPosition) + " " + dayNumbers[position], bookService.target_timezone);
                        if (DeviceUtils.isZh(getActivity())) {
                            dateTextView.setText(calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)));
                        } else {
                            dateTextView.setText(DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + calendarAdapter.getCurrentYear(selectedPosition) + " ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
    }

    /**
     * Moves currentWeek, currentMonth and currentYear across a month boundary after a fling has
     * changed currentWeek by one. Past the last row it goes to week 1 of the next month, with
     * December rolling to January of the next year; below 1 it goes back to the previous month.
     */
    public void getCurrent() {
        if (currentWeek > weekCount) {
            if (currentMonth + 1 <= 12) {
                currentMonth = currentMonth + 1;
            } else {
                currentMonth = 1;
                currentYear = currentYear + 1;
            }
            currentWeek = 1;
            weekCount = getWeeksOfMonth(currentYear, currentMonth);
        } else if (currentWeek == weekCount) {
            if (getLastDayOfWeek(currentYear, currentMonth) != 6) {
                if (currentMonth + 1 <= 12) {
                    currentMonth = currentMonth + 1;
                } else {
                    currentMonth = 1;
                    currentYear = currentYear + 1;
                }
                currentWeek = 1;
                weekCount = getWeeksOfMonth(currentYear, currentMonth);
            }
        } else if (currentWeek < 1) {
            if (currentMonth - 1 >= 1) {
                currentMonth = currentMonth - 1;
            } else {
                currentMonth = 12;
                currentYear = currentYear - 1;
            }
            weekCount = getWeeksOfMonth(currentYear, currentMonth);
            currentWeek = weekCount - 1;
        }
    }

    /**
     * 描述：得到当前月有多少周
     */
    public int getWeeksOfMonth(int currentYear, int currentMonth) {
        // Weekday 7 is counted as offset 0, so a 28-day month starting on weekday 7 gives 28 / 7 =
        // 4 rows, with no extra row. The result is also written to the weeksResult field.
        int firstWeekday = getWhichDayOfWeek(currentYear, currentMonth);
        int daysOfMonth = calendarPicker.getDaysOfMonth(calendarPicker.isLeapYear(currentYear), currentMonth);
        if (firstWeekday == 7) {
            firstWeekday = 0;
        }
        if ((daysOfMonth + firstWeekday) % 7 == 0) {
            weeksResult = (daysOfMonth + firstWeekday) / 7;
        } else {
            weeksResult = ((daysOfMonth + firstWeekday) / 7) + 1;
        }
        return weeksResult;
    }

    /**
     * 描述：得到某月第一天是星期几
     */
    public int getWhichDayOfWeek(int currentYear, int currentMonth) {
        return calendarPicker.getWeekdayOfMonth(currentYear, currentMonth);
    }

    /**
     * 描述：得到某月的最后一天是星期几
     */
    public int getLastDayOfWeek(int currentYear, int currentMonth) {
        return calendarPicker.getWeekDayOfLastMonth(currentYear, currentMonth, calendarPicker.getDaysOfMonth(isLeapYear, currentMonth));
    }

    /**
     * 描述：初始化日期信息
     */
    public void getCalendar(int year, int month) {
        // Caches leap-year status, month length and first weekday for the given month in fields;
        // getWeeksOfMonth() with no arguments relies on these, so it must be called after this
        // method.
        isLeapYear = calendarPicker.isLeapYear(year); // 是否为闰年
        daysOfMonth = calendarPicker.getDaysOfMonth(isLeapYear, month); // 某月的天数
        firstWeekday = calendarPicker.getWeekdayOfMonth(year, month); // 某月第一天为星期几
    }

    /**
     * 描述：得到当前月有多少周
     */
    public int getWeeksOfMonth() {
        int firstWeekday = this.firstWeekday == 7 ? 0 : this.firstWeekday;
        if (((daysOfMonth + firstWeekday) % 7) == 0) {
            weeksResult = (daysOfMonth + firstWeekday) / 7;
        } else {
            weeksResult = ((daysOfMonth + firstWeekday) / 7) + 1;
        }
        return weeksResult;
    }

    /**
     * 描述：手势监听
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A swipe counts only when the horizontal travel exceeds 80 pixels. Finger moving left
            // (start x greater than end x) shows the next week; moving right shows the previous
            // week. Vertical movement is ignored.
            if (e1.getX() - e2.getX() > 80) {
                // A new grid and adapter are built for the target week rather than reusing the old
                // ones, so the old grid can stay visible while the flipper animates to the new
                // one.
                dismissEarnDialog();
                currentWeek = currentWeek + 1;
                getCurrent();
                calendarAdapter = new HorizontalCalendarAdapter(getActivity(), (1 == currentWeek) ? true : false, currentYear,
                        currentMonth, currentWeek);
                dayNumbers = calendarAdapter.getDayNumbers();
                gridView.setAdapter(calendarAdapter);
                calendarAdapter.setStartTime(startDateText);
                // selectedPosition is kept from the previous week, so the same column in the new
                // week becomes the selected and highlighted date, unless that day is before the
                // start; then the earlier choice stays.
                if (!calendarAdapter.isBeforeNowDays(selectedPosition)) {
                    CalendarHelper.mClickPosition = selectedPosition;
                    CalendarHelper.mClickYear = calendarAdapter.getCurrentYear(selectedPosition) + "";
                    CalendarHelper.mClickMonth = calendarAdapter.getCurrentMonth(selectedPosition) + "";
                    CalendarHelper.mClickDay = dayNumbers[selectedPosition];
                    selectedDate = calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + dayNumbers[selectedPosition];
                    weekText = DateUtils.getWeekByDate(calendarAdapter.getCurrentYear(selectedPosition) + " " + calendarAdapter.getCurrentMonth(selectedPosition) + " " + dayNumbers[selectedPosition], bookService.target_timezone);
                }
                dateTextView.setText(calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)));
                // Adding at index 1, showing it, then removing index 0 leaves exactly the new grid
                // in the flipper.
                flipper.addView(gridView, 1);
                flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
                flipper.showNext();
                flipper.removeViewAt(0);
                // Returning true marks the fling as handled; an exception in either branch is
                // printed, and the method then returns false.
                return true;
            } else if (e1.getX() - e2.getX() < -80) {
                // Mirror of the forward branch: the week goes back by one and the right-hand slide
                // animations are used.
                dismissEarnDialog();
                currentWeek = currentWeek - 1;
                getCurrent();
                calendarAdapter = new HorizontalCalendarAdapter(getActivity(), (1 == currentWeek) ? true : false, currentYear,
                        currentMonth, currentWeek);
                dayNumbers = calendarAdapter.getDayNumbers();
                gridView.setAdapter(calendarAdapter);
                calendarAdapter.setStartTime(startDateText);
                if (!calendarAdapter.isBeforeNowDays(selectedPosition)) {
                    CalendarHelper.mClickPosition = selectedPosition;
                    CalendarHelper.mClickYear = calendarAdapter.getCurrentYear(selectedPosition) + "";
                    CalendarHelper.mClickMonth = calendarAdapter.getCurrentMonth(selectedPosition) + "";
                    CalendarHelper.mClickDay = dayNumbers[selectedPosition];
                    selectedDate = calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)) + " " + dayNumbers[selectedPosition];
                    weekText = DateUtils.getWeekByDate(calendarAdapter.getCurrentYear(selectedPosition) + " " + calendarAdapter.getCurrentMonth(selectedPosition) + " " + dayNumbers[selectedPosition], bookService.target_timezone);
                }
                dateTextView.setText(calendarAdapter.getCurrentYear(selectedPosition) + " " + DateUtils.numberFormatDate("" + calendarAdapter.getCurrentMonth(selectedPosition)));
                flipper.addView(gridView, 1);
                flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
                flipper.showPrevious();
                flipper.removeViewAt(0);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads selectedTime as "hh:mm MARKER" and reports night for PM hours 8..11 and AM hours 0..7.
     * For example, "09:30 PM" gives hour 9, which is not 12 and is at least 8, so true. "08:00 AM"
     * gives hour 8, above 7, so false.
     */
    private boolean isNightTime(){
        boolean result = false;
        String hourmin = selectedTime.split(" ")[0];
        // An empty hour part is read as 0.
        int hour = StringUtils.isEmpty(hourmin.split(":")[0]) ? 0 : Integer.parseInt(hourmin.split(":")[0]);
        String dayNight = selectedTime.split(" ")[1];
        if (dayNight.equals(getString(R.string.str_pm))) {
            if (hour != 12 && hour >= 8) {
                result = true;
            }
        } else {
            if (hour <= 7) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Relabels the activity's done button as save and handles taps on the time list. A tap takes
     * effect only when the list has data, the adapter is a HorizontalCalendarListAdapter and the
     * row's is_click flag is set.
     */
    private void setupTimeClick() {
        ((TextView) getActivity().findViewById(R.id.btn_done)).setText(getString(R.string.save));
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("calendarpicker------position: " + position);
                if (adapter.dataList != null && adapter.dataList.size() > 0 && adapter instanceof HorizontalCalendarListAdapter) {
                    if (((TimeBean) adapter.dataList.get(position)).is_click) { // 可点击的item才能进行后续的操作
                        Logger.e("calendarpicker------position1111: " + position);
                        selectedTime = ((TimeBean) adapter.dataList.get(position)).hm_time;
                        ((HorizontalCalendarListAdapter) adapter).setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Builds 96 entries of "hh:mm" plus a marker from string resources, in quarter hours. There
     * are 48 AM rows (00:00 to 11:45), 4 noon rows (12:00 to 12:45 PM), then 44 PM rows (01:00 to
     * 11:45). For example, "09:30 PM" sits at index 48 + 4 + 8*4 + 2 = 86.
     */
    private void initTimeList() {
        List<TimeBean> timeList = new ArrayList<>();
        for (int i = 0; i <= 12; i++) {
            if (i < 12) {
                for (int j = 0; j <= 59; j = j + 15) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.hm_time = formatHour(i) + ":" + formatHour(j) + " " + getString(R.string.str_am);
                    timeList.add(timeBean);
                }
            } else {
                for (int j = 0; j <= 59; j = j + 15) {
                    TimeBean timeBean = new TimeBean();
                    timeBean.hm_time = formatHour(i) + ":" + formatHour(j) + " " + getString(R.string.str_pm);
                    timeList.add(timeBean);
                }
            }
        }
        for (int i = 1; i < 12; i++) {
            for (int j = 0; j <= 59; j = j + 15) {
                TimeBean timeBean = new TimeBean();
                timeBean.hm_time = formatHour(i) + ":" + formatHour(j) + " " + getString(R.string.str_pm);
                timeList.add(timeBean);
            }
        }
        adapter = new HorizontalCalendarListAdapter(getActivity());
        timeListView.setAdapter(adapter);
        adapter.addDatas(timeList);

        // Both patterns are split on spaces below. The Chinese pattern gives month, day, weekday,
        // hh:mm, marker (clock time at index 3). The other gives day, month, hh:mm, marker,
        // weekday (clock time at index 2).
        SimpleDateFormat sdf = null;
        if (DeviceUtils.isZh(getActivity())) {
            sdf = new SimpleDateFormat("MMM d EEEE hh:mm a");
        } else {
            sdf = new SimpleDateFormat("d MMM hh:mm a EEEE");
        }
        sdf.setTimeZone(TimeZone.getTimeZone(StringUtils.isEmpty(bookService.target_timezone) ? TimeZone.getDefault().getID() : bookService.target_timezone));
        String unClickTime = "";
        String amOrPm = "";
        String time = "";
        // Both the start and the end time are formatted, because the end picker selects its own
        // time and also passes the start time to the list.
        String currentTime1 = sdf.format(StringUtils.isEmpty(bookService.start_time) ? System.currentTimeMillis() : Long.parseLong(bookService.start_time + "000"));
        String currentTime2 = sdf.format(StringUtils.isEmpty(bookService.end_time) ? System.currentTimeMillis() : Long.parseLong(bookService.end_time + "000"));
        //Select time
        if (isStartTime) {
            if (DeviceUtils.isZh(getActivity())) {
                // The hh pattern prints midnight as 12 AM, while the list uses 00, so "12:15 AM"
                // is rewritten to "00:15 AM" to find its row. A match also needs the str_am
                // resource to equal the formatter's AM marker.
                if (getString(R.string.str_am).equals(currentTime1.split(" ")[4]) && !currentTime1.split(" ")[3].split(":")[0].startsWith("0") && Integer.parseInt(currentTime1.split(" ")[3].split(":")[0]) == 12) {
                    time = "00:" + currentTime1.split(" ")[3].split(":")[1] + " " + currentTime1.split(" ")[4];
                } else {
                    time = currentTime1.split(" ")[3] + " " + currentTime1.split(" ")[4];
                }
            } else {
                time = currentTime1.split(" ")[2] + " " + currentTime1.split(" ")[3];
            }
        } else {
            if (DeviceUtils.isZh(getActivity())) {
                if (getString(R.string.str_am).equals(currentTime2.split(" ")[4]) && !currentTime2.split(" ")[3].split(":")[0].startsWith("0") && Integer.parseInt(currentTime2.split(" ")[3].split(":")[0]) == 12) {
                    time = "00:" + currentTime2.split(" ")[3].split(":")[1] + " " + currentTime2.split(" ")[4];
                } else {
                    time = currentTime2.split(" ")[3] + " " + currentTime2.split(" ")[4];
                }
                // The start's clock time and marker are handed to the list adapter via
                // setUnClickItem; for the start picker both stay empty strings.
                if (getString(R.string.str_am).equals(currentTime1.split(" ")[4]) && !currentTime1.split(" ")[3].split(":")[0].startsWith("0") && Integer.parseInt(currentTime1.split(" ")[3].split(":")[0]) == 12) {
                    unClickTime = "00:" + currentTime1.split(" ")[3].split(":")[1];
                } else {
                    unClickTime = currentTime1.split(" ")[3];
                }
                amOrPm = currentTime1.split(" ")[4];
            } else {
                time = currentTime2.split(" ")[2] + " " + currentTime2.split(" ")[3];
                unClickTime = currentTime1.split(" ")[2];
                amOrPm = currentTime1.split(" ")[3];
            }
        }

        Logger.e("-----start: " + currentTime1 + "---end: " + currentTime2 + "----time: " + time);
        // Only a stored time that lands exactly on a quarter hour matches a row; otherwise nothing
        // is preselected and selectedTime stays empty.
        if (!StringUtils.isEmpty(time)) {
            for (int i = 0; i < adapter.dataList.size(); i++) {
                if (((TimeBean) adapter.dataList.get(i)).hm_time.equals(time)) {
                    ((HorizontalCalendarListAdapter) adapter).setSelectedPosition(i);
                    selectedTime = time;
                    // Scrolling two rows past the match keeps it on screen with some rows below
                    // it. Near the end of the list it scrolls to the match itself; with 96 rows
                    // that is from index 93 onward.
                    if (i < adapter.dataList.size() - 3) {
                        timeListView.smoothScrollToPosition(i + 2);
                    } else {
                        timeListView.smoothScrollToPosition(i);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        ((HorizontalCalendarListAdapter) adapter).setUnClickItem(unClickTime, amOrPm);
        adapter.notifyDataSetChanged();
    }

    /**
     * Accepts an Integer, or a Date reduced to its hour of day, and zero-pads it to two digits in
     * the device locale, e.g. 5 becomes "05".
     */
    private String formatHour(Object value) {
        if (value instanceof Date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) value);
            value = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return String.format(getLocale(), "%1$02d", value);
    }


    @Event(R.id.rl_back)
    private void onClickBackListener(View v) {
        exitCalendar();
    }

    @Event(R.id.btn_done)
    private void onClickSaveListener(View v) {
        // Both a date and a time must be chosen; otherwise a toast asks for a booking time.
        if (!StringUtils.isEmpty(selectedDate) && !StringUtils.isEmpty(selectedTime)) {
            // A night-time pick first asks for confirmation. Cancel only closes the dialog, while
            // OK builds the same result Intent on the main thread.
            if(isNightTime()){
                PrirelorAlertViewNew alertView = new PrirelorAlertViewNew.Builder(getActivity()).setMessage2(getString(R.string.str_book_nightly_hint)).setCancelable(false).
                        setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                alertView.dismiss();
                            }
                        }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertView.dismiss();
                                        Intent intent = new Intent();
                                        // The timestamp comes from parsing "date time weekday" in
                                        // the booking's timezone, or the device default when none
                                        // is set.
                                        intent.putExtra("selectTime", DateUtils.stringToTimeStamp(selectedDate + " " + selectedTime + " " + weekText,
                                                bookService == null || StringUtils.isEmpty(bookService.target_timezone) ? TimeZone.getDefault().getID() : bookService.target_timezone));
                                        // Result code 5 marks a picked start time and 6 a picked
                                        // end time.
                                        if (isStartTime) {
                                            intent.putExtra("resultCode", 5);
                                        } else {
                                            intent.putExtra("resultCode", 6);
                                        }
                                        clickListener.onClickItemListener(intent);
                                    }
                                });
                            }
                        }).create();
                alertView.show();
            } else {
                Intent intent = new Intent();
                // The same string layout is used as in the night path, so both paths give the same
                // timestamp for the same choice.
                String currentDate = selectedDate + " " + selectedTime + " " + weekText;
                long tmeStamp = DateUtils.stringToTimeStamp(currentDate, bookService == null || StringUtils.isEmpty(bookService.target_timezone) ? TimeZone.getDefault().getID() : bookService.target_timezone);
                Logger.e("------currentDate---str: " + currentDate + "---tmeStamp: " + tmeStamp);
                intent.putExtra("selectTime", tmeStamp);
                if (isStartTime) {
                    intent.putExtra("resultCode", 5);
                } else {
                    intent.putExtra("resultCode", 6);
                }
                clickListener.onClickItemListener(intent);
                // After the listener has received the result, the calendar screen is popped from
                // the pad back stack.
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CALENDAR);
            }
        } else {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_select_book_time));
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Locale getLocale() {
        // From API 24 the first entry of the configuration's locale list is used; older versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        }
        return getResources().getConfiguration().locale;
    }

    /**
     * Consumes every key, not just back; back also clears the shared calendar state and leaves the
     * screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitCalendar();
        }
        return true;
    }

    /**
     * Resets the static CalendarHelper selection before leaving, so a later calendar screen starts
     * from fresh defaults.
     */
    private void exitCalendar() {
        CalendarHelper.resetCalendarDatas();
        PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CALENDAR);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
