package com.prirelor.translator.activity.booksession;

/**
 * Day picked in the booking calendar, shared by the calendar pickers and HorizontalCalendarAdapter:
 * the default (starting) day and the day the user clicked, each with its grid position.
 */
public class CalendarHelper {

    /**
     * -1 marks no position and "" no date part. Static, the values outlive the screens, so
     * resetCalendarDatas has to clear them between bookings.
     */
    public static int mDefaultPosition = -1;
    public static String mDefaultYear = "";
    public static String mDefaultMonth = "";
    public static String mDefaultDay = "";

    public static int mClickPosition = -1;
    public static String mClickYear = "";
    public static String mClickMonth = "";
    public static String mClickDay = "";

    public static void resetCalendarDatas() {
        mDefaultPosition = -1;
        mDefaultYear = "";
        mDefaultMonth = "";
        mDefaultDay = "";
        mClickPosition = -1;
        mClickYear = "";
        mClickMonth = "";
        mClickDay = "";
    }
}
