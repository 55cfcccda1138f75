package com.prirelor.translator.common;

public class Global {

    public static boolean isHuawei = false;

    public static final String LIMIT = "10";
    /**
     * Any real key must replace this value before requests are made.
     */
    public final static String API_KEY = "YOUR_API_KEY";

    public final static String apiUrl = "https://api.translator-app.example/newapi";
    public final static String apiUrlVer3 = "https://api.translator-app.example/newapi3";
    public final static String HELP_URL = "https://www.translator-app.example/help/";

    /**
     * Older endpoint; responses from it are checked with isErrorVer1 rather than isError.
     */
    public final static String apiUrlVer1 = "https://api.translator-app.example/api.html";

    public static String USER_GROUP = "1";


    /**
     * The document URL is appended after "src=", so it should be URL-encoded before concatenation.
     */
    public final static String DOC_VIEW_URL2 = "https://view.officeapps.live.com/op/view.aspx?src=";

    public final static String DOC_VIEW_URL= "https://docview.mingdao.com/op/view.aspx?src=";

    public static final String DOC_VIEW_BY_GOOGLE = "https://docs.google.com/gview?embedded=true&url=" ;

    public final static String calanderURL = "content://com.android.calendar/calendars";
    public final static String calanderEventURL = "content://com.android.calendar/events";
    public final static String calanderRemiderURL = "content://com.android.calendar/reminders";


}
