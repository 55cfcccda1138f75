/*
 * Shows the details of an on-site interpretation booking and lets the user create, accept, cancel
 * or call about it. In create mode the data comes from the shared draft bean held by
 * BookOpenHelper; otherwise the job is fetched by id through JobModelImpl on every resume. In both
 * cases updateBookView fills the screen from whichever source is active. A map is set up once:
 * Google when Play Services are available, Gaode when they are not. Creating chains
 * updateBookCart3 into createBookOrder3. Cancelling fetches reasons, may show a reason list, then
 * calls endBook. The mode flags, job, bookService, jobId, reasonId and phoneNumber are shared
 * across these callbacks.
 */
package com.prirelor.translator.pad.book;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.booksession.BookOpenHelper;
import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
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
import com.prirelor.translator.fragment.common.BaseFragment;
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
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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

@ContentView(R.layout.activity_book_detail)
public class BookDetailFragment extends BaseFragment implements OnMapReadyCallback, GaodeMapManager.GaodeLocationChangeListener {
    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout titleBarLeftMenu;
    /**
     * The action buttons bar stays hidden until updateBookView decides whether it applies. It is
     * hidden again when loading the job fails.
     */
    @ViewInject(R.id.ly_book_detail_func)
    private LinearLayout funcLayout;
    /**
     * The booking body stays hidden until updateBookView fills it, so a half-filled screen is
     * never shown while data loads.
     */
    @ViewInject(R.id.ly_book_detail_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.tv_book_detail_create)
    private TextView createText;
    @ViewInject(R.id.tv_book_detail_cancel)
    private TextView cancelText;
    @ViewInject(R.id.tv_book_detail_another)
    private TextView anotherText;

    @ViewInject(R.id.tv_book_detail_time_from)
    private TextView timeFromText;
    @ViewInject(R.id.tv_book_detail_time_to)
    private TextView timeToText;

    @ViewInject(R.id.iv_book_detail_user)
    private ImageView userAvatarImage;
    @ViewInject(R.id.iv_book_detail_call)
    private ImageView callImage;
    @ViewInject(R.id.tv_book_detail_user_name)
    private TextView userNameText;
    @ViewInject(R.id.star_book_detail_rate)
    private RatingBar rateBar;

    @ViewInject(R.id.tv_book_detail_address)
    private TextView addressText;

    @ViewInject(R.id.map_book_detail_gaode)
    private MapView gaodeMapView;

    @ViewInject(R.id.tv_book_detail_total_time)
    private TextView totalTimeText;
    @ViewInject(R.id.tv_book_detail_price)
    private TextView priceText;
    @ViewInject(R.id.tv_book_detail_purpose)
    private TextView purposeText;
    @ViewInject(R.id.tv_book_detail_cloth)
    private TextView clothText;
    @ViewInject(R.id.tv_book_detail_industry)
    private TextView industryText;
    @ViewInject(R.id.tv_book_detail_note)
    private TextView noteText;

    @ViewInject(R.id.ly_book_detail_languages)
    private LinearLayout languagesLayout;
    @ViewInject(R.id.iv_book_detail_source)
    private RoundImageView sourceImage;
    @ViewInject(R.id.tv_book_detail_source)
    private TextView sourceText;
    @ViewInject(R.id.iv_book_detail_target)
    private RoundImageView targetImage;
    @ViewInject(R.id.tv_book_detail_target)
    private TextView targetText;
    @ViewInject(R.id.rl_book_detail_google)
    private RelativeLayout googleLayout;
    @ViewInject(R.id.rl_book_detail_gaode)
    private RelativeLayout gaodeLayout;

    @ViewInject(R.id.ly_book_detail_userinfo)
    private LinearLayout userInfoLayout;

    /**
     * Both accept-mode controls are toggled together in updateBookView and hidden again once
     * acceptJob succeeds.
     */
    @ViewInject(R.id.tv_book_detail_accept_cancel)
    private TextView acceptCancelText;
    @ViewInject(R.id.tv_book_detail_accept)
    private TextView acceptText;

    //one day
    @ViewInject(R.id.tv_book_detail_calendar_month)
    private TextView calendarMonthText;
    /**
     * Set from the booked day by getDayLabels, taking the year part of its formatted date.
     */
    @ViewInject(R.id.tv_book_detail_calendar_year)
    private TextView calendarYearText;

    /**
     * These five day slots show, in order, two days before the booked day, the booked day itself,
     * and two days after it.
     */
    @ViewInject(R.id.tv_book_detail_calendar_day2)
    private TextView calendarDay2;
    @ViewInject(R.id.tv_book_detail_calendar_day3)
    private TextView calendarDay3;
    @ViewInject(R.id.tv_book_detail_calendar_day4)
    private TextView calendarDay4;
    @ViewInject(R.id.tv_book_detail_calendar_day5)
    private TextView calendarDay5;
    @ViewInject(R.id.tv_book_detail_calendar_day6)
    private TextView calendarDay6;

    @ViewInject(R.id.tv_book_detail_calendar_week2)
    private TextView calendarWeek2;
    @ViewInject(R.id.tv_book_detail_calendar_week3)
    private TextView calendarWeek3;
    @ViewInject(R.id.tv_book_detail_calendar_week4)
    private TextView calendarWeek4;
    @ViewInject(R.id.tv_book_detail_calendar_week5)
    private TextView calendarWeek5;
    @ViewInject(R.id.tv_book_detail_calendar_week6)
    private TextView calendarWeek6;

    /**
     * A highlight bar that updateBookView shows only under the middle slot; the other slots show
     * the gray bar instead.
     */
    @ViewInject(R.id.view_book_detail_calendar2)
    private View calendarView2;
    @ViewInject(R.id.view_book_detail_calendar3)
    private View calendarView3;
    @ViewInject(R.id.view_book_detail_calendar4)
    private View calendarView4;
    @ViewInject(R.id.view_book_detail_calendar5)
    private View calendarView5;
    @ViewInject(R.id.view_book_detail_calendar6)
    private View calendarView6;

    /**
     * Gray counterparts of the highlight bars, visible on every slot except the middle one.
     */
    @ViewInject(R.id.view_book_detail_calendar_gray2)
    private View calendarGrayView2;
    @ViewInject(R.id.view_book_detail_calendar_gray3)
    private View calendarGrayView3;
    @ViewInject(R.id.view_book_detail_calendar_gray4)
    private View calendarGrayView4;
    @ViewInject(R.id.view_book_detail_calendar_gray5)
    private View calendarGrayView5;
    @ViewInject(R.id.view_book_detail_calendar_gray6)
    private View calendarGrayView6;

    /**
     * This pair switches between the single from/to time block and the list of per-day rows for a
     * multi-day booking.
     */
    @ViewInject(R.id.ly_one_day_layout)
    private LinearLayout oneDayLayout;
    @ViewInject(R.id.ly_book_detail_many_days)
    private LinearLayout manyDaysLayout;

    /**
     * This pair switches between the fixed five-day strip and the scrollable strip that
     * showPeriodDays builds for multi-day bookings.
     */
    @ViewInject(R.id.ly_book_detail_calendar_one_day)
    private LinearLayout calendarOneDayLayout;
    @ViewInject(R.id.ly_book_detail_calendar_many_days)
    private LinearLayout calendarManyDaysLayout;

    /**
     * These arrays are filled in dismissEarnDialog in slot order 2 to 6, so index 2 is the booked
     * day. They must be built before updateBookView indexes them.
     */
    private TextView[] dayTextViews;
    private TextView[] weekTextViews;
    private View[] calendarViews;
    private View[] calendarGrayViews;

    /**
     * These two values also serve as action codes for showActionAlert, next to ACTION_CALL and
     * ACTION_CANCEL_JOB. All four must stay distinct because the alert dispatches on them.
     */
    private static final int CODE_BIND_CARD = 3;
    private static final int CODE_VERIFY_PHONE = 4;

    /**
     * Request code for the card screen started from the bind-card alert; onActivityResult checks
     * it.
     */
    private static final int REQUEST_CARD_INFO = 6;

    /**
     * Action code for showActionAlert: confirming places a call to phoneNumber.
     */
    private int ACTION_CALL = 1;
    /**
     * Action code for showActionAlert: confirming starts cancelBook.
     */
    private int ACTION_CANCEL_JOB = 2;

    //IntentData:
    public static final String TYPE_JOB_ID = "job_id";
    public static final String TYPE_IS_CREATE = "is_create";//创建book
    public static final String TYPE_IS_ACCEPT = "is_accept";//accept book
    /**
     * Read into bookType, default 1. In updateBookView, 3 or 5 hides the user block and 2 hides
     * the call button.
     */
    public static final String TYPE = "type";
    /**
     * One-based index into the period list. It narrows a multi-day booking to a single day, so "1"
     * selects the first period.
     */
    public static final String TYPE_ITEM_ID = "item_id";
    public static final String TYPE_BOOK_INFO = "book_info";

    /**
     * An empty jobId means no server job exists yet. updateBookView then takes periods from the
     * draft, and loadJobInfo and endBook do nothing.
     */
    private String jobId = "";
    private boolean isCreate = false;
    /**
     * Built in updateBookView. An empty value, or one holding only "+", makes the call button do
     * nothing.
     */
    private String phoneNumber = "";
    private boolean isAccept = false;
    private int bookType = 1;
    private String itemId = "";

    /**
     * Sent to the end-booking request. It holds the chosen list position plus one, or stays empty
     * when no reason was picked or the dialog was closed.
     */
    private String reasonId = "";
    /**
     * Filled from the cancel-handle response and used as the adapter items of the reason dialog.
     */
    private String[] cancelReasons;
    /**
     * The reason dialog currently on screen. It is set back to null on close or after a successful
     * endBook, so showCancelReasons can open a new one.
     */
    private DialogPlus dialog;

    private JobBean job;
    private BookServiceBean bookService;

    private GoogleMap googleMap;
    private AMap gaodeMap;

    /**
     * Handles clicks on the reason dialog's header. The close icon clears reasonId and drops the
     * field reference so a later cancel starts fresh.
     */
    OnClickListener dialogClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int type = view.getId();
            if (dialog != null && dialog.isShowing()) {
                if (type == R.id.iv_finish_job_close) {
                    reasonId = "";
                    if (BookDetailFragment.this.dialog != null && BookDetailFragment.this.dialog.isShowing()) {
                        BookDetailFragment.this.dialog.dismiss();
                        BookDetailFragment.this.dialog = null;
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This has to run before map setup and onResume because it reads the arguments and builds
        // the slot arrays that updateBookView indexes.
        dismissEarnDialog();
        // Exactly one map path is chosen. The same check is repeated wherever markers are placed,
        // so both places must agree.
        if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
            setupGoogleMap();
        } else {
            setupGaodeMap(savedInstanceState);
        }
    }

    /**
     * Reads the fragment arguments into the mode fields, falling back to create-off and
     * accept-off, type 1 and empty ids. It then takes the draft bean, groups the calendar slot
     * views into arrays, hides the screen until data arrives, and wires the title bar back button.
     */
    private void dismissEarnDialog() {
        // In create mode this draft bean is what updateBookView renders. It may be null when no
        // draft exists.
        bookService = BookOpenHelper.getInstance().getBookBean();
        if (getArguments() != null) {
            jobId = getArguments().getString(TYPE_JOB_ID, "");
            isCreate = getArguments().getBoolean(TYPE_IS_CREATE, false);
            isAccept = getArguments().getBoolean(TYPE_IS_ACCEPT, false);
            bookType = getArguments().getInt(TYPE, 1);
            itemId = getArguments().getString(TYPE_ITEM_ID, "");
        }

        dayTextViews = new TextView[]{calendarDay2, calendarDay3, calendarDay4, calendarDay5, calendarDay6};
        weekTextViews = new TextView[]{calendarWeek2, calendarWeek3, calendarWeek4, calendarWeek5, calendarWeek6};
        calendarViews = new View[]{calendarView2, calendarView3, calendarView4, calendarView5, calendarView6};
        calendarGrayViews = new View[]{calendarGrayView2, calendarGrayView3, calendarGrayView4, calendarGrayView5, calendarGrayView6};
        // Both stay hidden until updateBookView runs, so a failed load leaves them hidden.
        funcLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        titleBarLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * The Gaode MapView needs its lifecycle forwarded by hand. Create mode, when not accepting,
     * renders the draft right away and marks the draft location. Every other mode fetches the job
     * again, so changes made elsewhere show up on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // gaodeMap is set only on the Gaode path, so a non-null value tells that the MapView is in
        // use.
        if (gaodeMap != null) {
            gaodeMapView.onResume();
        }
        if (isCreate && !isAccept) {
            updateBookView(false);
            // Empty draft coordinates fall back to the last location stored in LocalManager.
            double latDp = StringUtils.isEmpty(bookService.lat) ? LocalManager.lat : Double.parseDouble(bookService.lat);
            double lngDp = StringUtils.isEmpty(bookService.lng) ? LocalManager.lng : Double.parseDouble(bookService.lng);
            if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                GoogleMapManager.getInstance(getActivity(), googleMap).showGoogleMarkers(true, latDp, lngDp);
            } else {
                GaodeMapManager.getInstance(getActivity(), gaodeMap).showGaodeMarkers(true, latDp, lngDp);
            }
        } else {
            loadJobInfo(false);
        }
    }

    /**
     * Forwards pause to the Gaode MapView before the fragment pauses, only when that map was set
     * up.
     */
    @Override
    public void onPause() {
        if (gaodeMap != null) {
            gaodeMapView.onPause();
        }
        super.onPause();
    }

    /**
     * Forwards destroy to the Gaode MapView, only when that map was set up.
     */
    @Override
    public void onDestroy() {
        if (gaodeMap != null) {
            gaodeMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The saved state has to reach MapView.onCreate before getMap is called. The map language
     * follows the device: Chinese when DeviceUtils reports zh, English otherwise. Registering this
     * fragment with GaodeMapManager is what makes moveGaodeCamera fire.
     */
    private void setupGaodeMap(Bundle savedInstanceState) {
        googleLayout.setVisibility(View.GONE);
        gaodeLayout.setVisibility(View.VISIBLE);
        gaodeMapView.onCreate(savedInstanceState);
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }
        UiSettings gaodeUiSettings = gaodeMap.getUiSettings();
        if (gaodeUiSettings != null) {
            gaodeUiSettings.setZoomControlsEnabled(false);
        }
        if (DeviceUtils.isZh(getActivity())) {
            gaodeMap.setMapLanguage("zh_cn");
        } else {
            gaodeMap.setMapLanguage("en");
        }
        GaodeMapManager.getInstance(getActivity()).setGaodMoveListener(this);
    }

    /**
     * The Google map fragment is looked up in the host activity's fragment manager, not the child
     * manager. When it is found, onMapReady is called asynchronously.
     */
    private void setupGoogleMap() {
        gaodeLayout.setVisibility(View.GONE);
        googleLayout.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().
                findFragmentById(R.id.map_book_detail_google);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Builds five "day weekday" labels centred on startTime, which is in seconds: two days before,
     * the day itself, then two days after. The pattern gives three space-separated tokens
     * "year-day-month", time and weekday. Each label joins the day part and the weekday. Returns
     * null when startTime is empty, and updateBookView then leaves the slots untouched.
     */
    private List<String> getDayLabels(String startTime) {
        List<String> dayLabels = null;
        if (!StringUtils.isEmpty(startTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
            // Labels use the job's target zone when one is known. Otherwise, as in create mode
            // where job is null, they use the device's zone.
            sdf.setTimeZone(job != null && !StringUtils.isEmpty(job.target_timezone) ? TimeZone.getTimeZone(job.target_timezone) : TimeZone.getDefault());
            // Turns seconds into milliseconds by appending three zeros, so "1500" becomes
            // "1500000".
            startTime += "000";
            dayLabels = new ArrayList<>();
            // 2 * 24 * 60 * 60 * 1000 is 172800000 ms, two days. It still fits in an int, so the
            // product does not overflow.
            String day4ago = sdf.format(Long.valueOf((StringUtils.isEmpty(startTime) ? System.currentTimeMillis() : Long.parseLong(startTime)) - (2 * 24 * 60 * 60 * 1000)));
            if (!StringUtils.isEmpty(day4ago)) {
                String[] days = day4ago.split(" ");
                dayLabels.add(days[0].split("-")[1] + " " + days[2]);
            }
            String dayBefore = sdf.format(Long.valueOf((StringUtils.isEmpty(startTime) ? System.currentTimeMillis() : Long.parseLong(startTime)) - (24 * 60 * 60 * 1000)));
            if (!StringUtils.isEmpty(dayBefore)) {
                String[] days = dayBefore.split(" ");
                dayLabels.add(days[0].split("-")[1] + " " + days[2]);
            }
            // The booked day also drives the month and year headers: month is the third dash part
            // and year the first.
            String dayCur = sdf.format(Long.valueOf(Long.parseLong(startTime)));
            if (!StringUtils.isEmpty(dayCur)) {
                String[] days = dayCur.split(" ");
                dayLabels.add(days[0].split("-")[1] + " " + days[2]);
                calendarMonthText.setText(StringUtils.isEmpty(days[0].split("-")[2]) ? "" : days[0].split("-")[2]);
                calendarYearText.setText(StringUtils.isEmpty(days[0].split("-")[0]) ? "" : days[0].split("-")[0]);
            }
            // Each pass moves startTime forward one day (86400000 ms) and appends that day. The
            // two passes add the two following days and bring the list to five.
            while (dayLabels.size() < 5) {
                long timeP = StringUtils.isEmpty(startTime) ? 0 : Long.parseLong(startTime);
                long timeFuture = timeP + 24 * 60 * 60 * 1000;
                String futureTime = sdf.format(Long.valueOf(timeFuture));
                String[] days = futureTime.split(" ");
                dayLabels.add(days[0].split("-")[1] + " " + days[2]);
                startTime = timeFuture + "";
            }
        }
        return dayLabels;
    }

    /**
     * Pads a multi-day period list so the strip has context days around the booking. Two periods
     * get two days before and two after, three get one before and two after, and four get one on
     * each side, giving six entries each time. Five or more are left as they are. Padded entries
     * carry is_add. The caller's list is changed in place, so updateBookView later removes them
     * again.
     */
    private void showPeriodDays(List<BookPeriodTimeBean> periodBeans, String targetTimeZone) {
        List<String> dayLabels = new ArrayList<>();
        if (periodBeans.size() < 5) {
            if (periodBeans.size() == 2) {
                long startT = Long.parseLong(periodBeans.get(0).start_time + "000");
                // With two periods the second one is the last, so the padding after the booking
                // counts from its start.
                long endT = Long.parseLong(periodBeans.get(1).start_time + "000");
                BookPeriodTimeBean bean1 = new BookPeriodTimeBean();
                bean1.start_time = (startT - 2 * 24 * 60 * 60 * 1000) / 1000 + "";
                // Only the earliest padded entry gets a title string; the other padded entries
                // carry just a start time.
                bean1.start_time_title = DateUtils.getTime2((startT - 2 * 24 * 60 * 60 * 1000), targetTimeZone);
                bean1.is_add = true;
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = (startT - 24 * 60 * 60 * 1000) / 1000 + "";
                bean2.is_add = true;
                BookPeriodTimeBean bean3 = new BookPeriodTimeBean();
                bean3.start_time = (endT + 24 * 60 * 60 * 1000) / 1000 + "";
                bean3.is_add = true;
                BookPeriodTimeBean bean4 = new BookPeriodTimeBean();
                bean4.start_time = (endT + 24 * 60 * 60 * 1000 * 2) / 1000 + "";
                bean4.is_add = true;
                // bean2 is inserted at the front first and bean1 after it, so the final order is
                // −2 days, −1 day, the real periods, +1 day, +2 days.
                periodBeans.add(0, bean2);
                periodBeans.add(0, bean1);
                periodBeans.add(bean3);
                periodBeans.add(bean4);
            } else if (periodBeans.size() == 3) {
                long startT = Long.parseLong(periodBeans.get(0).start_time + "000");
                long endT = Long.parseLong(periodBeans.get(2).start_time + "000");
                BookPeriodTimeBean bean1 = new BookPeriodTimeBean();
                bean1.start_time = (startT - 24 * 60 * 60 * 1000) / 1000 + "";
                bean1.is_add = true;
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = (endT + 24 * 60 * 60 * 1000) / 1000 + "";
                bean2.is_add = true;
                BookPeriodTimeBean bean3 = new BookPeriodTimeBean();
                bean3.start_time = (endT + 24 * 60 * 60 * 1000 * 2) / 1000 + "";
                bean3.is_add = true;

                periodBeans.add(0, bean1);
                periodBeans.add(bean2);
                periodBeans.add(bean3);
            } else if (periodBeans.size() == 4) {
                long startT = Long.parseLong(periodBeans.get(0).start_time + "000");
                long endT = Long.parseLong(periodBeans.get(3).start_time + "000");
                BookPeriodTimeBean bean1 = new BookPeriodTimeBean();
                bean1.start_time = (startT - 24 * 60 * 60 * 1000) / 1000 + "";
                bean1.is_add = true;
                BookPeriodTimeBean bean2 = new BookPeriodTimeBean();
                bean2.start_time = (endT + 24 * 60 * 60 * 1000) / 1000 + "";
                bean2.is_add = true;

                periodBeans.add(0, bean1);
                periodBeans.add(bean2);
            }
        }
        if (periodBeans.size() > 0) {
            // The strip container is looked up through the activity's view tree, so the layout
            // holding it must be attached by now.
            LinearLayout scrollDaysLayout = (LinearLayout) getActivity().findViewById(R.id.ly_item_book_scroll_days);
            scrollDaysLayout.removeAllViews();
            for (int i = 0; i < periodBeans.size(); i++) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_show_time, null);
                TextView dayText = (TextView) itemView.findViewById(R.id.tv_item_book_show_time_day);
                TextView weekText = (TextView) itemView.findViewById(R.id.tv_item_book_show_time_week);
                View lineView = itemView.findViewById(R.id.tv_item_book_show_time_line);
                // Weight 1 gives every day item an equal share of the strip's width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                itemView.setLayoutParams(lp);
                BookPeriodTimeBean bean = periodBeans.get(i);
                if (bean != null && !StringUtils.isEmpty(bean.start_time)) {
                    // The day number is the third dash part of the first token and the weekday is
                    // the third token. Either one is skipped when the formatted string lacks those
                    // parts.
                    String curTime = DateUtils.getTime3(Long.parseLong(bean.start_time + "000"), targetTimeZone);
                    if (!StringUtils.isEmpty(curTime) && curTime.contains(" ") && curTime.split(" ").length > 2) {
                        if (!StringUtils.isEmpty(curTime.split(" ")[0]) && curTime.split(" ")[0].contains("-") && curTime.split(" ")[0].split("-").length > 2) {
                            dayText.setText(curTime.split(" ")[0].split("-")[2]);
                        }
                        if (!StringUtils.isEmpty(curTime.split(" ")[2])) {
                            weekText.setText(curTime.split(" ")[2]);
                        }
                    }
                    // Padded days are shown in dark gray with no underline. Real booked days get
                    // the accent colour and a visible underline.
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
                scrollDaysLayout.addView(itemView);
            }
            TextView monthTextView = (TextView) getActivity().findViewById(R.id.tv_book_scroll_days_month);
            TextView yearTextView = (TextView) getActivity().findViewById(R.id.tv_book_scroll_days_year);

            // Month and year come from the first entry, which after padding is the earliest
            // context day. Unlike the item labels, this formatter uses the device's default zone.
            BookPeriodTimeBean bean = periodBeans.get(0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
            String curTime = sdf.format(Long.valueOf(Long.parseLong(bean.start_time + "000")));
            if (!StringUtils.isEmpty(curTime)) {
                String[] days = curTime.split(" ");
                monthTextView.setText(StringUtils.isEmpty(days[0].split("-")[2]) ? "" : days[0].split("-")[2]);
                yearTextView.setText(StringUtils.isEmpty(days[0].split("-")[0]) ? "" : days[0].split("-")[0]);
            }
        }
    }

    /**
     * Renders the whole screen from either the loaded job or the draft bean. Each value prefers
     * the job when not creating and falls back to the draft. The method chooses between one-day
     * and multi-day layouts, sets button visibility by mode and user type, fills the counterpart's
     * contact block and phoneNumber, and computes duration and price text. It also removes padded
     * and incomplete period entries from the shared lists.
     */
    private void updateBookView(boolean isRefresh) {
        // The accept button is grayed when accepting a job whose sign_level is empty or "2".
        // acceptJob refuses to send in exactly that case.
        if (isAccept && job != null && (StringUtils.isEmpty(job.sign_level) || job.sign_level.equals("2"))) {
            acceptText.setBackgroundColor(Color.parseColor("#BFBFBF"));
        } else {
            acceptText.setBackgroundColor(Color.parseColor("#fe5b3f"));
        }
        // Start and end default to "0", which formats as the epoch when neither source has a
        // value.
        String startTime = "0";
        if (!isCreate && job != null && !StringUtils.isEmpty(job.start_time)) {
            startTime = job.start_time;
        } else if (bookService != null && !StringUtils.isEmpty(bookService.start_time)) {
            startTime = bookService.start_time;
        }
        String endTime = "0";
        if (!isCreate && job != null && !StringUtils.isEmpty(job.end_time)) {
            endTime = job.end_time;
        } else if (bookService != null && !StringUtils.isEmpty(bookService.end_time)) {
            endTime = bookService.end_time;
        }
        String targetTimeZone = TimeZone.getDefault().getID();
        if (!isCreate && job != null && !StringUtils.isEmpty(job.target_timezone)) {
            targetTimeZone = job.target_timezone;
        } else if (bookService != null && !StringUtils.isEmpty(bookService.target_timezone)) {
            targetTimeZone = bookService.target_timezone;
        }
        // An empty jobId selects the draft's periods. The else branch reads job directly, so it
        // needs a loaded job.
        List<BookPeriodTimeBean> periodBeans = null;
        if (StringUtils.isEmpty(jobId) && bookService != null) {
            periodBeans = bookService.period_time;
        } else {
            periodBeans = job.period_time;
        }
        // The scrolling multi-day strip is used only for several periods viewed as a whole.
        // Picking a single item with itemId falls back to the five-day strip.
        if (periodBeans != null && periodBeans.size() > 1 && StringUtils.isEmpty(itemId)) {
            calendarOneDayLayout.setVisibility(View.GONE);
            calendarManyDaysLayout.setVisibility(View.VISIBLE);
            showPeriodDays(periodBeans, targetTimeZone);
        } else {
            calendarOneDayLayout.setVisibility(View.VISIBLE);
            calendarManyDaysLayout.setVisibility(View.GONE);
            if (periodBeans != null && periodBeans.size() > 1 && !StringUtils.isEmpty(itemId)) {
                // itemId is one-based, so "2" takes index 1. An index past the list end keeps the
                // booking's own start time.
                if (Integer.parseInt(itemId) - 1 < periodBeans.size()) {
                    startTime = periodBeans.get(Integer.parseInt(itemId) - 1).start_time;
                    Logger.e("manydays-------startTime: " + startTime);
                }
            }
            List<String> dayLabels = getDayLabels(startTime);
            if (dayLabels != null && dayLabels.size() > 0) {
                // Slot i gets label i. Slot 2 is always styled as the booked day and the rest in
                // gray. The styling repeats for each label but gives the same result.
                for (int i = 0; i < dayTextViews.length; i++) {
                    for (int j = 0; j < dayLabels.size(); j++) {
                        if (i == j) {
                            dayTextViews[i].setText(dayLabels.get(j).split(" ")[0]);
                            weekTextViews[i].setText(dayLabels.get(j).split(" ")[1]);
                        }
                        if (i == 2) {
                            calendarViews[i].setVisibility(View.VISIBLE);
                            calendarGrayViews[i].setVisibility(View.GONE);

                            dayTextViews[i].setTextColor(Color.parseColor("#ea785a"));
                            weekTextViews[i].setTextColor(Color.parseColor("#ea785a"));
                        } else {
                            calendarViews[i].setVisibility(View.GONE);
                            calendarGrayViews[i].setVisibility(View.VISIBLE);

                            dayTextViews[i].setTextColor(Color.parseColor("#999999"));
                            weekTextViews[i].setTextColor(Color.parseColor("#999999"));

                        }
                    }
                }

            }
        }

        // The action bar shows in create mode and in accept mode. Outside those, it hides only
        // when the job's project_status is "translator_finish".
        if (isCreate) {
            funcLayout.setVisibility(View.VISIBLE);
        } else {
            if (!isAccept && job != null) {
                if ("translator_finish".equals(job.project_status)) {
                    funcLayout.setVisibility(View.GONE);
                } else {
                    funcLayout.setVisibility(View.VISIBLE);
                }
            } else {
                funcLayout.setVisibility(View.VISIBLE);
            }
        }
        contentLayout.setVisibility(View.VISIBLE);

        // Accept mode shows only the accept button, unless the host activity was opened with
        // notify_type "customer_book_detail". In that case the normal detail buttons are used.
        if (isAccept && (StringUtils.isEmpty(getActivity().getIntent().getStringExtra("notify_type")) || !"customer_book_detail".equals(getActivity().getIntent().getStringExtra("notify_type")))) {
            setTitleText(getString(R.string.str_on_site_interpretation));
            cancelText.setVisibility(View.GONE);
            anotherText.setVisibility(View.GONE);
            createText.setVisibility(View.GONE);
            acceptCancelText.setVisibility(View.GONE);
            acceptText.setVisibility(View.VISIBLE);
        } else {
            acceptCancelText.setVisibility(View.GONE);
            acceptText.setVisibility(View.GONE);
            if (isCreate) {
                setTitleText(getString(R.string.str_book_a_session));
                cancelText.setVisibility(View.VISIBLE);
                cancelText.setText(getString(R.string.Cancel));
                createText.setVisibility(View.VISIBLE);
                anotherText.setVisibility(View.GONE);
            } else {
                // Only non-translator users get the book-another button on an existing booking.
                if ("translator".equals(UserCenter.userType)) {
                    setTitleText(getString(R.string.str_on_site_interpretation));
                    anotherText.setVisibility(View.GONE);
                } else {
                    setTitleText(getString(R.string.str_book_a_session));
                    anotherText.setVisibility(View.VISIBLE);
                }
                createText.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);
            }
        }
        // This is the same list that showPeriodDays may have padded, picked by mode this time
        // instead of by jobId.
        List<BookPeriodTimeBean> periodBean = null;
        if (isCreate) {
            periodBean = bookService == null ? null : bookService.period_time;
        } else {
            periodBean = job == null ? null : job.period_time;
        }
        if (periodBean != null && periodBean.size() > 1 && StringUtils.isEmpty(itemId)) {
            // Iterating backwards keeps indexes valid while removing. It drops padded entries and
            // entries without an end time, so [pad, pad, A, B, pad, pad] becomes [A, B].
            for (int i = periodBean.size() - 1; i >= 0; i--) {
                if (StringUtils.isEmpty(periodBean.get(i).end_time) || periodBean.get(i).is_add) {
                    if (periodBean.size() > 0) {
                        periodBean.remove(i);
                    }
                }
            }
            oneDayLayout.setVisibility(View.GONE);
            manyDaysLayout.setVisibility(View.VISIBLE);
            manyDaysLayout.removeAllViews();
            for (int i = 0; i < periodBean.size(); i++) {
                BookPeriodTimeBean bean = periodBean.get(i);
                if (bean != null && bean.is_add == false) {
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_select_many_days, null);
                    TextView startDayText = (TextView) itemView.findViewById(R.id.tv_item_book_select_days_start);
                    TextView startTimeText = (TextView) itemView.findViewById(R.id.tv_item_book_select_time_start);
                    TextView endDayText = (TextView) itemView.findViewById(R.id.tv_item_book_select_day_end);
                    TextView endTimeText = (TextView) itemView.findViewById(R.id.tv_item_book_select_time_end);
                    ImageView lineImage = (ImageView) itemView.findViewById(R.id.iv_item_book_select_many_days_line);
                    View lineView = itemView.findViewById(R.id.view_item_book_select_many_days_line);
                    if (!StringUtils.isEmpty(bean.start_time) && !StringUtils.isEmpty(bean.end_time)) {
                        lineImage.setVisibility(View.VISIBLE);
                        // The connector line under a row is hidden for the last row only.
                        if (i >= periodBean.size() - 1) {
                            lineView.setVisibility(View.GONE);
                        } else {
                            lineView.setVisibility(View.VISIBLE);
                        }
                        // The first token's second and third dash parts give the day text, and the
                        // second and third tokens give the time. In Chinese the str_day_title
                        // suffix is added after the day.
                        String startT = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(bean.start_time) ? 0 : Integer.parseInt(bean.start_time), targetTimeZone);
                        String startDay = DeviceUtils.isZh(getActivity()) ? startT.split(" ")[0].split("-")[1] + " " + startT.split(" ")[0].split("-")[2] + getString(R.string.str_day_title) : startT.split(" ")[0].split("-")[1] + " " + startT.split(" ")[0].split("-")[2];
                        // The time is wrapped in an HTML font and big tag, placed into the
                        // localized template, and rendered by Html.fromHtml, so only the time
                        // stands out.
                        String startTime2 = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>" + startT.split(" ")[1] + " " + startT.split(" ")[2] + "</big></font>");
                        startDayText.setText(startDay);
                        startTimeText.setText(Html.fromHtml(startTime2));
                        String endT = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(bean.end_time) ? 0 : Integer.parseInt(bean.end_time), targetTimeZone);
                        String endDay = DeviceUtils.isZh(getActivity()) ? endT.split(" ")[0].split("-")[1] + " " + endT.split(" ")[0].split("-")[2] + getString(R.string.str_day_title) : endT.split(" ")[0].split("-")[1] + " " + endT.split(" ")[0].split("-")[2];
                        String endTime2 = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>" + endT.split(" ")[1] + " " + endT.split(" ")[2] + "</big></font>");
                        endDayText.setText(endDay);
                        endTimeText.setText(Html.fromHtml(endTime2));
                        manyDaysLayout.addView(itemView);
                    }
                }
            }
        } else {
            // When one day of a multi-day booking is viewed, the book-another and cancel buttons
            // are hidden.
            if (!StringUtils.isEmpty(itemId)) {
                anotherText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
            }
            oneDayLayout.setVisibility(View.VISIBLE);
            manyDaysLayout.setVisibility(View.GONE);
            // An empty start or end formats as 0 seconds. The seconds value is parsed as an int.
            String startT = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(startTime) ? 0 : Integer.parseInt(startTime), targetTimeZone);
            String startTimeStr = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>" + startT.split(" ")[1] + " " + startT.split(" ")[2] + "</big></font>");
            timeFromText.setText(Html.fromHtml(startTimeStr));
            String endT = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(endTime) ? 0 : Integer.parseInt(endTime), targetTimeZone);
            String endTimeStr = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>" + endT.split(" ")[1] + " " + endT.split(" ")[2] + "</big></font>");
            timeToText.setText(Html.fromHtml(endTimeStr));
        }

        TranslatorBean tb = UserCenter.defaultUserCenter().getTranslator();
        // A translator in accept mode looking at a job that already has a different translator
        // does not see the contact block.
        if (tb != null && !StringUtils.isEmpty(tb.user_id) && isAccept && job != null && !StringUtils.isEmpty(job.translator_id) && !job.translator_id.equals(tb.user_id)) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            if (bookType == 3 || bookType == 5) {
                userInfoLayout.setVisibility(View.GONE);
            } else {
                userInfoLayout.setVisibility(View.VISIBLE);
            }
            if (isCreate) {
                rateBar.setVisibility(View.GONE);
                userAvatarImage.setImageResource(R.drawable.avatar_default);
                userNameText.setText(getString(R.string.str_assigned));
                callImage.setImageResource(R.drawable.book_callphone_gray);
                phoneNumber = "";
            } else {
                // A customer sees the translator. An empty or "0" translator_id means nobody is
                // assigned yet, so a placeholder name and a gray call icon are shown.
                if ("customer".equals(UserCenter.userType)) {
                    x.image().bind(userAvatarImage, job.translator_avatar);
                    if (!StringUtils.isEmpty(job.translator_id) && !"0".equals(job.translator_id)) {
                        userNameText.setText(job.translator_username);
                        rateBar.setVisibility(View.VISIBLE);
                        rateBar.setRating(StringUtils.isEmpty(job.star_rate) ? 0 : Float.parseFloat(job.star_rate));
                        if (bookType == 2) {
                            phoneNumber = "";
                            callImage.setVisibility(View.GONE);
                        } else {
                            callImage.setVisibility(View.VISIBLE);
                            // A "+" is added only when a country code exists, so country "44" and
                            // phone "700" give "+44700".
                            phoneNumber = (StringUtils.isEmpty(job.translator_countrycode) ? "" : "+") + job.translator_countrycode + job.translator_phone;
                            callImage.setImageResource(R.drawable.book_callphone);
                        }
                    } else {
                        userNameText.setText(getString(R.string.str_assigned));
                        callImage.setImageResource(R.drawable.book_callphone_gray);
                        rateBar.setVisibility(View.GONE);
                    }
                } else {
                    x.image().bind(userAvatarImage, job.customer_avatar);
                    rateBar.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(job.customer_id) && !"0".equals(job.customer_id)) {
                        userNameText.setText(job.customer_name);
                        // A translator sees the customer. Calling is disabled for bookType 2, and
                        // in accept mode when sign_level is empty or "2", the same gate as the
                        // grayed accept button.
                        if (bookType == 2 || (isAccept && (StringUtils.isEmpty(job.sign_level) || job.sign_level.equals("2")))) {
                            phoneNumber = "";
                            callImage.setVisibility(View.GONE);
                        } else {
                            phoneNumber = (StringUtils.isEmpty(job.customer_countrycode) ? "" : "+") + job.customer_countrycode + job.customer_phone;
                            callImage.setImageResource(R.drawable.book_callphone);
                        }
                    } else {
                        userNameText.setText(getString(R.string.str_assigned));
                        callImage.setImageResource(R.drawable.book_callphone_gray);
                    }

                }
            }
        }

        // A non-empty target address is shown on a second line under the main address.
        addressText.setText(isCreate ? bookService.address + (StringUtils.isEmpty(bookService.target_address) ? "" : "\n" + bookService.target_address) : job.address + (StringUtils.isEmpty(job.target_address) ? "" : "\n" + job.target_address));
        // Entries with an empty end time are dropped from the draft list, or from the job list
        // when the draft has one period or fewer, before durations are summed.
        if (bookService != null && bookService.period_time != null && bookService.period_time.size() > 1) {
            for (int i = 0; i < bookService.period_time.size(); i++) {
                if (StringUtils.isEmpty(bookService.period_time.get(i).end_time)) {
                    bookService.period_time.remove(i);
                }
            }
        } else if (job != null && job.period_time != null && job.period_time.size() > 1) {
            for (int i = 0; i < job.period_time.size(); i++) {
                if (StringUtils.isEmpty(job.period_time.get(i).end_time)) {
                    job.period_time.remove(i);
                }
            }
        }
        // Durations are in seconds. A multi-day draft sums them, so 3600 and 1800 give 5400 s,
        // shown as 5400000 ms. A single period uses end minus start.
        if (isCreate || job == null) {
            if (bookService != null && bookService.period_time != null && bookService.period_time.size() > 1) {
                long totalTime = 0;
                for (int i = 0; i < bookService.period_time.size(); i++) {
                    totalTime += bookService.period_time.get(i).duration;
                }
                totalTimeText.setText(DateUtils.formatTimeNoFormat(getActivity(), totalTime * 1000));
            } else {
                if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                    long time = Long.parseLong(endTime) - Long.parseLong(startTime);
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(getActivity(), time * 1000));
                }
            }
        } else {
            if (job != null && job.period_time != null && job.period_time.size() > 1) {
                long totalTime = 0;
                boolean isAllZero = true;
                // When a selected item has a non-zero duration, only that item's duration is
                // shown. Otherwise every period's duration is summed.
                if (!StringUtils.isEmpty(itemId) && Integer.parseInt(itemId) >= 1 && job.period_time.get(Integer.parseInt(itemId) - 1) != null && job.period_time.get(Integer.parseInt(itemId) - 1).duration != 0) {
                    isAllZero = false;
                } else {
                    for (int i = 0; i < job.period_time.size(); i++) {
                        totalTime += job.period_time.get(i).duration;
                    }
                }
                if (isAllZero) {
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(getActivity(), totalTime * 1000));
                } else {
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(getActivity(), Long.parseLong("" + job.period_time.get(Integer.parseInt(itemId) - 1).duration) * 1000));
                }
            } else {
                // stimated_time is in minutes, so 90 becomes 90 * 60 * 1000 = 5400000 ms.
                if (!StringUtils.isEmpty(job.stimated_time)) {
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(getActivity(), Long.parseLong(job.stimated_time) * 60 * 1000));
                }
            }

        }
        if (!isCreate) {
            // Translators see their payout title and customers see the price title. Either one
            // comes from the selected period when itemId is set.
            if ("translator".equals(UserCenter.userType)) {
                if (!StringUtils.isEmpty(itemId)) {
                    priceText.setText(job.period_time.get(Integer.parseInt(itemId) - 1).give_translator_money_title);
                } else {
                    priceText.setText(job.stimated_give_translator_money_title);
                }
            } else {
                if (!StringUtils.isEmpty(itemId)) {
                    priceText.setText(job.period_time.get(Integer.parseInt(itemId) - 1).price_title);
                } else {
                    priceText.setText(job.stimated_money_title);
                }
            }
        } else {
            // The draft price falls back to "$0.0" when the server has not formatted one yet.
            priceText.setText(StringUtils.isEmpty(bookService.price_format) ? "$0.0" : bookService.price_format);
        }

        String purposeTitle = isCreate ? bookService.purpose_title : job.purpose_title;
        // A purpose of "0" is treated as no purpose and hides the line.
        if (StringUtils.isEmpty(purposeTitle) || StringUtils.isEmpty(purposeTitle) || "0".equals(purposeTitle)) {
            purposeText.setVisibility(View.GONE);
        } else {
            purposeText.setVisibility(View.VISIBLE);
            purposeText.setText(purposeTitle);
        }

        String industryTitle = isCreate ? bookService.industry_title : job.industry;
        if (StringUtils.isEmpty(industryTitle)) {
            industryText.setVisibility(View.GONE);
        } else {
            industryText.setVisibility(View.VISIBLE);
            industryText.setText(industryTitle);
        }

        String additionTitle = isCreate ? bookService.addition_title : job.addition_title;
        // An addition title of "0" hides the line, the same as an empty one.
        if (StringUtils.isEmpty(additionTitle) || "0".equals(additionTitle)) {
            clothText.setVisibility(View.GONE);
        } else {
            clothText.setVisibility(View.VISIBLE);
            clothText.setText(additionTitle);
        }

        String summary = isCreate ? bookService.summary : job.summary;
        if (StringUtils.isEmpty(summary)) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(summary);
        }

        String source_language = isCreate ? bookService.source_language : job.source_lang;
        String target_language = isCreate ? bookService.target_language : job.target_lang;
        String source = isCreate ? bookService.source : job.source;
        String target = isCreate ? bookService.target : job.target;
        // The language row appears only when both names and both codes are present.
        if (StringUtils.isEmpty(source_language) || StringUtils.isEmpty(source) || StringUtils.isEmpty(target_language) || StringUtils.isEmpty(target)) {
            languagesLayout.setVisibility(View.GONE);
        } else {
            languagesLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(source_language) && !StringUtils.isEmpty(source)) {
                sourceImage.setVisibility(View.VISIBLE);
                sourceText.setText(source_language);
                // The flag is found by resource name, so code "EN" looks up drawable "en_s". A
                // missing drawable gives id 0.
                int resId = getResources().getIdentifier(source.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                sourceImage.setImageResource(resId);
            }
            if (!StringUtils.isEmpty(target) && !StringUtils.isEmpty(target_language)) {
                targetImage.setVisibility(View.VISIBLE);
                targetText.setText(target_language);
                int resId2 = getResources().getIdentifier(target.toLowerCase() + "_s", "drawable", getActivity().getPackageName());
                targetImage.setImageResource(resId2);
            }
        }
    }

    /**
     * Does nothing without a jobId. On a refresh the loading overlay is skipped. Success stores
     * the job, renders it and places the map marker. Failure hides the screen and shows the server
     * message.
     */
    private void loadJobInfo(boolean isRefresh) {
        if (!StringUtils.isEmpty(jobId)) {
            if (!isRefresh) {
                showAlertLoadingView();
            }
            JobModelImpl model = new JobModelImpl();
            model.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            job = (JobBean) obj;
                            if (job != null) {
                                updateBookView(isRefresh);
                                // The marker goes to the job's target coordinates, or to the
                                // LocalManager location when they are empty.
                                double latDp = StringUtils.isEmpty(job.target_lat) ? LocalManager.lat : Double.parseDouble(job.target_lat);
                                double lngDp = StringUtils.isEmpty(job.target_lng) ? LocalManager.lng : Double.parseDouble(job.target_lng);
                                if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                                    GoogleMapManager.getInstance(getActivity(), googleMap).showGoogleMarkers(true, latDp, lngDp);
                                } else {
                                    GaodeMapManager.getInstance(getActivity(), gaodeMap).showGaodeMarkers(true, latDp, lngDp);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            funcLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Acts only when phoneNumber holds more than a "+". Without CALL_PHONE permission it only asks
     * for it, and the user has to tap again to get the confirmation.
     */
    @Event(R.id.iv_book_detail_call)
    private void onClickCallListener(View view) {
        if (!StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(phoneNumber.replace("+", "").trim())) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, PermissionRequestCode.PERMISSION_REQUEST_CALL_PHONE);
                return;
            } else {
                showActionAlert(ACTION_CALL, getString(R.string.str_show_call_msg, phoneNumber));
            }
        }
    }

    @Event(R.id.tv_book_detail_create)
    private void onClickCreateJobListener(View view) {
        createBook();
    }

    @Event(R.id.tv_book_detail_cancel)
    private void onClickCancelJobListener(View view) {
        // The creation flag and the button's text tell the two modes apart. In creation mode it
        // only navigates back; otherwise it asks to confirm cancelling the booking.
        if (isCreate && cancelText.getText().toString().equals(getString(R.string.Cancel))) {
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
            }
        } else {
            // The confirmation text depends on who cancels. Confirming leads to cancelBook.
            String content = UserCenter.userType.equals("translator") ? getString(R.string.str_customer_cancel_book_translator) : getString(R.string.str_customer_cancel_book);
            showActionAlert(ACTION_CANCEL_JOB, content);
        }
    }

    /**
     * Clears the booking activity stack and opens a new booking form. The host is cast to
     * CustomerMenuActivity. The button is made visible only when the user type is not translator.
     */
    @Event(R.id.tv_book_detail_another)
    private void onClickBookAnotherListener(View view) {
        ActivityManager.shareInstance().cleanBookActivities();
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        if(activity != null){
            BookASessionFragment1 fragment = new BookASessionFragment1();
            activity.switchFragment(activity.mContent, fragment);
        }
    }

    /**
     * Acts only in a translator host. It backs out of the detail screen without contacting the
     * server.
     */
    @Event(R.id.tv_book_detail_accept_cancel)
    private void onClickCancelAcceptBookJobListener(View view) {
        if (getActivity() instanceof TranslatorMenuActivityNew) {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
        }
    }

    /**
     * Accepting writes the job into the device calendar, so both calendar permissions are needed
     * first. When they are missing the tap only requests them.
     */
    @Event(R.id.tv_book_detail_accept)
    private void onClickAcceptBookJobListener(View view) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PermissionRequestCode.PERMISSION_REQUEST_CALENDAR);
            return;
        } else {
            acceptJob();
        }
    }

    /**
     * Shows a confirm dialog that cannot be dismissed by tapping outside. The right button runs
     * the action: call, cancel, open the card screen from the bottom, or open phone verification.
     * For the bind-card action its label reads add payment method instead of OK.
     */
    private void showActionAlert(final int action, String msg) {
        PrirelorAlertViewNew alertViewBuilder = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(msg)
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                    }
                })
                .setRightButtonTitle(action == CODE_BIND_CARD ? getString(R.string.str_add_payment_method) : getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (action == ACTION_CALL) {
                                    DeviceUtils.call(getActivity(), phoneNumber);
                                } else if (action == ACTION_CANCEL_JOB) {
                                    cancelBook();
                                } else if (action == CODE_BIND_CARD) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CreateCardInfoActivity.class);
                                    intent.putExtra("show_from_bottom", true);
                                    startActivityForResult(intent, REQUEST_CARD_INFO);
                                    getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                                } else if (action == CODE_VERIFY_PHONE) {
                                    Intent intent = new Intent(getActivity(), VerifyPhoneActivity.class);
                                    intent.putExtra("phone_num", "");
                                    startActivityForResult(intent, 100);

                                }
                            }
                        });
                    }
                })
                .create();
        alertViewBuilder.show();
    }

    /**
     * Shown after a booking is created. Done clears the booking activities and opens a fresh
     * booking form in the customer host. Close only dismisses. Nothing is shown while job is null.
     */
    private void showEarnDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (job != null) {
                    LiveInterpretationEarnView earnBuilder = new LiveInterpretationEarnView.Builder(getActivity())
                            .setMessage(true, job)
                            .setCancelable(false)
                            .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                }
                            }).setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                    ActivityManager.shareInstance().cleanBookActivities();
                                    ActivityManager.shareInstance().getBookActivities();
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    if (activity != null) {
                                        BookASessionFragment1 fragment = new BookASessionFragment1();
                                        activity.switchFragment(activity.mContent, fragment);
                                    }
                                }
                            }).create();
                    earnBuilder.show();
                }
            }
        });
    }

    /**
     * Checks run in order: network, login, phone on file, "credit_card" payment type, then
     * calendar permissions. Each failure shows its own prompt and stops. Passing all of them
     * starts updateBookCart3.
     */
    private void createBook() {
        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
        } else {
            CustomerBean cb = UserCenter.defaultUserCenter().getCustomer();
            if (cb == null || StringUtils.isEmpty(cb.user_id)) {
                DeviceUtils.goLoginDialog(getActivity());
            } else {
                if (StringUtils.isEmpty(cb.phone)) {
                    showActionAlert(CODE_VERIFY_PHONE, getString(R.string.str_input_phone));
                } else if (!"credit_card".equals(cb.payment_type)) {
                    showActionAlert(CODE_BIND_CARD, getString(R.string.str_bind_creditcard));
                } else {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PermissionRequestCode.PERMISSION_REQUEST_CALENDAR);
                        return;
                    } else {
                        updateBookCart3();
                    }
                }
            }
        }
    }

    /**
     * Sends the accept request only with a jobId, and not when accepting a loaded job whose
     * sign_level is empty or "2". Success adds a calendar event, leaves accept and create modes,
     * and reloads the job without the loading overlay. Code 410026 leads to the profile prompt.
     */
    private void acceptJob() {
        if (!StringUtils.isEmpty(jobId) && (!isAccept || job == null || (!StringUtils.isEmpty(job.sign_level) && !job.sign_level.equals("2")))) {
            showAlertLoadingView();
            JobModelImpl model = new JobModelImpl();
            model.acceptJobs(jobId, new OnLoadDataListenerNew() {
                @Override
                public void onLoadSuccess(Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // This local job shadows the field. The field is updated by the
                            // loadJobInfo reload that follows.
                            JobBean job = (JobBean) obj;
                            if (job != null) {
                                CalendarManager.shareInstance().addEvent(getActivity(), job);
                                cancelText.setVisibility(View.VISIBLE);
                                acceptCancelText.setVisibility(View.GONE);
                                acceptText.setVisibility(View.GONE);
                                createText.setVisibility(View.GONE);
                                anotherText.setVisibility(View.GONE);
                                isAccept = false;
                                isCreate = false;
                                loadJobInfo(true);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFaild(final int code, final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if (410026 == code) {
                                showBindAlert(false, msg);
                            } else {
                                DeviceUtils.showShortToast(getActivity(), msg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Results that come back without data are ignored. For the card screen the isAdd extra is read
     * and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_CARD_INFO) {
                String isAdd = data.getStringExtra("isAdd");
                Logger.e("------isAdd: " + isAdd);
                if (!StringUtils.isEmpty(isAdd) && "true".equals(isAdd)) {
                }
            }
        }
    }

    /**
     * Sends the draft with the stored session id and keeps the returned bean as both the field and
     * the shared draft. It then creates the order, and the loading overlay stays up until
     * createBookOrder3 finishes. Without a draft nothing happens.
     */
    private void updateBookCart3() {
        String userId = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (BookOpenHelper.getInstance().getBookBean() != null) {
            showAlertLoadingView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.updateBookCart(userId, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            bookService = (BookServiceBean) obj;
                            BookOpenHelper.getInstance().setBookBean(bookService);
                            createBookOrder3();
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Places the order for the stored session id. Success clears the draft, adopts the returned
     * job as the current one, leaves create mode, adds a calendar event, clears the stored session
     * id and shows the earn dialog. Code 300048 leads to the jobs-list prompt.
     */
    private void createBookOrder3() {
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.createBookOrder(LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID), new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(Object obj) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        BookOpenHelper.getInstance().resetBookData();
                        JobBean job = (JobBean) obj;
                        if (job != null) {
                            BookDetailFragment.this.job = job;
                            jobId = job.id;
                            isCreate = false;
                            createText.setVisibility(View.GONE);
                            cancelText.setVisibility(View.VISIBLE);
                            // Customers additionally get the book-another button and a
                            // confirmation title.
                            ActivityManager.shareInstance().cleanBookActivities();
                            if ("customer".equals(UserCenter.userType)) {
                                anotherText.setVisibility(View.VISIBLE);
                                setTitleText(getString(R.string.str_you_are_booked));
                            }
                            CalendarManager.shareInstance().addEvent(getActivity(), job);
                            BookOpenHelper.getInstance().setBookBean(null);
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, "");
                            showEarnDialog();
                        }
                    }
                });
            }

            @Override
            public void onLoadFaild(final int code, final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        if (300048 == code) {
                            showBindAlert(true, msg);
                        } else {
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for cancel reasons using the endpoint that matches the user type. A
     * non-empty list opens the reason picker. An empty one ends the booking right away with the
     * current reasonId. The loading overlay stays up until one of those two paths closes it.
     */
    private void cancelBook() {
        showAlertLoadingView();
        BookSessionModelImpl model = new BookSessionModelImpl();
        if ("translator".equals(UserCenter.userType)) {
            model.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cb = (CancelBean) obj;
                            if (cb != null && cb.list != null && cb.list.size() > 0) {
                                cancelReasons = new String[cb.list.size()];
                                for (int i = 0; i < cb.list.size(); i++) {
                                    cancelReasons[i] = cb.list.get(i).reason;
                                }
                                showCancelReasons();
                            } else {
                                endBook();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        } else {
            model.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object obj) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cb = (CancelBean) obj;
                            if (cb != null && cb.list != null && cb.list.size() > 0) {
                                cancelReasons = new String[cb.list.size()];
                                for (int i = 0; i < cb.list.size(); i++) {
                                    cancelReasons[i] = cb.list.get(i).reason;
                                }
                                showCancelReasons();
                            } else {
                                endBook();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Closes the loading overlay and opens the reason list unless a dialog is already showing.
     * With no reasons nothing opens. Picking a reason sets reasonId and goes on to endBook.
     */
    private void showCancelReasons() {
        dismisAlertLoadingView();
        if (dialog == null || !dialog.isShowing()) {
            if (cancelReasons != null && cancelReasons.length > 0) {
                ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.view_language_item, cancelReasons);
                dialog = DialogPlus.newDialog(getActivity())
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.e("dialogplus-----position: " + position);
                                        // Each reason sends position + 1, e.g. position 0 sends
                                        // "1" and position 1 sends "2".
                                        if (position < cancelReasons.length && position >= 0) {
                                            reasonId = "" + (position + 1);
                                        } else {
                                            reasonId = position + "";
                                        }
                                        // The overlay is shown again because endBook's callbacks
                                        // are what close it.
                                        showAlertLoadingView();
                                        endBook();
                                    }
                                });
                            }
                        })
                        .setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                        .setOnClickListener(dialogClickListener)
                        .setExpanded(false)
                        .setGravity(Gravity.CENTER)
                        .create();
                dialog.show();
            }
        }
    }

    /**
     * Without a jobId this only closes the overlay. Otherwise the booking is ended with reasonId
     * by the endpoint for the user type. Success closes the reason dialog, deletes the calendar
     * event named by order_name and navigates back. Only the translator path also posts
     * FinishBookManyDaysEvent.
     */
    private void endBook() {
        if (StringUtils.isEmpty(jobId)) {
            dismisAlertLoadingView();
        } else {
            isCreate = false;
            BookSessionModelImpl model = new BookSessionModelImpl();
            if ("translator".equals(UserCenter.userType)) {
                model.endBookByTranslator(jobId, reasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object obj) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                EventBus.getDefault().post(new FinishBookManyDaysEvent<>("finish"));
                                JobBean bean = (JobBean) obj;
                                if (bean != null && !StringUtils.isEmpty(bean.order_name)) {
                                    CalendarManager.deleteCalendarEvent(getActivity(), bean.order_name);
                                }
                                if(getActivity() instanceof CustomerMenuActivity){
                                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
                                }else if(getActivity() instanceof TranslatorMenuActivityNew){
                                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), msg);
                            }
                        });
                    }
                });
            } else {
                model.endBookByCustomer(jobId, reasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object obj) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                JobBean bean = (JobBean) obj;
                                if (bean != null && !StringUtils.isEmpty(bean.order_name)) {
                                    CalendarManager.deleteCalendarEvent(getActivity(), bean.order_name);
                                }
                                goBack();
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String msg) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), msg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns true for every key code, so every key counts as handled. Only BACK navigates. The
     * host has to forward key events here, because this is not a framework override.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    /**
     * Navigation back depends on the host: customer and translator menus use their own back-stack
     * helpers, and any other host does nothing.
     */
    private void goBack(){
        if(getActivity() instanceof CustomerMenuActivity){
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
        }else if(getActivity() instanceof TranslatorMenuActivityNew){
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK_DETAIL);
        }
    }

    /**
     * Shared by the Google and Gaode callbacks. It limits the first-time map setup and marker to a
     * single run per fragment.
     */
    private boolean mapInitialized = false;
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (!mapInitialized) {
            mapInitialized = true;
            this.googleMap.setMyLocationEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            if (isCreate && !isAccept) {
                // Inside this branch isCreate holds, so the coordinates come from the draft. An
                // empty value falls back to the LocalManager location.
                String latP = isCreate ? bookService.lat : (job == null || StringUtils.isEmpty(job.target_lat) ? "" + LocalManager.lat : job.target_lat);
                String lngP = isCreate ? bookService.lng : (job == null || StringUtils.isEmpty(job.target_lng) ? "" + LocalManager.lng : job.target_lng);
                double latDp = StringUtils.isEmpty(latP) ? LocalManager.lat : Double.parseDouble(latP);
                double lngDp = StringUtils.isEmpty(lngP) ? LocalManager.lng : Double.parseDouble(lngP);
                Marker marker = this.googleMap.addMarker(new MarkerOptions().position(new LatLng(latDp, lngDp)));
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_position));
                // Zoom 15 centres the Google camera on the marker.
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(new LatLng(latDp, lngDp), 15)
                ));
                // The marker is appended to GoogleMapManager's shared static list, which is
                // created on first use.
                if (GoogleMapManager.mGoogleMarkerList == null) {
                    GoogleMapManager.mGoogleMarkerList = new ArrayList<>();
                }
                GoogleMapManager.mGoogleMarkerList.add(marker);
            }
        }
    }

    /**
     * Handles Gaode location fixes, but only the first fix runs the setup. In create mode the
     * camera moves to zoom 16 on the draft coordinates, or on the fix itself when they are empty,
     * and a marker is added.
     */
    @Override
    public void moveGaodeCamera(AMapLocation aMapLocation) {
        if (!mapInitialized) {
            mapInitialized = true;
            if (aMapLocation != null && isCreate && !isAccept) {
                if (gaodeMap != null) {
                    String latP = isCreate ? bookService.lat : (job == null || StringUtils.isEmpty(job.target_lat) ? "" + LocalManager.lat : job.target_lat);
                    String lngP = isCreate ? bookService.lng : (job == null || StringUtils.isEmpty(job.target_lng) ? "" + LocalManager.lng : job.target_lng);
                    double latDp = StringUtils.isEmpty(latP) ? aMapLocation.getLatitude() : Double.parseDouble(latP);
                    double lngDp = StringUtils.isEmpty(lngP) ? aMapLocation.getLongitude() : Double.parseDouble(lngP);
                    gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(
                            com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(latDp, lngDp), 16)
                    ));
                    com.amap.api.maps2d.model.MarkerOptions options = GaodeMapManager.definedGaodeMarker(getActivity(), latDp, lngDp, true);
                    if (options != null) {
                        gaodeMap.addMarker(options);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for an empty message. On OK, a payment error opens the jobs list with type 6;
     * any other error opens the profile. The payment branch casts every host that is not a
     * customer menu to TranslatorMenuActivityNew.
     */
    private void showBindAlert(final boolean isPayError, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            PrirelorAlertViewNew alertViewBuilder = new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(msg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                            alertView.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                            alertView.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 6);
                            if (isPayError) {
                                JobsListFragment fragment = new JobsListFragment();
                                fragment.setArguments(bundle);
                                if (getActivity() instanceof CustomerMenuActivity) {
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    activity.switchFragment(activity.mContent, fragment);
                                } else {
                                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                                    activity.switchFragment(activity.mContent, fragment);
                                }

                            } else {
                                if (getActivity() instanceof CustomerMenuActivity) {
                                    CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
                                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                                    TranslatorMenuActivityNew activity = (TranslatorMenuActivityNew) getActivity();
                                    activity.switchFragment(activity.mContent, new MyProfileFragment());
                                }
                            }
                            getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    })
                    .create();
            alertViewBuilder.show();
        }
    }
}
