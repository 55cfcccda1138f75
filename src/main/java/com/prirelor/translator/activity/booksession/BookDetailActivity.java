/*
 * Shows one booking in detail and runs the actions on it. While creating, the data comes from the
 * draft held by BookOpenHelper (serviceBean); otherwise it is the server job that loadJobInfo
 * fetches (jobBean). refreshView renders whichever applies into the calendar strip, times, contact
 * card, price and language sections. A Google map is used when Play Services are available and a
 * Gaode map otherwise, and both map callbacks share the mapPositioned guard. Create runs
 * checkBeforeCreate, updateBookCart2 and createBookOrder2; accept runs acceptJob; cancel runs
 * loadCancelReasons, the reason dialog and endBook, and each of the three clears isCreate, which
 * changes later rendering and back navigation.
 */
package com.prirelor.translator.activity.booksession;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.CalendarManager;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.FinishBookManyDaysEvent;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.mvp.bean.BookPeriodTimeBean;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.CancelBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: book a session book details and accept or cancel book
 */
@ContentView(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity implements
        OnMapReadyCallback, GaodeMapManager.GaodeLocationChangeListener {
    /**
     * Intent extra keys read in hideKeyboard. TYPE carries the int booking type (default 1),
     * TYPE_JOB_ID the server job id, TYPE_IS_CREATE and TYPE_IS_ACCEPT the two mode flags, and
     * TYPE_ITEM_ID a 1-based index into the job's period list.
     */
    public static final String TYPE = "type";
    public static final String TYPE_BOOK_INFO = "book_info";
    public static final String TYPE_JOB_ID = "job_id";
    public static final String TYPE_IS_CREATE = "is_create";
    public static final String TYPE_IS_ACCEPT = "is_accept";
    public static final String TYPE_ITEM_ID = "item_id";
    @ViewInject(R.id.tv_book_detail_total_time)
    private TextView totalTimeView;
    @ViewInject(R.id.tv_book_detail_price)
    private TextView priceView;
    @ViewInject(R.id.tv_book_detail_purpose)
    private TextView purposeView;
    @ViewInject(R.id.tv_book_detail_cloth)
    private TextView clothView;
    @ViewInject(R.id.tv_book_detail_industry)
    private TextView industryView;
    @ViewInject(R.id.tv_book_detail_note)
    private TextView noteView;
    @ViewInject(R.id.ly_book_detail_userinfo)
    private LinearLayout userInfoLayout;
    @ViewInject(R.id.tv_book_detail_accept_cancel)
    private TextView acceptCancelView;
    @ViewInject(R.id.tv_book_detail_accept)
    private TextView acceptView;
    /**
     * Month and year labels of the fixed single-day strip, written by isVersionBelow from the
     * booking day's date.
     */
    @ViewInject(R.id.tv_book_detail_calendar_month)
    private TextView calendarMonthView;
    @ViewInject(R.id.tv_book_detail_calendar_year)
    private TextView calendarYearView;
    /**
     * Day and week labels 2 to 6 form the five slots of the fixed strip. Slot 4, which is array
     * index 2, holds the booking day itself.
     */
    @ViewInject(R.id.tv_book_detail_calendar_day2)
    private TextView calendarDay2View;
    @ViewInject(R.id.tv_book_detail_calendar_day3)
    private TextView calendarDay3View;
    @ViewInject(R.id.tv_book_detail_calendar_day4)
    private TextView calendarDay4View;
    @ViewInject(R.id.tv_book_detail_calendar_day5)
    private TextView calendarDay5View;
    @ViewInject(R.id.tv_book_detail_calendar_day6)
    private TextView calendarDay6View;
    @ViewInject(R.id.tv_book_detail_calendar_week2)
    private TextView calendarWeek2View;
    @ViewInject(R.id.tv_book_detail_calendar_week3)
    private TextView calendarWeek3View;
    @ViewInject(R.id.tv_book_detail_calendar_week4)
    private TextView calendarWeek4View;
    @ViewInject(R.id.tv_book_detail_calendar_week5)
    private TextView calendarWeek5View;
    @ViewInject(R.id.tv_book_detail_calendar_week6)
    private TextView calendarWeek6View;
    @ViewInject(R.id.view_book_detail_calendar2)
    private View calendarLine2View;//前两天之前的view
    @ViewInject(R.id.view_book_detail_calendar3)
    private View calendarLine3View;
    @ViewInject(R.id.view_book_detail_calendar4)
    private View calendarLine4View;
    @ViewInject(R.id.view_book_detail_calendar5)
    private View calendarLine5View;
    @ViewInject(R.id.view_book_detail_calendar6)
    private View calendarLine6View;
    @ViewInject(R.id.view_book_detail_calendar_gray2)
    private View calendarGray2View;//前两天之前的view
    @ViewInject(R.id.view_book_detail_calendar_gray3)
    private View calendarGray3View;
    @ViewInject(R.id.view_book_detail_calendar_gray4)
    private View calendarGray4View;
    @ViewInject(R.id.view_book_detail_calendar_gray5)
    private View calendarGray5View;
    @ViewInject(R.id.view_book_detail_calendar_gray6)
    private View calendarGray6View;
    /**
     * Time section. oneDayLayout shows a single from/to pair and manyDaysLayout shows one row per
     * period; refreshView makes one of them visible and hides the other.
     */
    @ViewInject(R.id.ly_one_day_layout)
    private LinearLayout oneDayLayout;
    @ViewInject(R.id.ly_book_detail_many_days)
    private LinearLayout manyDaysLayout;
    /**
     * Calendar header. This holds the fixed five-slot strip for a single day, as opposed to the
     * scrolling strip that fillScrollDays fills when a job spans several periods.
     */
    @ViewInject(R.id.ly_book_detail_calendar_one_day)
    private LinearLayout calendarOneDayLayout;
    @ViewInject(R.id.ly_book_detail_calendar_many_days)  //滚动天数布局
    private LinearLayout calendarManyDaysLayout;
    /**
     * The cancel-reason dialog is kept so that showCancelReasonDialog can avoid opening a second
     * one, and so that endBook and the header close button can dismiss it. It is set to null after
     * each dismissal.
     */
    private DialogPlus chooseReasonDialog;
    /**
     * Reason texts from the last cancel-handle response. The position picked in the list is mapped
     * back to an id in showCancelReasonDialog.
     */
    private String[] cancelReasons;

    /**
     * Action codes for showActionConfirm, which dispatches on equality. They must stay distinct
     * from ACTION_ADD_PAYMENT (3) and ACTION_VERIFY_PHONE (4).
     */
    private int callAction = 1;
    private int cancelAction = 2;
    /**
     * Server job id. It is empty while a draft is being created and is set from the created job in
     * createBookOrder2. While it is empty, loadJobInfo does nothing and endBook only hides the
     * loading overlay.
     */
    private String jobId = "";
    /**
     * True while the page shows a local draft that has not been ordered yet. It makes refreshView
     * read serviceBean instead of jobBean, makes the plain Cancel button close the page, and keeps
     * goBack from jumping to a main page.
     */
    private boolean isCreate = false;
    /**
     * Number dialled by the call icon. refreshView builds it as an optional "+country code" prefix
     * plus the phone, and leaves it empty whenever calling is hidden or nobody is assigned.
     */
    private String callPhone = "";
    /**
     * True when the page was opened to accept a job. It forces a server load in onResume, shows
     * the Accept button, and greys that button according to sign_level.
     */
    private boolean isAccept = false;
    /**
     * Booking type from the TYPE extra, default 1. In refreshView, types 3 and 5 hide the contact
     * card and type 2 hides the call icon.
     */
    private int bookType = 1;
    /**
     * 1-based period index from the intent. When it is set, refreshView shows only that period's
     * day, duration and price, so "2" reads period_time.get(1).
     */
    private String itemId = "";
    /**
     * Reason id sent with the cancel request. It is set from the dialog's list position and
     * cleared by the header close button. When the server returns no reasons, endBook sends
     * whatever value it still holds, which starts out empty.
     */
    private String selectedReasonId = "";

    /**
     * Draft booking taken from the BookOpenHelper singleton in hideKeyboard and replaced by the
     * cart response in updateBookCart2. It must be non-null whenever refreshView runs with
     * isCreate true, because several of its fields are read directly.
     */
    private BookServiceBean serviceBean;
    /**
     * Job loaded by loadJobInfo or returned by createBookOrder2. It must be non-null whenever
     * refreshView runs with isCreate false, because avatar, address, price and other fields are
     * read directly.
     */
    private JobBean jobBean;
    /**
     * Only one map is set up per run: googleMap arrives in onMapReady and gaodeMap is set in
     * setupGaodeMap. The Gaode lifecycle forwarding checks gaodeMap for null before each call.
     */
    private GoogleMap googleMap;
    private AMap gaodeMap;
    @ViewInject(R.id.ly_book_detail_func)
    private LinearLayout funcLayout;
    @ViewInject(R.id.ly_book_detail_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.tv_book_detail_create)
    private TextView createView;
    @ViewInject(R.id.tv_book_detail_cancel)
    private TextView cancelView;
    @ViewInject(R.id.tv_book_detail_another)
    private TextView anotherView;
    @ViewInject(R.id.tv_book_detail_time_from)
    private TextView timeFromView;
    @ViewInject(R.id.tv_book_detail_time_to)
    private TextView timeToView;
    @ViewInject(R.id.iv_book_detail_user)
    private ImageView userAvatarView;
    @ViewInject(R.id.iv_book_detail_call)
    private ImageView callView;
    @ViewInject(R.id.tv_book_detail_user_name)
    private TextView userNameView;
    @ViewInject(R.id.star_book_detail_rate)
    private RatingBar rateBar;
    @ViewInject(R.id.tv_book_detail_address)
    private TextView addressView;
    @ViewInject(R.id.ly_book_detail_languages)
    private LinearLayout languagesLayout;
    @ViewInject(R.id.iv_book_detail_source)
    private RoundImageView sourceImageView;
    @ViewInject(R.id.tv_book_detail_source)
    private TextView sourceTextView;
    @ViewInject(R.id.iv_book_detail_target)
    private RoundImageView targetImageView;
    @ViewInject(R.id.tv_book_detail_target)
    private TextView targetTextView;
    @ViewInject(R.id.rl_book_detail_google)
    private RelativeLayout googleContainer;
    @ViewInject(R.id.rl_book_detail_gaode)
    private RelativeLayout gaodeContainer;
    @ViewInject(R.id.map_book_detail_gaode)
    private MapView gaodeMapView;
    /**
     * Parallel five-entry arrays over the fixed strip, in slot order 2 to 6. Index i refers to the
     * same calendar slot in each array, and index 2 is the highlighted booking day.
     */
    private TextView[] dayTexts;//滚动天数
    private TextView[] weekTexts;//滚动星期
    private View[] calendarLines;
    private View[] calendarGrays;
    /**
     * Click handler for the reason dialog's own views. Only the header close icon is handled, and
     * only while the dialog passed in is showing: it drops the chosen reason, then dismisses and
     * forgets the dialog.
     */
    OnClickListener reasonClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int id = view.getId();
            if (null != dialog) {
                if (dialog.isShowing()) {
                    if (id == R.id.iv_finish_job_close) {
                        selectedReasonId = "";
                        if (null != chooseReasonDialog && chooseReasonDialog.isShowing()) {
                            chooseReasonDialog.dismiss();
                            chooseReasonDialog = null;
                        }
                    }
                }
            }
        }
    };
    /**
     * Set by whichever of onMapReady and moveGaodeCamera runs first, so the initial marker and
     * camera move happen once per activity instance.
     */
    private boolean mapPositioned = false;

    /**
     * Intent state is read and the sections are hidden before the map is chosen. The content
     * itself is filled later, from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideKeyboard();
        // When Play Services are present the Google fragment map is used. Otherwise the Gaode
        // MapView is set up and receives savedInstanceState for its own lifecycle.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            dismissEarnView();
        } else {
            setupGaodeMap(savedInstanceState);
        }
    }

    /**
     * Reads the launch extras and the draft, builds the slot arrays, and hides the action and
     * content sections until refreshView shows them. It must run before the first refreshView,
     * which indexes dayTexts and reads the mode flags.
     */
    private void hideKeyboard() {
        jobId = getIntent().getStringExtra(BookDetailActivity.TYPE_JOB_ID);
        isCreate = getIntent().getBooleanExtra(TYPE_IS_CREATE, false);
        serviceBean = BookOpenHelper.getInstance().getBookBean();
        isAccept = getIntent().getBooleanExtra(TYPE_IS_ACCEPT, false);
        bookType = getIntent().getIntExtra(TYPE, 1);
        itemId = getIntent().getStringExtra(TYPE_ITEM_ID);
        dayTexts = new TextView[]{calendarDay2View, calendarDay3View, calendarDay4View, calendarDay5View, calendarDay6View};
        weekTexts = new TextView[]{calendarWeek2View, calendarWeek3View, calendarWeek4View, calendarWeek5View, calendarWeek6View};
        calendarLines = new View[]{calendarLine2View, calendarLine3View, calendarLine4View, calendarLine5View, calendarLine6View};
        calendarGrays = new View[]{calendarGray2View, calendarGray3View, calendarGray4View, calendarGray5View, calendarGray6View};
        // These sections stay hidden until a render succeeds. A failed load in loadJobInfo hides
        // them again.
        funcLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        // The title bar's left button goes through goBack, the same path the hardware back key
        // takes.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goBack();
            }
        });
    }

    /**
     * Runs on every resume, so returning from another screen either reloads the job from the
     * server or re-renders the draft.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the Gaode MapView needs its lifecycle forwarded; the Google fragment handles its
        // own.
        if (gaodeMap != null) {
            gaodeMapView.onResume();
        }
        // An existing job or an accept request is loaded from the server. A draft that is neither
        // is rendered from memory. After a create or an accept, isCreate is false, so later
        // resumes take the server path.
        if (!isCreate || isAccept) {
            // load from server
            loadJobInfo(false);
        } else {
            // load from local
            refreshView(false);
            // Draft coordinates are decimal strings, and an empty one falls back to LocalManager's
            // stored position. This path requires serviceBean to be non-null.
            double lat = StringUtils.isEmpty(serviceBean.lat) ? LocalManager.lat : Double.parseDouble(serviceBean.lat);
            double lng = StringUtils.isEmpty(serviceBean.lng) ? LocalManager.lng : Double.parseDouble(serviceBean.lng);
            // Uses the same Play Services test as onCreate, so the marker goes to whichever map
            // was set up there.
            if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
                GoogleMapManager.getInstance(this, googleMap).showGoogleMarkers(true, lat, lng);
            } else {
                GaodeMapManager.getInstance(this, gaodeMap).showGaodeMarkers(true,lat,lng);
            }
        }
    }

    @Override
    protected void onPause() {
        // gaodeMap is non-null only on the Gaode path. Pause and destroy are forwarded to the
        // MapView before the superclass call.
        if (gaodeMap != null) {
            gaodeMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gaodeMap != null) {
            gaodeMapView.onDestroy();
        }
        super.onDestroy();
    }

    //隐藏Google Map  设置高德Map
    private void setupGaodeMap(Bundle savedInstanceState) {
        // Swaps the map containers, then forwards onCreate to the MapView before asking it for its
        // AMap, following the MapView lifecycle.
        googleContainer.setVisibility(View.GONE);
        gaodeContainer.setVisibility(View.VISIBLE);
        gaodeMapView.onCreate(savedInstanceState);
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }
        // Hides the on-map zoom buttons; a null UiSettings is tolerated.
        UiSettings settings = gaodeMap.getUiSettings();
        if (settings != null) {
            settings.setZoomControlsEnabled(false);
        }
        // Map labels follow the device language: Chinese devices get zh_cn and all others get
        // English.
        if (DeviceUtils.isZh(BookDetailActivity.this)) {
            gaodeMap.setMapLanguage("zh_cn");
        } else {
            gaodeMap.setMapLanguage("en");
        }
        // Registers this activity as the listener that GaodeMapManager calls through
        // moveGaodeCamera with location fixes.
        GaodeMapManager.getInstance(this).setGaodMoveListener(this);
    }

    //隐藏高德Map  设置Google map
    private void dismissEarnView() {
        // Shows the Google container and requests its map asynchronously. googleMap stays null
        // until onMapReady receives the map.
        gaodeContainer.setVisibility(View.GONE);
        googleContainer.setVisibility(View.VISIBLE);
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_book_detail_google)).getMapAsync(this);
    }

    /**
     * Builds the five labels for the fixed strip from a start time in epoch seconds. Each label is
     * a "day weekday" string, covering the two days before the booking day, the day itself and the
     * two days after. It returns null for empty input. With the pattern "yyyy-dd-MMM hh:mm EE",
     * splitting on spaces gives date, time and weekday, and splitting the date on '-' gives year,
     * day and month name. As a side effect it writes the booking day's month name and year into
     * the strip header.
     */
    private List<String> isVersionBelow(String timestamp) {
        List<String> times = null;
        if (!StringUtils.isEmpty(timestamp)) {
            // Formats in the job's target time zone when jobBean has one; a draft without jobBean
            // uses the device zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
            if (jobBean == null
                    || StringUtils.isEmpty(jobBean.target_timezone)) {
                format.setTimeZone(TimeZone.getDefault());
            } else {
                format.setTimeZone(TimeZone.getTimeZone(jobBean.target_timezone));
            }
            // Appending "000" turns seconds into milliseconds: "1700000000" becomes 1700000000000.
            timestamp = timestamp + "000";
            times = new ArrayList<String>();
            // Days are fixed steps of 86400000 ms, so two days back is the start minus 172800000
            // ms. Each entry keeps only the day number and the weekday.
            String time1 = format.format((StringUtils.isEmpty(timestamp) ? System.currentTimeMillis() : Long.parseLong(timestamp)) - 2 * 24 * 60 * 60 * 1000);
            String[] result1 = time1.split(" ");
            if (!StringUtils.isEmpty(time1)) {
                String[] days1 = result1[0].split("-");
                times.add(days1[1] + " " + result1[2]);
            }
            String time2 = format.format((StringUtils.isEmpty(timestamp) ? System.currentTimeMillis() : Long.parseLong(timestamp)) - 24 * 60 * 60 * 1000);
            String[] result2 = time2.split(" ");
            if (!StringUtils.isEmpty(time2)) {
                String[] days2 = result2[0].split("-");
                times.add(days2[1] + " " + result2[2]);
            }
            String time3 = format.format(Long.parseLong(timestamp));
            String[] result3 = time3.split(" ");
            if (!StringUtils.isEmpty(time3)) {
                String[] days3 = result3[0].split("-");
                times.add(days3[1] + " " + result3[2]);
                // Only the middle day writes the header, so the month and year shown belong to the
                // booking day, not to the earliest slot.
                calendarMonthView.setText(StringUtils.isEmpty(days3[2]) ? "" : days3[2]);
                calendarYearView.setText(StringUtils.isEmpty(days3[0]) ? "" : days3[0]);
            }
            //添加第二天以后的几天日历
            while (times.size() < 5) {
                // Adds one day to the last timestamp and stores the result back. With three
                // entries already present, the loop runs twice and appends day +1 and day +2.
                long timeValue = (StringUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp)) + 24 * 60 * 60 * 1000;
                String time = format.format(timeValue);
                String[] result = time.split(" ");
                String[] days4 = result[0].split("-");
                times.add(days4[1] + " " + result[2]);
                timestamp = timeValue + "";
            }
        }
        return times;
    }

    /**
     * Renders the scrolling strip for a multi-period job. The period list is padded in place with
     * neighbouring days marked is_add, each entry becomes an inflated day cell, and the header
     * shows the first entry's month and year. The list passed in is the bean's own period_time, so
     * the padding stays in it until refreshView removes the is_add entries further down.
     */
    private void fillScrollDays(List<BookPeriodTimeBean> list, String timezone) {
        List<String> times = new ArrayList<>();
        // Lists of 2, 3 or 4 periods get context days; lists of 5 or more get none. Times are
        // epoch seconds: "000" is appended for the millisecond arithmetic and the result is
        // divided by 1000 to store it back.
        if (list.size() < 5) {
            // Two periods: two days are added before the first and two after the second, six cells
            // in all. Only the earliest added day gets a start_time_title.
            if (list.size() == 2) {
                long startTime = Long.parseLong(list.get(0).start_time + "000");
                long endTime = Long.parseLong(list.get(1).start_time + "000");
                BookPeriodTimeBean bean1 = new BookPeriodTimeBean();
                bean1.start_time = ((startTime - 2 * 24 * 60 * 60 * 1000) / 1000) + "";
                String monthDay1 = DateUtils.getTime2(startTime - 2 * 24 * 60 * 60 * 1000, timezone);
                bean1.start_time_title = monthDay1;
                bean1.is_add = true;
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = ((startTime - 24 * 60 * 60 * 1000) / 1000) + "";
                bean2.is_add = true;
                BookPeriodTimeBean bean4 = new BookPeriodTimeBean();
                bean4.start_time = ((endTime + 24 * 60 * 60 * 1000) / 1000) + "";
                bean4.is_add = true;
                BookPeriodTimeBean bean5 = new BookPeriodTimeBean();
                bean5.start_time = ((endTime + 2 * 24 * 60 * 60 * 1000) / 1000) + "";
                bean5.is_add = true;
                list.add(0, bean2);
                list.add(0, bean1);
                list.add(bean4);
                list.add(bean5);
            } else if (list.size() == 3) {
                long startTime = Long.parseLong(list.get(0).start_time + "000");
                long endTime = Long.parseLong(list.get(2).start_time + "000");
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = ((startTime - 24 * 60 * 60 * 1000) / 1000) + "";
                bean2.is_add = true;
                BookPeriodTimeBean bean4 = new BookPeriodTimeBean();
                bean4.start_time = ((endTime + 24 * 60 * 60 * 1000) / 1000) + "";
                bean4.is_add = true;
                BookPeriodTimeBean bean5 = new BookPeriodTimeBean();
                bean5.start_time = ((endTime + 2 * 24 * 60 * 60 * 1000) / 1000) + "";
                bean5.is_add = true;
                list.add(0, bean2);
                list.add(bean4);
                list.add(bean5);
            } else if (list.size() == 4) {
                long startTime = Long.parseLong(list.get(0).start_time + "000");
                long endTime = Long.parseLong(list.get(3).start_time + "000");
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = ((startTime - 24 * 60 * 60 * 1000) / 1000) + "";
                bean2.is_add = true;
                BookPeriodTimeBean bean5 = new BookPeriodTimeBean();
                bean5.start_time = ((endTime + 24 * 60 * 60 * 1000) / 1000) + "";
                bean5.is_add = true;
                list.add(0, bean2);
                list.add(bean5);
            }
        }
        // start填充日期 15 16 17etc
        if (list.size() > 0) {
            // The strip is rebuilt from scratch on each call, so the old cells are removed first.
            LinearLayout dayLay = (LinearLayout) findViewById(R.id.ly_item_book_scroll_days);
            dayLay.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View dayView = LayoutInflater.from(this).inflate(R.layout.item_book_show_time, null);
                TextView dayText = (TextView) dayView.findViewById(R.id.tv_item_book_show_time_day);
                TextView weekText = (TextView) dayView.findViewById(R.id.tv_item_book_show_time_week);
                View lineView = dayView.findViewById(R.id.tv_item_book_show_time_line);
                // Weight 1 on each cell shares the strip width equally among all entries.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                dayView.setLayoutParams(params);
                BookPeriodTimeBean bean = list.get(i);
                // A cell without a start time is still added, but stays blank and uncoloured.
                if (bean != null && !StringUtils.isEmpty(bean.start_time)) {
                    String time = bean.start_time + "000";
                    String timeStr = DateUtils.getTime3(Long.parseLong(time), timezone);
                    // Expects a string from DateUtils.getTime3 with at least three space-separated
                    // fields, the first of them holding at least three '-' parts. The third date
                    // part becomes the day label and the third field the week label; a shorter
                    // string leaves the labels empty instead of throwing.
                    if (!StringUtils.isEmpty(timeStr) && timeStr.contains(" ") && timeStr.split(" ").length > 2) {
                        if (!StringUtils.isEmpty(timeStr.split(" ")[0]) && timeStr.split(" ")[0].contains("-")
                                && timeStr.split(" ")[0].split("-").length > 2) {
                            dayText.setText(timeStr.split(" ")[0].split("-")[2]);
                        }
                        if (!StringUtils.isEmpty(timeStr.split(" ")[2])) {
                            weekText.setText(timeStr.split(" ")[2]);
                        }
                    }
                    // Padding days get plain dark grey text and no underline. Real booked periods
                    // get the accent colour and a visible underline.
                    if (bean.is_add) {
                        dayText.setTextColor(Color.parseColor("#333333"));
                        weekText.setTextColor(Color.parseColor("#333333"));
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                        lineView.setBackgroundColor(Color.parseColor("#fe5b3f"));
                        dayText.setTextColor(Color.parseColor("#fe5b3f"));
                        weekText.setTextColor(Color.parseColor("#fe5b3f"));
                    }
                }
                dayLay.addView(dayView);
            }
            TextView monthText = (TextView) findViewById(R.id.tv_book_scroll_days_month);
            TextView yearText = (TextView) findViewById(R.id.tv_book_scroll_days_year);
            // Header month and year come from the first list entry, which is a padding day
            // whenever padding was added. This formatter has no zone set, so it uses the device
            // default.
            BookPeriodTimeBean first = list.get(0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
            String firstTime = format.format(Long.parseLong(first.start_time + "000"));
            if (!StringUtils.isEmpty(firstTime)) {
                String[] days3 = firstTime.split(" ");
                monthText.setText(StringUtils.isEmpty(days3[0].split("-")[2]) ? "" : days3[0].split("-")[2]);
                yearText.setText(StringUtils.isEmpty(days3[0].split("-")[0]) ? "" : days3[0].split("-")[0]);
            }
        }
    }

    /**
     * Renders every section from the current mode flags and beans. For each value, a job's field
     * is used when isCreate is false and jobBean is set; otherwise the draft's field is used.
     * Times are epoch-second strings that default to "0", and the zone defaults to the device
     * zone. It also removes padding and open-ended entries from the period lists, so it changes
     * the beans it reads.
     */
    private void refreshView(boolean isRefresh) {
        // In accept mode, a job whose sign_level is empty or "2" gets a grey Accept button.
        // acceptJob applies the same test and sends nothing in that case.
        if (isAccept && jobBean != null && (StringUtils.isEmpty(jobBean.sign_level) || jobBean.sign_level.equals("2"))) {
            acceptView.setBackgroundColor(Color.parseColor("#BFBFBF"));
        } else {
            acceptView.setBackgroundColor(Color.parseColor("#fe5b3f"));
        }
        String startTime = "0";
        if (!isCreate && jobBean != null && !StringUtils.isEmpty(jobBean.start_time)) {
            startTime = jobBean.start_time;
        } else if (serviceBean != null && !StringUtils.isEmpty(serviceBean.start_time)) {
            startTime = serviceBean.start_time;
        }
        String endTime = "0";
        if (!isCreate && jobBean != null && !StringUtils.isEmpty(jobBean.end_time)) {
            endTime = jobBean.end_time;
        } else if (serviceBean != null && !StringUtils.isEmpty(serviceBean.end_time)) {
            endTime = serviceBean.end_time;
        }
        String timezone = TimeZone.getDefault().getID();
        if (!isCreate && jobBean != null && !StringUtils.isEmpty(jobBean.target_timezone)) {
            timezone = jobBean.target_timezone;
        } else if (serviceBean != null && !StringUtils.isEmpty(serviceBean.target_timezone)) {
            timezone = serviceBean.target_timezone;
        }
        // With a job id, or with no draft, the periods come from jobBean; otherwise they come from
        // the draft.
        List<BookPeriodTimeBean> periodList = null;
        if (!StringUtils.isEmpty(jobId) || serviceBean == null) {
            periodList = jobBean.period_time;
        } else {
            periodList = serviceBean.period_time;
        }
        // 短期滚动显示
        if (periodList != null && periodList.size() > 1 && StringUtils.isEmpty(itemId)) { // 滚动
            // More than one period with no selected item shows the scrolling strip. One period, or
            // a chosen item, shows the fixed five-slot strip centred on that day.
            calendarOneDayLayout.setVisibility(View.GONE);
            calendarManyDaysLayout.setVisibility(View.VISIBLE);
            fillScrollDays(periodList, timezone);
        } else { // 当天
            calendarOneDayLayout.setVisibility(View.VISIBLE);
            calendarManyDaysLayout.setVisibility(View.GONE);
            // A selected item replaces the start time with that period's start. itemId is 1-based,
            // so "1" picks index 0, and an index past the end keeps the job's own start.
            if (periodList != null && periodList.size() > 1 && !StringUtils.isEmpty(itemId)
                    && Integer.parseInt(itemId) - 1 < periodList.size()) {
                BookPeriodTimeBean bean = periodList.get(Integer.parseInt(itemId) - 1);
                startTime = bean.start_time;
                Logger.e("manydays-------startTime: " + startTime);
            }
            // Fills the fixed strip slot by slot from isVersionBelow's labels, splitting each
            // label at its space into day and weekday. Index 2, the booking day, gets the orange
            // underline and colour; the other slots are grey.
            List<String> list = isVersionBelow(startTime);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < dayTexts.length; i++) {
                    for (int k = 0; k < list.size(); k++) {
                        if (i == k) {
                            dayTexts[i].setText(list.get(k).split(" ")[0]);
                            weekTexts[i].setText(list.get(k).split(" ")[1]);
                        }
                        if (i == 2) {
                            calendarLines[i].setVisibility(View.VISIBLE);
                            calendarGrays[i].setVisibility(View.GONE);
                            dayTexts[i].setTextColor(Color.parseColor("#ea785a"));
                            weekTexts[i].setTextColor(Color.parseColor("#ea785a"));
                        } else {
                            calendarLines[i].setVisibility(View.GONE);
                            calendarGrays[i].setVisibility(View.VISIBLE);
                            dayTexts[i].setTextColor(Color.parseColor("#999999"));
                            weekTexts[i].setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }
            }
        }
        // The action bar is hidden only for an existing job whose project_status is
        // "translator_finish". Drafts, accept pages and a missing job always show it.
        if (isCreate || isAccept || jobBean == null) {
            funcLayout.setVisibility(View.VISIBLE);
        } else {
            if ("translator_finish".equals(jobBean.project_status)) {
                funcLayout.setVisibility(View.GONE);
            } else {
                funcLayout.setVisibility(View.VISIBLE);
            }
        }
        contentLayout.setVisibility(View.VISIBLE);
        // Outside accept mode, or when the page was opened from a customer_book_detail
        // notification, it shows Cancel plus either Create (for a draft) or Book another (for
        // non-translators). In accept mode only the Accept button is visible.
        if (!isAccept || (!StringUtils.isEmpty(getIntent().getStringExtra("notify_type"))
                && "customer_book_detail".equals(getIntent().getStringExtra("notify_type")))) { //不是accept and cancel job
            acceptCancelView.setVisibility(View.GONE);
            acceptView.setVisibility(View.GONE);
            if (isCreate) {
                setTitleText(getString(R.string.str_book_a_session));
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setText(getString(R.string.Cancel));
                createView.setVisibility(View.VISIBLE);
                anotherView.setVisibility(View.GONE);
            } else {
                // Translators get the on-site title and no Book another button; other users get
                // the booking title and the button.
                if ("translator".equals(UserCenter.userType)
                        ) { //translator: do not show btn "book another"
                    setTitleText(getString(R.string.str_on_site_interpretation));
                    anotherView.setVisibility(View.GONE);
                } else {
                    setTitleText(getString(R.string.str_book_a_session));
                    anotherView.setVisibility(View.VISIBLE);
                }
                createView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
            }
        } else {
            setTitleText(getString(R.string.str_on_site_interpretation));
            cancelView.setVisibility(View.GONE);
            anotherView.setVisibility(View.GONE);
            createView.setVisibility(View.GONE);
            acceptCancelView.setVisibility(View.GONE);
            acceptView.setVisibility(View.VISIBLE);
        }

        // This section picks its bean by isCreate alone, whereas periodList above is picked by
        // jobId.
        List<BookPeriodTimeBean> list = null;
        if (isCreate) {
            list = serviceBean == null ? null : serviceBean.period_time;
        } else {
            list = jobBean == null ? null : jobBean.period_time;
        }
        // With several periods and no selected item, each period gets a row in manyDaysLayout.
        // Entries without an end time, or added as strip padding, are removed first, and i steps
        // back after each removal so the next element is not skipped. This edits the bean's own
        // list.
        if (list != null && list.size() > 1 && StringUtils.isEmpty(itemId)) {
            for (int i = 0; i < list.size(); i++) {
                BookPeriodTimeBean bean = list.get(i);
                if (StringUtils.isEmpty(bean.end_time) || bean.is_add) {
                    if (list.size() > 0) {
                        list.remove(i);
                        i--;
                    }
                }
            }
            oneDayLayout.setVisibility(View.GONE);
            manyDaysLayout.setVisibility(View.VISIBLE);
            manyDaysLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                BookPeriodTimeBean bean = list.get(i);
                if (bean == null || bean.is_add) {
                    continue;
                }
                View timeView = LayoutInflater.from(this).inflate(R.layout.item_book_select_many_days, null);
                TextView startDayText = (TextView) timeView.findViewById(R.id.tv_item_book_select_days_start);
                TextView startTimeText = (TextView) timeView.findViewById(R.id.tv_item_book_select_time_start);
                TextView endDayText = (TextView) timeView.findViewById(R.id.tv_item_book_select_day_end);
                TextView endTimeText = (TextView) timeView.findViewById(R.id.tv_item_book_select_time_end);
                ImageView clockImageView = (ImageView) timeView.findViewById(R.id.iv_item_book_select_many_days_line);
                View lineView = timeView.findViewById(R.id.view_item_book_select_many_days_line);
                if (StringUtils.isEmpty(bean.start_time) || StringUtils.isEmpty(bean.end_time)) {
                    continue;
                }
                clockImageView.setVisibility(View.VISIBLE);
                // The divider below a row is hidden for the last list position.
                if (i >= list.size() - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }
                // Seconds are parsed as an int and formatted in the booking zone. From the
                // space-split result, the second and third '-' parts of the first field give the
                // date, and the second and third fields give the time text. Chinese devices append
                // the str_day_title suffix to the date.
                String startStamp = (StringUtils.isEmpty(bean.start_time) ? 0 : Integer.parseInt(bean.start_time)) + "";
                String startTime1 = DateUtils.getTimeNoSecsByTimeZone(Integer.parseInt(startStamp), timezone);
                String time1 = DeviceUtils.isZh(BookDetailActivity.this) ?
                        startTime1.split(" ")[0].split("-")[1] + " " + startTime1.split(" ")[0].split("-")[2] + getString(R.string.str_day_title) : startTime1.split(" ")[0].split("-")[1] + " " + startTime1.split(" ")[0].split("-")[2];
                // Wrapping the time in font and big tags, then passing it through Html.fromHtml,
                // enlarges and darkens only the time inside the string resource.
                String time2 = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>" + startTime1.split(" ")[1] + " " + startTime1.split(" ")[2] + "</big></font>");
                startDayText.setText(time1);
                startTimeText.setText(Html.fromHtml(time2));

                String endStamp = (StringUtils.isEmpty(bean.end_time) ? 0 : Integer.parseInt(bean.end_time)) + "";
                String endTime1 = DateUtils.getTimeNoSecsByTimeZone(Integer.parseInt(endStamp), timezone);
                String time3 = DeviceUtils.isZh(BookDetailActivity.this) ?
                        endTime1.split(" ")[0].split("-")[1] + " " + endTime1.split(" ")[0].split("-")[2] + getString(R.string.str_day_title) : endTime1.split(" ")[0].split("-")[1] + " " + endTime1.split(" ")[0].split("-")[2];
                String time4 = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>" + endTime1.split(" ")[1] + " " + endTime1.split(" ")[2] + "</big></font>");
                endDayText.setText(time3);
                endTimeText.setText(Html.fromHtml(time4));
                manyDaysLayout.addView(timeView);
            }
        } else {
            // Viewing one selected period hides Book another and Cancel.
            if (!StringUtils.isEmpty(itemId)) {
                anotherView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
            }
            oneDayLayout.setVisibility(View.VISIBLE);
            manyDaysLayout.setVisibility(View.GONE);
            // The from and to labels use the startTime and endTime chosen above, or the selected
            // period's start. An empty time is formatted as "0".
            String stamp = !StringUtils.isEmpty(startTime) ? Integer.parseInt(startTime) + "" : 0 + "";
            String time1 = DateUtils.getTimeNoSecsByTimeZone(Integer.parseInt(stamp), timezone);
            String time2 = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>" + time1.split(" ")[1] + " " + time1.split(" ")[2] + "</big></font>");
            timeFromView.setText(Html.fromHtml(time2));

            stamp = !StringUtils.isEmpty(endTime) ? Integer.parseInt(endTime) + "" : 0 + "";
            time1 = DateUtils.getTimeNoSecsByTimeZone(Integer.parseInt(stamp), timezone);
            time2 = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>" + time1.split(" ")[1] + " " + time1.split(" ")[2] + "</big></font>");
            timeToView.setText(Html.fromHtml(time2));
        }
        // The contact card is hidden while accepting a job that is already assigned to a
        // translator other than the logged-in one, and for booking types 3 and 5.
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (translatorBean != null && !StringUtils.isEmpty(translatorBean.user_id) && isAccept
                && jobBean != null && !StringUtils.isEmpty(jobBean.translator_id) && !jobBean.translator_id.equals(translatorBean.user_id)) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            if (bookType == 3 || bookType == 5) {
                userInfoLayout.setVisibility(View.GONE);
            } else {
                userInfoLayout.setVisibility(View.VISIBLE);
            }
            // A draft has nobody assigned yet, so it shows the default avatar, the assigned
            // placeholder text, a grey call icon and no number.
            if (isCreate) {
                rateBar.setVisibility(View.GONE);
                userAvatarView.setImageResource(R.drawable.avatar_default);
                userNameView.setText(getString(R.string.str_assigned));
                callView.setImageResource(R.drawable.book_callphone_gray);
                callPhone = "";
            } else {
                // Customers see the translator and translators see the customer. An empty id or
                // "0" counts as not yet assigned and shows the placeholder.
                if ("customer".equals(UserCenter.userType)) {
                    x.image().bind(userAvatarView, jobBean.translator_avatar);
                    if (!StringUtils.isEmpty(jobBean.translator_id) && !"0".equals(jobBean.translator_id)) {
                        userNameView.setText(jobBean.translator_username);
                        rateBar.setVisibility(View.VISIBLE);
                        rateBar.setRating(StringUtils.isEmpty(jobBean.star_rate) ? 0.0f : Float.parseFloat(jobBean.star_rate));
                        if (bookType == 2) {
                            callPhone = "";
                            callView.setVisibility(View.GONE);
                        } else {
                            callView.setVisibility(View.VISIBLE);
                            // When a country code is present, "+" and the code go in front of the
                            // translator's phone: code "1" and phone "5550100" give "+15550100".
                            callPhone = (StringUtils.isEmpty(jobBean.translator_countrycode) ? "" : "+" + jobBean.translator_countrycode) + jobBean.translator_phone;
                            callView.setImageResource(R.drawable.book_callphone);
                        }
                    } else {
                        userNameView.setText(getString(R.string.str_assigned));
                        callView.setImageResource(R.drawable.book_callphone_gray);
                        rateBar.setVisibility(View.GONE);
                    }
                } else {
                    x.image().bind(userAvatarView, jobBean.customer_avatar);
                    rateBar.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(jobBean.customer_id) && !"0".equals(jobBean.customer_id)) {
                        userNameView.setText(jobBean.customer_name);
                        // The customer's number is withheld for booking type 2, and in accept mode
                        // when sign_level is empty or "2", matching the greyed Accept button.
                        if (bookType == 2 || (isAccept && (StringUtils.isEmpty(jobBean.sign_level) || jobBean.sign_level.equals("2")))) {
                            callPhone = "";
                            callView.setVisibility(View.GONE);
                        } else {
                            callPhone = (StringUtils.isEmpty(jobBean.customer_countrycode) ? "" : "+") + jobBean.customer_countrycode + jobBean.customer_phone;
                            callView.setImageResource(R.drawable.book_callphone);
                        }
                    } else {
                        userNameView.setText(getString(R.string.str_assigned));
                        callView.setImageResource(R.drawable.book_callphone_gray);
                    }
                }
            }
        }
        // When a target address is present, it is added on a second line. The bean chosen here
        // must be non-null.
        addressView.setText(isCreate ? serviceBean.address + (StringUtils.isEmpty(serviceBean.target_address) ? "" : "\n" + serviceBean.target_address) : jobBean.address + (StringUtils.isEmpty(jobBean.target_address) ? "" : "\n" + jobBean.target_address));

        // 删除当天的默认天数
        if (serviceBean != null && serviceBean.period_time != null && serviceBean.period_time.size() > 1) {
            // Entries without an end time are dropped from the draft's list when it has several
            // periods, and otherwise from the job's list. i steps back after each removal.
            for (int i = 0; i < serviceBean.period_time.size(); i++) {
                BookPeriodTimeBean bookPeriodTimeBean = serviceBean.period_time.get(i);
                if (StringUtils.isEmpty(bookPeriodTimeBean.end_time)) {
                    serviceBean.period_time.remove(i);
                    i--;
                }
            }
        } else if (jobBean != null && jobBean.period_time != null && jobBean.period_time.size() > 1) {
            for (int i = 0; i < jobBean.period_time.size(); i++) {
                BookPeriodTimeBean bookPeriodTimeBean = jobBean.period_time.get(i);
                if (StringUtils.isEmpty(bookPeriodTimeBean.end_time)) {
                    jobBean.period_time.remove(i);
                    i--;
                }
            }
        }
        // For a job, a selected item with a nonzero duration shows that period alone; otherwise
        // all period durations are summed. Durations are in seconds, so 3600 and 5400 sum to 9000
        // and become 9000000 ms for formatTimeNoFormat.
        if (!isCreate && jobBean != null) {
            if (jobBean.period_time != null && jobBean.period_time.size() > 1) {
                long totalTime = 0;
                if (!StringUtils.isEmpty(itemId) && Integer.parseInt(itemId) >= 1
                        && jobBean.period_time.get(Integer.parseInt(itemId) - 1) != null
                        && jobBean.period_time.get(Integer.parseInt(itemId) - 1).duration != 0) {
                    totalTime = Long.parseLong(jobBean.period_time.get(Integer.parseInt(itemId) - 1).duration + "") * 1000;
                    totalTimeView.setText(DateUtils.formatTimeNoFormat(this, totalTime));
                } else {
                    for (int m = 0; m < jobBean.period_time.size(); m++) {
                        totalTime = totalTime + jobBean.period_time.get(m).duration;
                    }
                    totalTime = totalTime * 1000;
                    totalTimeView.setText(DateUtils.formatTimeNoFormat(this, totalTime));
                }
            } else if (!StringUtils.isEmpty(jobBean.stimated_time)) {
                // A single-period job uses stimated_time in minutes: "90" becomes 90 × 60 × 1000 =
                // 5400000 ms.
                totalTimeView.setText(DateUtils.formatTimeNoFormat(this, Long.parseLong(jobBean.stimated_time) * 60 * 1000));
            }
        } else {
            // A draft sums its period durations the same way. With one period it takes end minus
            // start in seconds: start 1000 and end 4600 give 3600 s, which is 3600000 ms.
            if (serviceBean != null && serviceBean.period_time != null && serviceBean.period_time.size() > 1) {
                long totalTime = 0;
                for (int i = 0; i < serviceBean.period_time.size(); i++) {
                    totalTime = totalTime + serviceBean.period_time.get(i).duration;
                }
                totalTime = totalTime * 1000;
                totalTimeView.setText(DateUtils.formatTimeNoFormat(this, totalTime));
            } else if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                long totalTime = Long.parseLong(endTime) - Long.parseLong(startTime);
                totalTime = totalTime * 1000;
                totalTimeView.setText(DateUtils.formatTimeNoFormat(this, totalTime));
            }
        }
        // Translators see the amount paid to them and customers see the price, either for the
        // selected period or for the whole job. A draft shows its price_format, or "$0.0" when
        // that is empty.
        if (!isCreate) {
            if ("translator".equals(UserCenter.userType)) {
                if (!StringUtils.isEmpty(itemId)) {
                    priceView.setText(jobBean.period_time.get(Integer.parseInt(itemId) - 1).give_translator_money_title);
                } else {
                    priceView.setText(jobBean.stimated_give_translator_money_title);
                }
            } else {
                if (!StringUtils.isEmpty(itemId)) {
                    priceView.setText(jobBean.period_time.get(Integer.parseInt(itemId) - 1).price_title);
                } else {
                    priceView.setText(jobBean.stimated_money_title);
                }
            }
        } else {
            priceView.setText(StringUtils.isEmpty(serviceBean.price_format) ? "$0.0" : serviceBean.price_format);
        }
        String purpose = "";
        if (isCreate) {
            purpose = serviceBean.purpose_title;
        } else {
            purpose = jobBean.purpose_title;
        }
        // Purpose and additions are hidden when empty or "0"; industry and note are hidden only
        // when empty. A draft reads industry_title while a job reads industry.
        if (StringUtils.isEmpty(purpose) || StringUtils.isEmpty(purpose) || "0".equals(purpose)) {
            purposeView.setVisibility(View.GONE);
        } else {
            purposeView.setVisibility(View.VISIBLE);
            purposeView.setText(purpose);
        }
        String industry = "";
        if (isCreate) {
            industry = serviceBean.industry_title;
        } else {
            industry = jobBean.industry;
        }
        if (StringUtils.isEmpty(industry)) {
            industryView.setVisibility(View.GONE);
        } else {
            industryView.setVisibility(View.VISIBLE);
            industryView.setText(industry);
        }
        String additionIds = "";
        if (isCreate) {
            additionIds = serviceBean.addition_title;
        } else {
            additionIds = jobBean.addition_title;
        }
        if (StringUtils.isEmpty(additionIds) || "0".equals(additionIds)) {
            clothView.setVisibility(View.GONE);
        } else {
            clothView.setVisibility(View.VISIBLE);
            clothView.setText(additionIds);
        }
        String summary = "";
        if (isCreate) {
            summary = serviceBean.summary;
        } else {
            summary = jobBean.summary;
        }
        if (StringUtils.isEmpty(summary)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(summary);
        }
        //languages title

        String sourceLanguageText = "";
        if (isCreate) {
            sourceLanguageText = serviceBean.source_language;
        } else {
            sourceLanguageText = jobBean.source_lang;
        }
        String targetLanguageText = "";
        if (isCreate) {
            targetLanguageText = serviceBean.target_language;
        } else {
            targetLanguageText = jobBean.target_lang;
        }
        String sourceLanguageCode = "";
        if (isCreate) {
            sourceLanguageCode = serviceBean.source;
        } else {
            sourceLanguageCode = jobBean.source;
        }
        String targetLanguageCode = "";
        if (isCreate) {
            targetLanguageCode = serviceBean.target;
        } else {
            targetLanguageCode = jobBean.target;
        }
        // The language row appears only when both names and both codes are present. Each flag
        // drawable is looked up by the lower-cased code plus "_s", so code "EN" looks for en_s;
        // getIdentifier returns 0 when no such drawable exists.
        if (StringUtils.isEmpty(sourceLanguageText) || StringUtils.isEmpty(sourceLanguageCode)
                || StringUtils.isEmpty(targetLanguageText) || StringUtils.isEmpty(targetLanguageCode)) {
            languagesLayout.setVisibility(View.GONE);
        } else {
            languagesLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(sourceLanguageText) || StringUtils.isEmpty(sourceLanguageCode)) {
            } else {
                sourceImageView.setVisibility(View.VISIBLE);
                sourceTextView.setText(sourceLanguageText);
                int sourceFlagResource = getResources().getIdentifier(sourceLanguageCode.toLowerCase() + "_s", "drawable", getPackageName());
                sourceImageView.setImageResource(sourceFlagResource);
            }
            if (StringUtils.isEmpty(targetLanguageCode) || StringUtils.isEmpty(targetLanguageText)) {
            } else {
                targetImageView.setVisibility(View.VISIBLE);
                targetTextView.setText(targetLanguageText);
                int targetFlagResource = getResources().getIdentifier(targetLanguageCode.toLowerCase() + "_s", "drawable", getPackageName());
                targetImageView.setImageResource(targetFlagResource);
            }
        }
    }

    /**
     * Fetches the job by jobId. On success it stores the result in jobBean, runs refreshView and
     * places the target marker, falling back to LocalManager's position for empty coordinates. The
     * flag skips the loading overlay and is passed on to refreshView. It does nothing without a
     * jobId.
     */
    private void loadJobInfo(boolean isShowCallDialog) {
        if (!StringUtils.isEmpty(jobId)) {
            if(!isShowCallDialog){
                showLoadingAlertView();
            }
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    // Every model callback in this class re-posts its work through runOnUiThread
                    // before touching views or fields.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            jobBean = (JobBean) obj;
                            if (jobBean != null) {
                                // refreshView runs before the marker is placed and reads the
                                // jobBean just stored.
                                refreshView(isShowCallDialog);
                                double lat = StringUtils.isEmpty(jobBean.target_lat) ? LocalManager.lat : Double.parseDouble(jobBean.target_lat);
                                double lng = StringUtils.isEmpty(jobBean.target_lng) ? LocalManager.lng : Double.parseDouble(jobBean.target_lng);
                                if (DeviceUtils.checkGooglePlayServicesAvailable(BookDetailActivity.this)) {
                                    GoogleMapManager.getInstance(BookDetailActivity.this, googleMap).showGoogleMarkers(true, lat, lng);
                                } else {
                                    GaodeMapManager.getInstance(BookDetailActivity.this, gaodeMap).showGaodeMarkers(true,lat,lng);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // 加载失败，隐藏所有功能按钮
                            funcLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * The call icon does nothing unless callPhone holds something besides "+" and surrounding
     * spaces. Without CALL_PHONE permission the tap only requests it; with permission, a confirm
     * dialog comes before dialling.
     */
    @Event({R.id.iv_book_detail_call})
    private void onClickCallListener(View view) {
        if (!StringUtils.isEmpty(callPhone) && !StringUtils.isEmpty(callPhone.replace("+", "").trim())) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PermissionRequestCode.PERMISSION_REQUEST_CALL_PHONE);
            } else {
                showActionConfirm(callAction, getString(R.string.str_show_call_msg, callPhone));
            }
        }
    }

    @Event({R.id.tv_book_detail_create})
    private void onClickCreateJobListener(View view) {
        checkBeforeCreate();
    }

    @Event({R.id.tv_book_detail_cancel})
    private void onClickCancelJobListener(View view) {
        // The creation flag and the button's label tell the two roles apart. The plain Cancel
        // label only closes the draft page. Otherwise the cancel-booking flow starts.
        if (isCreate && cancelView.getText().toString().equals(getString(R.string.Cancel))) {
            finish();
        } else {
            // Translators and customers get different confirmation text. Confirming goes through
            // cancelAction to loadCancelReasons.
            String content = UserCenter.userType.equals("translator") ? getString(R.string.str_customer_cancel_book_translator) : getString(R.string.str_customer_cancel_book);
            showActionConfirm(cancelAction, content);
        }
    }

    /**
     * Starts a fresh booking flow. The earlier booking screens are cleared from ActivityManager
     * first, and this page finishes.
     */
    @Event({R.id.tv_book_detail_another})
    private void onClickBookAnotherListener(View view) {
        ActivityManager.shareInstance().cleanBookActivities();
        startActivity(new Intent(this, BookASessionActivity1.class));
        finish();
    }

    @Event({R.id.tv_book_detail_accept_cancel})
    private void onClickCancelAcceptBookJobListener(View view) {
        finish();
    }

    /**
     * Accepting adds a calendar event in acceptJob, so both calendar read and write access are
     * needed. If either is missing, the tap only requests both and stops.
     */
    @Event({R.id.tv_book_detail_accept})
    private void onClickAcceptBookJobListener(View view) {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    PermissionRequestCode.PERMISSION_REQUEST_CALENDAR);
        } else {
            acceptJob();
        }
    }

    /**
     * Shows a non-cancelable two-button confirm whose left button only dismisses. The right button
     * is labelled for adding a payment method when the action is ACTION_ADD_PAYMENT, and OK
     * otherwise. After dismissing, it dispatches on the action code: dial, load cancel reasons,
     * open the card screen from the bottom, or open phone verification with an empty number.
     */
    private void showActionConfirm(final int action, String content) {
        new PrirelorAlertViewNew.Builder(BookDetailActivity.this)
                .setMessage2(content).setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel),

                        new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlert) {
                                prirelorAlert.dismiss();
                            }
                        }).setRightButtonTitle(action == ACTION_ADD_PAYMENT ? getString(R.string.str_add_payment_method) : getString(R.string.OK),
                new
                        PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlert) {
                                prirelorAlert.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (action == callAction) {
                                            // Dials the callPhone value built in refreshView.
                                            DeviceUtils.call(BookDetailActivity.this, callPhone);
                                        } else if (action == cancelAction) {
                                            loadCancelReasons();
                                        } else if (action == ACTION_ADD_PAYMENT) { //add customer's payment
                                            Intent intent = new Intent();
                                            intent.setClass(BookDetailActivity.this, CreateCardInfoActivity.class);
                                            intent.putExtra("show_from_bottom", true);
                                            // The card screen's result comes back to
                                            // onActivityResult under REQUEST_CREATE_CARD.
                                            startActivityForResult(intent, REQUEST_CREATE_CARD);
                                            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                                        } else if (action == ACTION_VERIFY_PHONE) { //verify customer's phone
                                            Intent intent = new Intent(BookDetailActivity.this,
                                                    VerifyPhoneActivity.class);
                                            intent.putExtra("phone_num",
                                                    "");
                                            startActivityForResult(intent, 100);
                                        }
                                    }
                                });

                            }
                        }).create().show();
    }

    /**
     * Shown after an order is created, and only when jobBean is set. Close goes to the customer
     * main page; Done clears the booking screens and starts a new booking flow.
     */
    private void showBookSuccessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != jobBean) {
                    new LiveInterpretationEarnView.Builder(BookDetailActivity.this)
                            .setMessage(true, jobBean)
                            .setCancelable(false)
                            .setOnClickCloseListener(
                                    new AlertView.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(
                                                AlertView alertView) {
                                            alertView.dismiss();
                                            goCustomerMainPage();
                                        }
                                    })
                            .setOnClickDoneListener(
                                    new AlertView.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(
                                                AlertView alertView) {
                                            alertView.dismiss();
                                            ActivityManager.shareInstance()
                                                    .cleanBookActivities();
                                            ActivityManager.shareInstance()
                                                    .getBookActivities();
                                            Intent intent = new Intent(
                                                    BookDetailActivity.this,
                                                    BookASessionActivity1.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).create().show();
                }
            }
        });
    }

    /**
     * Fetches cancel reasons from the endpoint for the user's role. With reasons, the picker
     * opens; with none, endBook runs straight away with the current selectedReasonId. On success
     * the loading overlay stays up until showCancelReasonDialog or endBook clears it.
     */
    private void loadCancelReasons() {
        showLoadingAlertView();
        BookSessionModelImpl model = new BookSessionModelImpl();
        if ("translator".equals(UserCenter.userType)) {
            model.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) obj;
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                cancelReasons = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    cancelReasons[i] = cancelBean.list.get(i).reason;
                                }
                                showCancelReasonDialog();
                            } else {
                                // Without reasons, the cancel goes ahead with whatever
                                // selectedReasonId holds.
                                endBook();
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                        }
                    });
                }
            });
        } else {
            // The customer path mirrors the translator path above; only the endpoint differs.
            model.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) obj;
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                cancelReasons = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    cancelReasons[i] = cancelBean.list.get(i).reason;
                                }
                                showCancelReasonDialog();
                            } else {
                                endBook();
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hides the loading overlay, then opens the reason list unless a dialog is already showing or
     * there are no reasons. Picking an item records its id, shows the overlay again and calls
     * endBook. The header close button goes through reasonClickListener.
     */
    private void showCancelReasonDialog() {
        dismissLoadingAlertView();
        if ((null == chooseReasonDialog || !chooseReasonDialog.isShowing())
                && (null != cancelReasons && cancelReasons.length > 0)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this, R.layout.view_language_item, cancelReasons);
            chooseReasonDialog = DialogPlus
                    .newDialog(this)
                    .setAdapter(adapter)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog,
                                                Object item, View view, int position) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.e("dialogplus-----position: " + position);
                                    // Maps the list position to the reason id sent to the server.
                                    // Positions 0 to length−1 send position + 1, and anything else
                                    // sends position.
                                    if (position < cancelReasons.length && position >= 0) {
                                        selectedReasonId = position + 1 + "";
                                    } else {
                                        selectedReasonId = position + "";
                                    }
                                    // The overlay covers the endBook request, and endBook's
                                    // callbacks dismiss it.
                                    showLoadingAlertView();
                                    endBook();
                                }
                            });
                        }
                    })
                    .setHeader(
                            R.layout.header_live_interpretation_trans_finish_chose_reason)
                    .setOnClickListener(reasonClickListener)
                    .setExpanded(false)
                    .setGravity(Gravity.CENTER)
                    .create();
            chooseReasonDialog.show();
        }
    }

    /**
     * Sends the cancel request with the chosen reason; without a job id it only hides the loading
     * overlay. isCreate is cleared first, so goBack treats the page as an existing job. On
     * success, both roles close the reason dialog and delete the calendar event named by the
     * returned order_name. Translators then post a FinishBookManyDaysEvent and finish, while
     * customers go through goBack.
     */
    private void endBook() {
        if (StringUtils.isEmpty(jobId)) {
            dismissLoadingAlertView();
        } else {
            isCreate = false;
            BookSessionModelImpl model = new BookSessionModelImpl();
            if ("translator".equals(UserCenter.userType)) {
                model.endBookByTranslator(jobId, selectedReasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if (null != chooseReasonDialog) {
                                    chooseReasonDialog.dismiss();
                                    chooseReasonDialog = null;
                                }
                                // Subscribers to FinishBookManyDaysEvent on the default EventBus
                                // are told the booking has ended; only the translator path posts
                                // this event.
                                EventBus.getDefault().post(new FinishBookManyDaysEvent<>("finish"));
                                JobBean book = (JobBean) obj;
                                if (null != book && !StringUtils.isEmpty(book.order_name)) {
                                    CalendarManager.deleteCalendarEvent(BookDetailActivity.this, book.order_name);
                                }
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                            }
                        });
                    }
                });
            } else {
                model.endBookByCustomer(jobId, selectedReasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if (null != chooseReasonDialog) {
                                    chooseReasonDialog.dismiss();
                                    chooseReasonDialog = null;
                                }
                                JobBean book = (JobBean) obj;
                                if (null != book && !StringUtils.isEmpty(book.order_name)) {
                                    CalendarManager.deleteCalendarEvent(BookDetailActivity.this, book.order_name);
                                }
                                goBack();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The back key runs goBack before the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When ActivityManager still holds booking screens and the page is not a draft, the user is
     * sent to the main page for their role instead of the previous screen. Otherwise the page
     * simply finishes, so a draft returns to the booking flow behind it.
     */
    private void goBack() {
        ActivityManager.shareInstance().getBookActivities();
        if (ActivityManager.shareInstance().getBookActivities() != null && ActivityManager.shareInstance().getBookActivities().size() > 0 && !isCreate) {
            if ("translator".equals(UserCenter.userType)) {
                goTranslatorMainPage();
            } else {
                goCustomerMainPage();
            }
        } else {
            finish();
        }
    }

    /**
     * Receives the Google map requested in dismissEarnView. On the first call it turns off the
     * my-location layer and the compass. For a draft being created, it drops a marker at the
     * draft's coordinates (LocalManager's when empty), zooms to level 15 and records the marker in
     * GoogleMapManager's static list; for a job, loadJobInfo places the marker instead.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (!mapPositioned) {
            mapPositioned = true;
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            if (isCreate && !isAccept) {
                String lat = isCreate ? serviceBean.lat : (jobBean == null || StringUtils.isEmpty(jobBean.target_lat) ? "" + LocalManager.lat : jobBean.target_lat);
                String lng = isCreate ? serviceBean.lng : (jobBean == null || StringUtils.isEmpty(jobBean.target_lng) ? "" + LocalManager.lng : jobBean.target_lng);
                double latPosition = StringUtils.isEmpty(lat) ? LocalManager.lat : Double.parseDouble(lat);
                double lngPosition = StringUtils.isEmpty(lng) ? LocalManager.lng : Double.parseDouble(lng);
                Marker localMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latPosition, lngPosition)));
                localMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_position));
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(
                        new LatLng(latPosition, lngPosition), 15.0F)));
                // The static marker list is created if it is null before this marker is appended.
                if (GoogleMapManager.mGoogleMarkerList == null) {
                    GoogleMapManager.mGoogleMarkerList = new ArrayList<>();
                }
                GoogleMapManager.mGoogleMarkerList.add(localMarker);
            }
        }
    }

    /**
     * The Gaode counterpart of onMapReady, called by GaodeMapManager with a location fix. The
     * guard is set before the fix is checked, so only the first call counts, even if its fix is
     * null. For a draft it centres at zoom 16 on the draft's coordinates, falling back to the
     * fix's, and adds the marker that GaodeMapManager builds.
     */
    @Override
    public void moveGaodeCamera(AMapLocation aMapLocation) {
        if (!mapPositioned) {
            mapPositioned = true;
            if (aMapLocation != null) {
                if (isCreate && !isAccept) {
                    if (gaodeMap != null) {
                        String lat = isCreate ? serviceBean.lat : (jobBean == null || StringUtils.isEmpty(jobBean.target_lat) ? "" + LocalManager.lat : jobBean.target_lat);
                        String lng = isCreate ? serviceBean.lng : (jobBean == null || StringUtils.isEmpty(jobBean.target_lng) ? "" + LocalManager.lng : jobBean.target_lng);
                        double latPosition = StringUtils.isEmpty(lat) ? aMapLocation.getLatitude() : Double.parseDouble(lat);
                        double lngPosition = StringUtils.isEmpty(lng) ? aMapLocation.getLongitude() : Double.parseDouble(lng);
                        gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(
                                new com.amap.api.maps2d.model.LatLng(latPosition, lngPosition), 16.0F)));
                        com.amap.api.maps2d.model.MarkerOptions markOptiopns = GaodeMapManager.definedGaodeMarker(BookDetailActivity.this, latPosition, lngPosition, true);
                        if (null != markOptiopns) {
                            gaodeMap.addMarker(markOptiopns);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and the first failure stops the chain: network, a logged-in customer, a
     * phone number, a credit_card payment type, then calendar permissions. Only when all of them
     * pass does updateBookCart2 start the order.
     */
    private void checkBeforeCreate() {
        if(!DeviceUtils.isNetworkAvailable(this)){
            DeviceUtils.showShortToast(this,getString(R.string.httpFaildMsg));
        }else{
            CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
            if (customerBean == null || StringUtils.isEmpty(customerBean.user_id)) {
                DeviceUtils.goLoginDialog(BookDetailActivity.this);
            } else {
                if (StringUtils.isEmpty(customerBean.phone)) {
                    showActionConfirm(ACTION_VERIFY_PHONE, getString(R.string.str_input_phone));
                } else if (!"credit_card".equals(customerBean.payment_type)) {
                    showActionConfirm(ACTION_ADD_PAYMENT, getString(R.string.str_bind_creditcard));
                } else if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                            PermissionRequestCode.PERMISSION_REQUEST_CALENDAR);
                } else {
                    updateBookCart2();
                }
            }
        }
    }

    /**
     * Accepts the job when jobId is set, unless the page is in accept mode with a job whose
     * sign_level is empty or "2". On success it adds the calendar event, switches to the Cancel
     * button and clears both mode flags. It then reloads the job without the overlay, which
     * re-renders the page as an accepted job.
     */
    private void acceptJob() {
        if (!StringUtils.isEmpty(jobId) && (!isAccept || jobBean == null || (!StringUtils.isEmpty(jobBean.sign_level) && !jobBean.sign_level.equals("2")))) {
            showLoadingAlertView();
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.acceptJobs(jobId, new OnLoadDataListenerNew() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // This local jobBean shadows the field; the loadJobInfo call below
                            // refreshes the field.
                            JobBean jobBean = (JobBean) obj;
                            if (jobBean != null) {
                                CalendarManager.shareInstance().addEvent(BookDetailActivity.this, jobBean);
                                cancelView.setVisibility(View.VISIBLE);
                                acceptCancelView.setVisibility(View.GONE);
                                acceptView.setVisibility(View.GONE);
                                createView.setVisibility(View.GONE);
                                anotherView.setVisibility(View.GONE);

                                isAccept = false;
                                isCreate = false;
                                loadJobInfo(true);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFaild(final int code, final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // Error code 410026 shows the redirect dialog leading to the profile
                            // page; any other failure shows its message as a toast.
                            if (410026 == code) {
                                showRedirectDialog(false, msg);
                            } else {
                                DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Codes 3 and 4 join callAction and cancelAction in showActionConfirm's dispatch.
     * REQUEST_CREATE_CARD is the request code for the card screen.
     */
    private static final int ACTION_ADD_PAYMENT = 3;
    private static final int ACTION_VERIFY_PHONE = 4;

    private static final int REQUEST_CREATE_CARD = 6;

    /**
     * Results without data are ignored. For the card screen, the isAdd extra is read and logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_CREATE_CARD) {
                String isAdd = data.getStringExtra("isAdd");
                Logger.e("------isAdd: " + isAdd);
                if (!StringUtils.isEmpty(isAdd) && "true".equals(isAdd)) {
                }
            }
        }
    }

    /**
     * First step of ordering: pushes the draft to the cart identified by the sid stored in shared
     * preferences. The response replaces both serviceBean and the shared draft, then
     * createBookOrder2 runs with the overlay still up. Nothing happens when there is no draft.
     */
    private void updateBookCart2() {
        String sid = LangUtils.getStringSharedPref(BookDetailActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (BookOpenHelper.getInstance().getBookBean() != null) {
            showLoadingAlertView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.updateBookCart(sid, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            serviceBean = (BookServiceBean) obj;
                            BookOpenHelper.getInstance().setBookBean(serviceBean);
                            createBookOrder2();
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns the cart into an order. On success the draft is reset, the returned job becomes
     * jobBean, its id becomes jobId and isCreate is cleared. Booking screens are then cleared, the
     * calendar event is added, the stored sid is blanked and the success dialog opens. Customers
     * also get Book another and the booked title. Error code 300048 shows the redirect dialog to
     * the jobs list.
     */
    private void createBookOrder2() {
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.createBookOrder(LangUtils.getStringSharedPref(BookDetailActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID),
                new OnLoadDataListenerNew() {
                    @Override
                    public void onLoadSuccess(final Object obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                BookOpenHelper.getInstance().resetBookData();
                                JobBean jobBean = (JobBean) obj;
                                if (jobBean != null) {
                                    BookDetailActivity.this.jobBean = jobBean;
                                    jobId = jobBean.id;
                                    isCreate = false;
                                    createView.setVisibility(View.GONE);
                                    cancelView.setVisibility(View.VISIBLE);
                                    ActivityManager.shareInstance().cleanBookActivities();
                                    if ("customer".equals(UserCenter.userType)) {
                                        anotherView.setVisibility(View.VISIBLE);
                                        setTitleText(getString(R.string.str_you_are_booked));
                                    }
                                    CalendarManager.shareInstance().addEvent(BookDetailActivity.this, jobBean);
                                    BookOpenHelper.getInstance().setBookBean(null);
                                    // Blanking the stored sid means the next updateBookCart2 reads
                                    // an empty cart id.
                                    LangUtils.saveStringSharedPref(BookDetailActivity.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, "");
                                    showBookSuccessDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFaild(final int code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if (300048 == code) {
                                    showRedirectDialog(true, msg);
                                } else {
                                    DeviceUtils.showShortToast(BookDetailActivity.this, msg);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Confirm dialog for server redirects. After a failed order, OK opens JobsListActivity with
     * type 6; after a failed accept, it opens the profile page in AutoFragmentActivity. An empty
     * hint shows nothing.
     */
    private void showRedirectDialog(boolean isBookAnother, String hint) {
        if (!StringUtils.isEmpty(hint)) {
            new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(hint).setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel),
                            new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlert) {
                                    prirelorAlert.dismiss();
                                }
                            }).setRightButtonTitle(getString(R.string.OK),
                    new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlert) {
                            prirelorAlert.dismiss();
                            Intent intent = new Intent();
                            if (isBookAnother) {
                                intent.setClass(BookDetailActivity.this, JobsListActivity.class);
                                intent.putExtra("type", 6);
                            } else {
                                intent.setClass(BookDetailActivity.this, AutoFragmentActivity.class);
                                intent.putExtra("cls", MyProfileFragment.class.getName());
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    }).create().show();
        }
    }
}
