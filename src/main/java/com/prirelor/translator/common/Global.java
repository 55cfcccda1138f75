/*
 * Holds app-wide constants and a few mutable statics: backend URLs derived from one host,
 * document-viewer URL prefixes, Android calendar content URIs, and the API key and limit strings.
 */
package com.prirelor.translator.common;

public class Global {

    /**
     * isHuawei and USER_GROUP are plain mutable statics, unlike the constants around them, so any
     * code can reassign them at run time.
     */
    public static boolean isHuawei = false;

    public static final String LIMIT = "10";
    public final static String API_KEY = "YOUR_API_KEY";

    /**
     * Base address of the backend; the system property "prirelor.api.host" points it elsewhere
     * (e.g. http://127.0.0.1:8080 for the local stand-in server).
     */
    public final static String API_HOST = System.getProperty("prirelor.api.host", "https://api.translator-app.example");

    /**
     * These URLs are concatenated once, when the class initializes. The prirelor.api.host property
     * must therefore be set before Global is first touched, because a later change has no effect
     * on them.
     */
    public final static String apiUrl = API_HOST + "/newapi";
    public final static String apiUrlVer3 = API_HOST + "/newapi3";
    public final static String twilioUrl = API_HOST + "/twilio";
    public final static String HELP_URL = "https://www.translator-app.example/help/";

    public final static String apiUrlVer1 = API_HOST + "/api.html";

    public static String USER_GROUP = "1";


    public final static String DOC_VIEW_URL2 = "https://view.officeapps.live.com/op/view.aspx?src=";

    public final static String DOC_VIEW_URL= "https://docview.mingdao.com/op/view.aspx?src=";

    public static final String DOC_VIEW_BY_GOOGLE = "https://docs.google.com/gview?embedded=true&url=" ;

    public final static String calanderURL = "content://com.android.calendar/calendars";
    public final static String calanderEventURL = "content://com.android.calendar/events";
    public final static String calanderRemiderURL = "content://com.android.calendar/reminders";


}
