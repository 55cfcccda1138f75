/*
 * Runs the screen for an on-site booking that is pending or under way. Each resume fetches the job
 * by jobId, and refreshJobInfo then fills a five-day calendar strip, the times, the other party,
 * the price and the details. It also starts a Chronometer offset by the time already elapsed. The
 * map is Google when Play Services are available, else Gaode, and that same check is repeated on
 * load and teardown. Ending or cancelling runs a confirmation, a reason fetch, a reason dialog and
 * an end request, then a rating dialog for customers or an earnings dialog for translators. The
 * chronometer tick and EventBus BookEvents can also close the session, and these paths share the
 * job and jobId fields.
 */
package com.prirelor.translator.activity.booksession;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.CalendarManager;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.event.BookEvent;
import com.prirelor.translator.event.FinishBookManyDaysEvent;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.mvp.bean.CancelBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.bean.ReasonDataBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.ReasonItemBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.ui.widget.AddTimeAlertView;
import com.prirelor.translator.ui.widget.BookCancelReasonAlertView;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnView;
import com.prirelor.translator.ui.widget.LiveInterpretationRateView;
import com.prirelor.translator.ui.widget.OnWayAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils annotations handle layout inflation, view lookup and click binding here. The activity
 * is both the Google map-ready callback and the Gaode location listener, so the map managers call
 * back into it.
 */
@ContentView(R.layout.activity_book_in_progress2)
public class BookInProgressActivity extends BaseActivity implements OnMapReadyCallback, GaodeMapManager.GaodeLocationChangeListener {

    /**
     * Intent extra keys. loadJobInfo later reads the literal "job_id", which is the same key as
     * TYPE_JOB_ID.
     */
    public static final String TYPE_JOB_ID = "job_id";
    /**
     * When this extra is present, refreshJobInfo skips picking a period itself, and the value is
     * sent along with time extensions.
     */
    public static final String TYPE_PERIOD_TIME_ID = "period_time_id";

    // book timer
    @ViewInject(R.id.ly_book_in_progress2_time)
    private LinearLayout timeLayout;
    /**
     * Hidden by setControlsVisible(false) until a job has loaded successfully; a failed load hides
     * it again.
     */
    @ViewInject(R.id.ly_book_in_progress2_content)
    private LinearLayout contentLayout;
    /**
     * Counts up the session; its base is set so that the display starts from the seconds already
     * elapsed rather than from zero.
     */
    @ViewInject(R.id.chror_book_in_progress2)
    private Chronometer sessionChronometer;
    // calendar layout
    @ViewInject(R.id.tv_book_detail_calendar_year)
    private TextView calendarYearText;
    @ViewInject(R.id.tv_book_detail_calendar_month)
    private TextView calendarMonthText;
    /**
     * The five day cells, day2 to day6, run from two days before the booking day to two days after
     * it. hideKeyboard gathers them into dayTextViews in that order.
     */
    @ViewInject(R.id.tv_book_detail_calendar_day2)
    private TextView calendarDay2Text;
    @ViewInject(R.id.tv_book_detail_calendar_day3)
    private TextView calendarDay3Text;
    @ViewInject(R.id.tv_book_detail_calendar_day4)
    private TextView calendarDay4Text;
    @ViewInject(R.id.tv_book_detail_calendar_day5)
    private TextView calendarDay5Text;
    @ViewInject(R.id.tv_book_detail_calendar_day6)
    private TextView calendarDay6Text;
    @ViewInject(R.id.tv_book_detail_calendar_week2)
    private TextView calendarWeek2Text;
    @ViewInject(R.id.tv_book_detail_calendar_week3)
    private TextView calendarWeek3Text;
    @ViewInject(R.id.tv_book_detail_calendar_week4)
    private TextView calendarWeek4Text;
    @ViewInject(R.id.tv_book_detail_calendar_week5)
    private TextView calendarWeek5Text;
    @ViewInject(R.id.tv_book_detail_calendar_week6)
    private TextView calendarWeek6Text;
    /**
     * refreshJobInfo always shows the one-day layout and hides the many-days layout.
     */
    @ViewInject(R.id.ly_book_in_progress_one_day)
    private LinearLayout oneDayLayout;
    @ViewInject(R.id.ly_book_in_progress_many_days)
    private LinearLayout manyDaysLayout;
    /**
     * refreshJobInfo makes the highlight visible only for the middle cell (index 2 of
     * highlightViews), which is the booking day itself.
     */
    @ViewInject(R.id.view_book_detail_calendar2)
    private View calendarHighlight2View;
    @ViewInject(R.id.view_book_detail_calendar3)
    private View calendarHighlight3View;
    @ViewInject(R.id.view_book_detail_calendar4)
    private View calendarHighlight4View;
    @ViewInject(R.id.view_book_detail_calendar5)
    private View calendarHighlight5View;
    @ViewInject(R.id.view_book_detail_calendar6)
    private View calendarHighlight6View;

    /**
     * These are the complement of the highlight views: visible for every cell except the middle
     * one.
     */
    @ViewInject(R.id.view_book_detail_calendar_gray2)
    private View calendarGray2View;
    @ViewInject(R.id.view_book_detail_calendar_gray3)
    private View calendarGray3View;
    @ViewInject(R.id.view_book_detail_calendar_gray4)
    private View calendarGray4View;
    @ViewInject(R.id.view_book_detail_calendar_gray5)
    private View calendarGray5View;
    @ViewInject(R.id.view_book_detail_calendar_gray6)
    private View calendarGray6View;

    // job header layout
    @ViewInject(R.id.tv_book_in_progress2_time_from)
    private TextView timeFromText;
    @ViewInject(R.id.tv_book_in_progress2_time_to)
    private TextView timeToText;
    @ViewInject(R.id.iv_book_in_progress2_user)
    private ImageView userAvatarImage;
    /**
     * Shows the gray icon while no counterpart is assigned; in that case callNumber is not set by
     * refreshJobInfo.
     */
    @ViewInject(R.id.iv_book_in_progress2_call)
    private ImageView callImage;
    @ViewInject(R.id.tv_book_in_progress2_user_name)
    private TextView userNameText;
    /**
     * The end-session trigger. It is hidden while a specific period of a multi-period job is
     * selected, and shown otherwise.
     */
    @ViewInject(R.id.tv_book_in_progress2_end)
    private TextView endText;
    @ViewInject(R.id.tv_book_in_progress2_address)
    private TextView addressText;
    /**
     * refreshJobInfo shows it only to customers whose booking has a translator assigned.
     */
    @ViewInject(R.id.star_book_in_progress2_rate)
    private RatingBar ratingBar;
    // Job detail layout
    @ViewInject(R.id.ly_book_in_progress2_languages)
    private LinearLayout languagesLayout;
    @ViewInject(R.id.iv_book_in_progress2_source)
    private RoundImageView sourceImage;
    @ViewInject(R.id.tv_book_in_progress2_source)
    private TextView sourceText;
    @ViewInject(R.id.iv_book_in_progress2_target)
    private RoundImageView targetImage;
    @ViewInject(R.id.tv_book_in_progress2_target)
    private TextView targetText;
    /**
     * onCreate makes exactly one of the Google and Gaode containers visible, based on Play
     * Services availability.
     */
    @ViewInject(R.id.rl_book_in_progress2_google)
    private RelativeLayout googleLayout;
    @ViewInject(R.id.rl_book_in_progress2_gaode)
    private RelativeLayout gaodeLayout;
    @ViewInject(R.id.map_book_in_progress2_gaode)
    private MapView gaodeMapView;
    /**
     * Shows the booked duration, taken from the selected period, the estimated minutes or end
     * minus start, in that order of preference.
     */
    @ViewInject(R.id.tv_book_in_progress2_total_time)
    private TextView totalTimeText;
    @ViewInject(R.id.tv_book_in_progress2_price)
    private TextView priceText;
    @ViewInject(R.id.tv_book_in_progress2_purpose)
    private TextView purposeText;
    @ViewInject(R.id.tv_book_in_progress2_industry)
    private TextView industryText;
    @ViewInject(R.id.tv_book_in_progress2_cloth)
    private TextView clothText;
    @ViewInject(R.id.tv_book_in_progress2_note)
    private TextView noteText;
    // Job Cancel layout
    @ViewInject(R.id.tv_book_in_progress2_cancel_job)
    private TextView cancelJobText;
    /**
     * Always toggled together with cancelJobText. Both are hidden while the chronometer runs and
     * shown when no session is counting.
     */
    @ViewInject(R.id.line_book_in_progress2_cancel)
    private View cancelLine;
    /**
     * setControlsVisible hides this for translators, so only customers can extend the time.
     */
    @ViewInject(R.id.tv_book_in_progress2_add_time)
    private TextView addTimeText;


    /**
     * Each of these arrays holds five entries built in hideKeyboard. Their index matches the
     * position in the list returned by isVersionBelow.
     */
    private TextView[] dayTextViews;
    private TextView[] weekTextViews;
    private View[] highlightViews;
    private View[] grayViews;

    /**
     * Null until onMapReady delivers the map, so map calls made before that receive null.
     */
    private GoogleMap googleMap;
    private AMap gaodeMap;
    /**
     * These flags are passed to the map managers to say which map a listener call refers to.
     */
    private static final int mapTypeGaode = 1;
    private static final int mapTypeGoogle = 2;

    /**
     * Set from the intent in hideKeyboard. It is replaced by a notification's job_id in
     * loadJobInfo and by any BookEvent. The job, cancel, end, extend, rating and on-the-way
     * requests use it.
     */
    private String jobId = "";
    /**
     * Built in refreshJobInfo as "+" plus the country code plus the phone number;
     * onClickCallListener does nothing while it is empty.
     */
    private String callNumber = "";
    /**
     * The latest server copy of the booking. Load, end and extend responses replace it, and most
     * UI methods return early while it is null.
     */
    private JobBean job;
    /**
     * Built from the job in loadJobInfo and passed to the map managers. It is null until the first
     * successful load.
     */
    private LbsUserInfo lbsUserInfo;
    private BookCancelReasonAlertView cancelReasonAlert;
    private OnWayAlertView onWayAlert;
    private DialogPlus reasonDialog;
    /**
     * Reason texts shown in the reason dialog; an item's position plus one becomes
     * selectedReasonId.
     */
    private String[] reasonItems;
    private LiveInterpretationEarnView earnView2;
    private LiveInterpretationRateView rateView2;
    /**
     * Empty when no reason has been picked. endBookSession sends whatever value it holds,
     * including a leftover from an earlier pick.
     */
    private String selectedReasonId = "";
    /**
     * Stays 0 until the rating bar reports a value; submitRating refuses to send 0.
     */
    private int selectedStars;

    /**
     * Minutes to add, as a decimal string. It keeps its last value when a later selection does not
     * parse, and an empty value makes extendWorkingHours do nothing.
     */
    private String extendMins = "";
    private String periodTimeId = "";
    /**
     * Epoch seconds captured once in hideKeyboard. Reloads in onResume reuse this value for period
     * selection and chronometer offsets.
     */
    private long currentTimeSeconds = 0;

    /**
     * Shared by both map paths. On the Google path it guards the one-time disabling of my-location
     * and compass.
     */
    private boolean mapInitialized = false;

    /**
     * Attached to the reason dialog. Only the close button is handled: it clears the picked reason
     * and drops the dialog, so the next end attempt builds a fresh one.
     */
    OnClickListener dialogClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int id = view.getId();
            if (dialog != null && dialog.isShowing()) {
                if (id == R.id.iv_finish_job_close) {
                    selectedReasonId = "";
                    if (reasonDialog != null && reasonDialog.isShowing()) {
                        reasonDialog.dismiss();
                        reasonDialog = null;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // hideKeyboard reads the intent extras and builds the view arrays. It must run before
        // onResume calls loadJobInfo, which relies on jobId and the arrays.
        hideKeyboard();
        // The map choice made here is repeated with the same check in loadJobInfo and onDestroy,
        // so those calls reach the matching manager.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            dismissEarnView();
        } else {
            setupGaodeMap(savedInstanceState);
        }
    }

    /**
     * Despite its name, this reads jobId, periodTimeId and the current epoch seconds, groups the
     * calendar views into arrays, and hides the controls and timer until a job has loaded.
     */
    private void hideKeyboard() {
        // For example, a clock reading of 1,700,000,123,456 ms gives 1,700,000,123 seconds;
        // integer division drops the milliseconds.
        currentTimeSeconds = new Date().getTime() / 1000;
        jobId = getIntent().getStringExtra(TYPE_JOB_ID);
        periodTimeId = getIntent().getStringExtra(TYPE_PERIOD_TIME_ID);
        dayTextViews = new TextView[]{calendarDay2Text, calendarDay3Text, calendarDay4Text, calendarDay5Text, calendarDay6Text};
        weekTextViews = new TextView[]{calendarWeek2Text, calendarWeek3Text, calendarWeek4Text, calendarWeek5Text, calendarWeek6Text};
        highlightViews = new View[]{calendarHighlight2View, calendarHighlight3View, calendarHighlight4View, calendarHighlight5View, calendarHighlight6View};
        grayViews = new View[]{calendarGray2View, calendarGray3View, calendarGray4View, calendarGray5View, calendarGray6View};
        // Besides hiding the cancel row and the content, this call sets the add-time button by
        // role.
        setControlsVisible(false);
        // hide time layout first
        timeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle call to the Gaode MapView; the field stays non-null on the Google
        // path too, so the call also runs there.
        if (gaodeMapView != null) {
            gaodeMapView.onResume();
        }
        loadJobInfo(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gaodeMapView != null) {
            gaodeMapView.onPause();
        }
    }

    /**
     * Despite its name, this sets up the Google map. It shows the Google container, requests the
     * map asynchronously, and starts Google location through GoogleMapManager with this activity.
     */
    private void dismissEarnView() {
        gaodeLayout.setVisibility(View.GONE);
        googleLayout.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_book_in_progress2_google);
        // onMapReady receives the map later; until then googleMap stays null.
        mapFragment.getMapAsync(this);
        GoogleMapManager.getInstance(this).getGoogleLocation(this);
    }

    /**
     * Prepares the Gaode map. It shows its container, hands the saved state to the MapView, turns
     * off the zoom buttons, sets the map language from the device locale, and registers this
     * activity so moveGaodeCamera receives location updates.
     */
    private void setupGaodeMap(Bundle savedInstanceState) {
        googleLayout.setVisibility(View.GONE);
        gaodeLayout.setVisibility(View.VISIBLE);
        // The MapView gets the saved state before getMap is read, so the map object comes from a
        // created view.
        gaodeMapView.onCreate(savedInstanceState);
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }
        // UiSettings is null-checked before the zoom controls are turned off.
        UiSettings settings = gaodeMap.getUiSettings();
        if (settings != null) {
            settings.setZoomControlsEnabled(false);
        }
        // Chinese devices get the "zh_cn" map labels; every other locale gets "en".
        if (DeviceUtils.isZh(BookInProgressActivity.this)) {
            gaodeMap.setMapLanguage("zh_cn");
        } else {
            gaodeMap.setMapLanguage("en");
        }
        GaodeMapManager.getInstance(this).setGaodMoveListener(this);
        // The position is followed, and shared with the other side, while the session is open.
        GaodeMapManager.getInstance(this).getLatAndLonOnce(this);
    }

    /**
     * Asks for confirmation, with wording chosen by role, before starting the end flow through
     * loadCancelReasons. Cancel only closes the prompt.
     */
    @Event(R.id.tv_book_in_progress2_end)
    private void onClickEndSessionListener(View view) {
        String content = UserCenter.userType.equals("translator") ? getString(R.string.str_translator_end_book_translator) : getString(R.string.str_translator_end_book);
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(content)
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                        dialog.dismiss();
                        // The button callback already runs on the main thread, where runOnUiThread
                        // runs the task at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadCancelReasons();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the add-time picker from the bottom. Each item tap converts the picked text to minutes
     * in extendMins, and Save closes the picker and sends the extension.
     */
    @Event(R.id.tv_book_in_progress2_add_time)
    private void onClickAddTimeListener(View view) {
        new AddTimeAlertView.Builder(this)
                .setCancelable(false)
                .setOnCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView view) {
                        view.dismiss();
                    }
                })
                .setOnListItemClickListener(new AddTimeAlertView.OnAlertListItemClickListener() {
                    @Override
                    public void onAlertItemClick(String content) {
                        Logger.e("clickAddTime--------content: " + content);
                        if (!StringUtils.isEmpty(content)) {
                            // Four or more words are read as hours in word one and minutes in word
                            // three. For example, words "1", x, "30", y give 1*60+30 = "90".
                            if (content.split(" ").length > 3) {
                                extendMins = (Integer.parseInt(content.split(" ")[0]) * 60 + Integer.parseInt(content.split(" ")[2])) + "";
                            } else if (content.split(" ").length > 1 && content.split(" ").length < 3) {
                                if (content.split(" ")[1].equals(getString(R.string.str_mins))) {
                                    extendMins = content.split(" ")[0];
                                } else {
                                    extendMins = Integer.parseInt(content.split(" ")[0]) * 60 + "";
                                }
                            }
                        }
                        Logger.e("clickAddTime--------content: " + content + "---mExtendMins: " + extendMins);
                    }
                })
                .setOnSaveClickListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView view) {
                        // The picker is dismissed before the request, and extendWorkingHours sends
                        // nothing while extendMins is still empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.dismiss();
                                extendWorkingHours();
                            }
                        });
                    }
                })
                .create()
                .showInBottom();
    }

    /**
     * Calls the other party of the booking
     */
    @Event(R.id.iv_book_in_progress2_call)
    private void onClickCallListener(View view) {
        // Skips the call when the number is empty or is only a "+", e.g. when the country code is
        // set but nothing else is.
        if (!StringUtils.isEmpty(callNumber) && !StringUtils.isEmpty(callNumber.replace("+", "").trim())) {
            // Without the CALL_PHONE permission this branch only requests it, and no call is
            // placed on this tap.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        PermissionRequestCode.PERMISSION_REQUEST_CALL_PHONE);
            } else {
                // With the permission granted, the number is shown for confirmation, and only OK
                // hands it to DeviceUtils.call.
                new PrirelorAlertViewNew.Builder(this)
                        .setMessage2(getString(R.string.str_show_call_msg, callNumber))
                        .setCancelable(false)
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                                dialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceUtils.call(BookInProgressActivity.this, callNumber);
                                    }
                                });
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Called by GaodeMapManager on location changes. It forwards the current map and lbsUserInfo,
     * which is null before the first job load, and marks the map as initialized.
     */
    @Override
    public void moveGaodeCamera(AMapLocation aMapLocation) {
        GaodeMapManager.getInstance(this).onClickGaodeMapListener(this, gaodeMap, lbsUserInfo, mapTypeGaode);
        if (!mapInitialized) {
            mapInitialized = true;
        }
    }

    /**
     * Stores the Google map and hands it to GoogleMapManager with the current lbsUserInfo. The
     * first time, it also turns off the my-location layer and the compass.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        GoogleMapManager.getInstance(this).onClickGooglMapListener(this, this.googleMap, lbsUserInfo, mapTypeGoogle);
        if (!mapInitialized) {
            mapInitialized = true;
            this.googleMap.setMyLocationEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
        }
    }

    /**
     * Fetches the job. With isTranslatorEnd false it redraws the screen, places map markers,
     * rebuilds lbsUserInfo and may open the on-the-way or notification prompt. With true it only
     * removes the calendar entry and opens the rating or earnings dialog.
     */
    private void loadJobInfo(final boolean isTranslatorEnd) {
        // These extras mark an entry from a notification ("isNotif" equal to "1") or from the
        // booking page ("st_page" equal to "book_page").
        String fromNotif = getIntent().getStringExtra("isNotif");
        String fromPage = getIntent().getStringExtra("st_page");
        String notifJobId = getIntent().getStringExtra("job_id");
        // In the notification case the intent id wins again, which matters only after a BookEvent
        // has replaced jobId.
        if (!StringUtils.isEmpty(fromNotif) && "1".equals(fromNotif)) {
            if (!StringUtils.isEmpty(notifJobId)) {
                jobId = notifJobId;
            }
        }
        // With no job id nothing is fetched, and the controls stay hidden from onCreate.
        if (!StringUtils.isEmpty(jobId)) {
            showLoadingAlertView();
            new JobModelImpl().jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The result is cast to JobBean; a null result leaves the loading view
                            // dismissed and the screen unchanged.
                            job = (JobBean) bean;
                            if (job != null) {
                                // end_time and start_time are epoch seconds, so their difference
                                // is the booked duration in seconds. session_start_time is
                                // compared with it as seconds already elapsed in the session.
                                long totalSeconds = Long.parseLong(job.end_time) - Long.parseLong(job.start_time);
                                long sessionSeconds = StringUtils.isEmpty(job.session_start_time) ? 0 : Long.parseLong(job.session_start_time);
                                // The in-progress title is used only when the job is not finished,
                                // has a real start, and has elapsed less than its duration. For
                                // example, 1800 elapsed of 3600 booked keeps the in-progress
                                // title, while 3600 of 3600 falls back to the role title.
                                if ("translator_finish".equals(job.project_status)
                                        || StringUtils.isEmpty(job.real_start_time)
                                        || "0".equals(job.real_start_time)
                                        || sessionSeconds >= totalSeconds) {
                                    if ("translator".equals(UserCenter.userType)) {
                                        setTitleText(getString(R.string.str_on_site_interpretation));
                                    } else {
                                        setTitleText(getString(R.string.str_book_a_session));
                                    }
                                } else {
                                    setTitleText(getString(R.string.str_book_in_progress_title));
                                }
                                // The end path skips refreshJobInfo, so the old screen stays
                                // underneath the dialog.
                                if (isTranslatorEnd) {
                                    if (!StringUtils.isEmpty(job.order_name)) {
                                        CalendarManager.deleteCalendarEvent(BookInProgressActivity.this, job.order_name);
                                    }
                                    if ("customer".equals(UserCenter.userType)) {
                                        // if customer, show the rating dialog
                                        showRateDialog();
                                    } else {
                                        // if translator, show the earn dialog
                                        showEarnDialog();
                                    }
                                } else {
                                    refreshJobInfo();
                                    // The marker defaults to the location stored in LocalManager,
                                    // and each coordinate is replaced separately when the job
                                    // carries it.
                                    double markerLat = LocalManager.lat;
                                    double markerLng = LocalManager.lng;
                                    if (!StringUtils.isEmpty(job.target_lat)) {
                                        markerLat = Double.parseDouble(job.target_lat);
                                    }
                                    if (!StringUtils.isEmpty(job.target_lng)) {
                                        markerLng = Double.parseDouble(job.target_lng);
                                    }
                                    if (DeviceUtils.checkGooglePlayServicesAvailable(BookInProgressActivity.this)) {
                                        GoogleMapManager.getInstance(BookInProgressActivity.this, googleMap).showGoogleMarkers(true, markerLat, markerLng);
                                    } else {
                                        GaodeMapManager.getInstance(BookInProgressActivity.this, gaodeMap).showGaodeMarkers(true, markerLat, markerLng);
                                    }
                                    // Get a LbsUserInfo
                                    LbsUserInfo bean = new LbsUserInfo();
                                    bean.translator_id = job.translator_id;
                                    bean.translator_avatar = job.translator_avatar;
                                    bean.translator_name = job.translator_username;
                                    bean.translator_rate = job.star_rate;
                                    bean.target_lat = job.target_lat;
                                    bean.target_lon = job.target_lng;
                                    bean.translator_countrycode = job.translator_countrycode;
                                    bean.translator_phone = job.translator_phone;
                                    bean.customer_id = job.customer_id;
                                    bean.customer_avatar = job.customer_avatar;
                                    bean.customer_name = job.customer_name;
                                    bean.customer_countrycode = job.customer_countrycode;
                                    bean.customer_phone = job.customer_phone;
                                    // Kept in the field so later map callbacks, from onMapReady
                                    // and moveGaodeCamera, receive the same counterpart data.
                                    lbsUserInfo = bean;
                                    if (DeviceUtils.checkGooglePlayServicesAvailable(BookInProgressActivity.this)) {
                                        GoogleMapManager.getInstance(BookInProgressActivity.this).onClickGooglMapListener(BookInProgressActivity.this, googleMap, bean, mapTypeGoogle);
                                    } else {
                                        GaodeMapManager.getInstance(BookInProgressActivity.this).onClickGaodeMapListener(BookInProgressActivity.this, gaodeMap, bean, mapTypeGaode);
                                    }
                                    // Translators arriving from the booking page get the
                                    // notification prompt. Other translators whose session has not
                                    // started and who are not yet on the way get the on-the-way
                                    // prompt.
                                    if ("translator".equals(UserCenter.userType)) {
                                        if (!StringUtils.isEmpty(fromPage) && "book_page".equals(fromPage)) {
                                            loadNotifData();
                                        } else {
                                            // real_start_time "0" means the session has not
                                            // started, and any is_on_the_way value other than "1"
                                            // counts as not yet on the way.
                                            if ("0".equals(job.real_start_time) && (StringUtils.isEmpty(job.is_on_the_way) || !"1".equals(job.is_on_the_way))) {
                                                onWayAlert = new OnWayAlertView.Builder(BookInProgressActivity.this)
                                                        .setMessage(job)
                                                        .setCancelable(false)
                                                        .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                                                            @Override
                                                            public void onAlertViewBtnClick(AlertView view) {
                                                                view.dismiss();
                                                            }
                                                        })
                                                        .setOnClickConfirmListener(new AlertView.OnAlertViewBtnClickLister() {
                                                            @Override
                                                            public void onAlertViewBtnClick(final AlertView view) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        view.dismiss();
                                                                        confirmOnTheWay();
                                                                    }
                                                                });
                                                            }
                                                        })
                                                        .create();
                                                // The alert is kept in onWayAlert so confirmOnTheWay
                                                // can close it and showNotifReasonDialog can avoid
                                                // stacking on top of it.
                                                onWayAlert.show();
                                            }
                                        }
                                    } else {
                                        // Customers only get the notification prompt when arriving
                                        // from the booking page.
                                        if (!StringUtils.isEmpty(fromPage) && "book_page".equals(fromPage)) {
                                            loadNotifData();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            setControlsVisible(false);
                            timeLayout.setVisibility(View.GONE);
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the whole job onto the screen. It decides whether the chronometer runs and from what
     * offset, installs the auto-end tick, and fills the calendar strip, times, counterpart,
     * address, duration, price, details and language flags.
     */
    private void refreshJobInfo() {
        if (job != null) {
            long totalSeconds = 0;
            long sessionSeconds = 0;
            // Shows the content first; the branches below hide the cancel row again when a session
            // is counting.
            setControlsVisible(true);
            // A finished job gets no chronometer and no add-time button, and skips the tick
            // listener.
            if (!"translator_finish".equals(job.project_status)) {
                totalSeconds = Long.parseLong(job.end_time) - Long.parseLong(job.start_time);
                sessionSeconds = StringUtils.isEmpty(job.session_start_time) ? 0 : Long.parseLong(job.session_start_time);
                // More than one period makes this a multi-period job, so one period is selected
                // and timed on its own.
                if (job.period_time != null && job.period_time.size() > 1) {
                    Logger.e("peridTime--------currentTimeStamp: " + currentTimeSeconds);
                    // Picks the period that has started, or starts within the next hour, and the
                    // last match wins. For example, with now at 10000 and starts at 5000, 12000
                    // and 20000, the first matches (already begun), the second matches (2000 s
                    // away) and replaces it, and the third does not (10000 s away).
                    if (StringUtils.isEmpty(periodTimeId)) {
                        for (int i = 0; i < job.period_time.size(); i++) {
                            Logger.e("peridTime--------a: "
                                    + (currentTimeSeconds - Integer.parseInt(job.period_time.get(i).start_time))
                                    + "-----a2: " + (Integer.parseInt(job.period_time.get(i).start_time) - currentTimeSeconds));
                            // Only the first test checks for an empty start_time; the second test
                            // parses it directly.
                            if ((!StringUtils.isEmpty(job.period_time.get(i).start_time)
                                    && currentTimeSeconds - Integer.parseInt(job.period_time.get(i).start_time) >= 0)
                                    || (Integer.parseInt(job.period_time.get(i).start_time) - currentTimeSeconds <= 60 * 60
                                    && Integer.parseInt(job.period_time.get(i).start_time) - currentTimeSeconds > 0)) {
                                periodTimeId = job.period_time.get(i).id;
                            }
                        }
                    }
                    // periodTimeId is used as a 1-based position in period_time, so "2" reads
                    // get(1). An id larger than the list size falls to the whole-job branch below.
                    if (!StringUtils.isEmpty(periodTimeId)
                            && job.period_time.size() >= Integer.parseInt(periodTimeId)) {
                        endText.setVisibility(View.GONE);
                        String timePeriod = job.period_time.get(Integer.parseInt(periodTimeId) - 1).start_time;
                        // The period is counted only while now lies inside its span. For example,
                        // with a start at 9400, now at 10000 and a duration of 3600, 600 seconds
                        // have run and 600 < 3600.
                        if (!StringUtils.isEmpty(timePeriod)
                                && (currentTimeSeconds - Integer.parseInt(timePeriod) >= 0)
                                && (currentTimeSeconds - Integer.parseInt(timePeriod))
                                < job.period_time.get(Integer.parseInt(periodTimeId) - 1).duration) {
                            long currentCount = (currentTimeSeconds - Integer.parseInt(timePeriod));
                            long currentCount2 = SystemClock.elapsedRealtime() - 1000 * (currentTimeSeconds - Integer.parseInt(timePeriod));
                            Logger.e("peridTime--------countTime: " + (currentTimeSeconds - Integer.parseInt(timePeriod)) * 1000);
                            timeLayout.setVisibility(View.VISIBLE);
                            cancelJobText.setVisibility(View.GONE);
                            cancelLine.setVisibility(View.GONE);
                            // Setting the base to elapsedRealtime minus the elapsed milliseconds
                            // makes the display start at the elapsed time: 600 s gives a base
                            // 600,000 ms in the past, shown as 10:00.
                            sessionChronometer.setBase(SystemClock.elapsedRealtime() - 1000 * (currentTimeSeconds - Integer.parseInt(timePeriod)));
                            sessionChronometer.start();
                        } else {
                            timeLayout.setVisibility(View.GONE);
                            cancelJobText.setVisibility(View.VISIBLE);
                            cancelLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        endText.setVisibility(View.VISIBLE);
                        // Runs the timer only for a started session whose elapsed seconds are
                        // still below the booked duration.
                        if (!StringUtils.isEmpty(job.real_start_time) && !"0".equals(job.real_start_time)
                                && sessionSeconds < totalSeconds) {
                            timeLayout.setVisibility(View.VISIBLE);
                            cancelJobText.setVisibility(View.GONE);
                            cancelLine.setVisibility(View.GONE);
                            // A positive session_start_time is used as elapsed seconds for the
                            // offset; otherwise the count starts from zero.
                            sessionChronometer.setBase(!StringUtils.isEmpty(job.session_start_time)
                                    && Integer.parseInt(job.session_start_time) > 0
                                    ? SystemClock.elapsedRealtime() - (Integer.parseInt(job.session_start_time) * 1000)
                                    : SystemClock.elapsedRealtime());
                            sessionChronometer.start();
                        } else {
                            timeLayout.setVisibility(View.GONE);
                            cancelJobText.setVisibility(View.VISIBLE);
                            cancelLine.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Single-period jobs use the same started-and-not-over test as the whole-job
                    // branch above.
                    if (!StringUtils.isEmpty(job.real_start_time) && !"0".equals(job.real_start_time)
                            && sessionSeconds < totalSeconds) {
                        timeLayout.setVisibility(View.VISIBLE);
                        endText.setVisibility(View.VISIBLE);
                        cancelJobText.setVisibility(View.GONE);
                        cancelLine.setVisibility(View.GONE);
                        sessionChronometer.setBase(!StringUtils.isEmpty(job.session_start_time)
                                && Integer.parseInt(job.session_start_time) > 0
                                ? SystemClock.elapsedRealtime() - (Integer.parseInt(job.session_start_time) * 1000)
                                : SystemClock.elapsedRealtime());
                        sessionChronometer.start();
                    } else {
                        timeLayout.setVisibility(View.GONE);
                        cancelJobText.setVisibility(View.VISIBLE);
                        cancelLine.setVisibility(View.VISIBLE);
                    }
                }
                // The tick compares against the whole job's duration, copied into a final local
                // for the inner class.
                final long finalTotalSeconds = totalSeconds;
                sessionChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        if (chronometer != null) {
                            // DeviceUtils converts the displayed text to seconds, and an empty
                            // result counts as 0.
                            String currentSession = DeviceUtils.getChronometerToSeconds(chronometer.getText().toString());
                            long currentSessionSeconds = StringUtils.isEmpty(currentSession) ? 0 : Long.parseLong(currentSession);
                            // When the count reaches the duration (for example 3600 seconds on a
                            // one-hour booking), the timer stops, the calendar entry is removed
                            // and the role's closing dialog opens. This check runs on every tick
                            // from then on, and the dialog methods guard against stacking.
                            if (currentSessionSeconds >= finalTotalSeconds) {
                                // end the book session automatically
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sessionChronometer != null) {
                                            sessionChronometer.stop();
                                        }
                                        if (job != null && !StringUtils.isEmpty(job.order_name)) {
                                            CalendarManager.deleteCalendarEvent(BookInProgressActivity.this, job.order_name);
                                        }
                                        if ("customer".equals(UserCenter.userType)) {
                                            // if customer, show the rating dialog
                                            showRateDialog();
                                        } else {
                                            // if translator, show the earn dialog
                                            showEarnDialog();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                timeLayout.setVisibility(View.GONE);
                addTimeText.setVisibility(View.GONE);
            }
            // The strip is centred on the selected period's start when a period is selected,
            // otherwise on the job's start.
            List<String> monthList;
            if (job.period_time != null && job.period_time.size() > 1 && !StringUtils.isEmpty(periodTimeId)) {
                // A non-positive id is clamped to index 0. An index beyond the list falls back to
                // the job's start time.
                int targetIndex = Integer.parseInt(periodTimeId) - 1 < 0 ? 0 : Integer.parseInt(periodTimeId) - 1;
                monthList = job.period_time.size() > targetIndex ? isVersionBelow(job.period_time.get(targetIndex).start_time) :
                        isVersionBelow(job.start_time);
            } else {
                monthList = isVersionBelow(job.start_time);
            }
            // Cell i takes label i, written as day then weekday; a list shorter than five leaves
            // the remaining cells unchanged.
            if (monthList != null && monthList.size() > 0) {
                for (int i = 0; i < dayTextViews.length; i++) {
                    for (int j = 0; j < monthList.size(); j++) {
                        if (i == j) {
                            dayTextViews[i].setText(monthList.get(j).split(" ")[0]);
                            weekTextViews[i].setText(monthList.get(j).split(" ")[1]);
                        }
                        // The middle cell is the booking day itself, so it alone gets the
                        // highlight and accent color.
                        if (i == 2) {
                            highlightViews[i].setVisibility(View.VISIBLE);
                            grayViews[i].setVisibility(View.GONE);
                            dayTextViews[i].setTextColor(Color.parseColor("#ea785a"));
                            weekTextViews[i].setTextColor(Color.parseColor("#ea785a"));
                        } else {
                            highlightViews[i].setVisibility(View.GONE);
                            grayViews[i].setVisibility(View.VISIBLE);
                            dayTextViews[i].setTextColor(Color.parseColor("#999999"));
                            weekTextViews[i].setTextColor(Color.parseColor("#999999"));
                        }
                    }
                }
            }

            oneDayLayout.setVisibility(View.VISIBLE);
            manyDaysLayout.setVisibility(View.GONE);
            String startAt = "";
            String endAt = "";
            // The selected period's times replace the job's times only when a period is selected
            // in a multi-period job; otherwise the job's own start and end are shown.
            if (job.period_time != null && job.period_time.size() > 1 && !StringUtils.isEmpty(periodTimeId)) {
                if (!StringUtils.isEmpty(periodTimeId)) {
                    if (job.period_time != null && job.period_time.size() > 1) {
                        int targetIndex = Integer.parseInt(periodTimeId) - 1 < 0 ? 0 : Integer.parseInt(periodTimeId) - 1;
                        if (job.period_time.size() > targetIndex) {
                            // Times are formatted in the job's target time zone, or the device
                            // zone when none is given. Only the second and third space-separated
                            // words of the result are kept, wrapped in dark, larger font markup.
                            String startTime = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(job.period_time.get(targetIndex).start_time)
                                    ? 0 : Integer.parseInt(job.period_time.get(targetIndex).start_time),
                                    StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone);
                            startAt = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>"
                                    + startTime.split(" ")[1] + " " + startTime.split(" ")[2] + "</big></font>");
                            String endTime = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(job.period_time.get(targetIndex).end_time)
                                    ? 0 : Integer.parseInt(job.period_time.get(targetIndex).end_time),
                                    StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone);
                            endAt = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>"
                                    + endTime.split(" ")[1] + " " + endTime.split(" ")[2] + "</big></font>");
                        }
                    }
                }
            } else {
                // An empty start or end time is formatted as epoch 0 instead of failing.
                String startTime = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(job.start_time) ? 0
                        : Integer.parseInt(job.start_time), StringUtils.isEmpty(job.target_timezone) ?
                        TimeZone.getDefault().getID() : job.target_timezone);
                startAt = getString(R.string.str_book_time_from, "<font color=\"#333333\"><big>" + startTime.split(" ")[1] + " " + startTime.split(" ")[2] + "</big></font>");
                String endTime = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(job.end_time) ? 0
                        : Integer.parseInt(job.end_time), StringUtils.isEmpty(job.target_timezone) ?
                        TimeZone.getDefault().getID() : job.target_timezone);
                endAt = getString(R.string.str_book_time_to, "<font color=\"#333333\"><big>" + endTime.split(" ")[1] + " " + endTime.split(" ")[2] + "</big></font>");
            }
            // The strings carry HTML font tags, so Html.fromHtml renders them as styled text.
            timeFromText.setText(Html.fromHtml(startAt));
            timeToText.setText(Html.fromHtml(endAt));

            // Customers see the translator and translators see the customer. An id that is empty
            // or "0" means nobody is assigned yet and shows the assigned placeholder.
            if ("customer".equals(UserCenter.userType)) {
                x.image().bind(userAvatarImage, job.translator_avatar);
                if (StringUtils.isEmpty(job.translator_id) || "0".equals(job.translator_id)) {
                    userNameText.setText(getString(R.string.str_assigned));
                    callImage.setImageResource(R.drawable.book_callphone_gray);
                    ratingBar.setVisibility(View.GONE);
                } else {
                    userNameText.setText(StringUtils.isEmpty(job.translator_username) ? job.translator_name : job.translator_username);
                    ratingBar.setVisibility(View.VISIBLE);
                    // The rating uses star_rate, else translator_rating, else 0; for example, an
                    // empty star_rate with translator_rating "4.5" shows 4.5 stars.
                    ratingBar.setRating(StringUtils.isEmpty(job.star_rate) ? (StringUtils.isEmpty(job.translator_rating)
                            ? 0.0f : Float.parseFloat(job.translator_rating)) : Float.parseFloat(job.star_rate));
                    // For example, country code "44" and phone "7000" give "+447000"; with no
                    // country code the bare phone is used.
                    callNumber = (StringUtils.isEmpty(job.translator_countrycode) ? "" : ("+" + job.translator_countrycode)) + job.translator_phone;
                    callImage.setImageResource(R.drawable.book_callphone);
                }
            } else {
                x.image().bind(userAvatarImage, job.customer_avatar);
                if (StringUtils.isEmpty(job.customer_id) || "0".equals(job.customer_id)) {
                    userNameText.setText(getString(R.string.str_assigned));
                    callImage.setImageResource(R.drawable.book_callphone_gray);
                } else {
                    userNameText.setText(job.customer_name);
                    callNumber = (StringUtils.isEmpty(job.customer_countrycode) ? "" : ("+" + job.customer_countrycode)) + job.customer_phone;
                    callImage.setImageResource(R.drawable.book_callphone);
                }
                ratingBar.setVisibility(View.GONE);
            }
            // The target address, when present, goes on a second line under the main address.
            addressText.setText(job.address + (StringUtils.isEmpty(job.target_address) ? "" : ("\n" + job.target_address)));
            // Duration sources in order: the selected period's seconds, then stimated_time in
            // minutes, then end minus start in seconds. For example, stimated_time "90" gives
            // 90*60*1000 = 5,400,000 ms.
            if (!StringUtils.isEmpty(periodTimeId) && job.period_time != null && job.period_time.size() > 1) {
                int targetIndex = Integer.parseInt(periodTimeId) - 1 < 0 ? 0 : Integer.parseInt(periodTimeId) - 1;
                if (job.period_time.size() > targetIndex) {
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(BookInProgressActivity.this,
                            (Long.parseLong("" + job.period_time.get(targetIndex).duration) * 1000)));
                }
            } else if (!StringUtils.isEmpty(job.stimated_time)) {
                totalTimeText.setText(DateUtils.formatTimeNoFormat(BookInProgressActivity.this,
                        (Long.parseLong(job.stimated_time) * 60 * 1000)));
            } else {
                if (!StringUtils.isEmpty(job.start_time) && !StringUtils.isEmpty(job.end_time)) {
                    long times = Long.parseLong(job.end_time) - Long.parseLong(job.start_time);
                    totalTimeText.setText(DateUtils.formatTimeNoFormat(BookInProgressActivity.this, times * 1000));
                }
            }

            // Translators see the payout title and customers see the charge title, per period when
            // one is selected, else for the whole job.
            if (!StringUtils.isEmpty(periodTimeId) && job.period_time != null && job.period_time.size() > 1) {
                int targetIndex = Integer.parseInt(periodTimeId) - 1 < 0 ? 0 : Integer.parseInt(periodTimeId) - 1;
                if (job.period_time.size() > targetIndex) {
                    if ("translator".equals(UserCenter.userType)) {
                        priceText.setText(job.period_time.get(targetIndex).give_translator_money_title);
                    } else {
                        priceText.setText(job.period_time.get(targetIndex).price_title);
                    }
                }
            } else {
                if ("translator".equals(UserCenter.userType)) {
                    priceText.setText(job.stimated_give_translator_money_title);
                } else {
                    priceText.setText(job.stimated_money_title);
                }
            }
            // Optional fields are hidden when empty; purpose and addition are also hidden when
            // they are "0".
            if (StringUtils.isEmpty(job.purpose) || StringUtils.isEmpty(job.purpose_title) || "0".equals(job.purpose)) {
                purposeText.setVisibility(View.GONE);
            } else {
                purposeText.setVisibility(View.VISIBLE);
                purposeText.setText(job.purpose_title);
            }
            if (StringUtils.isEmpty(job.industry)) {
                industryText.setVisibility(View.GONE);
            } else {
                industryText.setVisibility(View.VISIBLE);
                industryText.setText(job.industry);
            }
            if (StringUtils.isEmpty(job.addition) || "0".equals(job.addition)) {
                clothText.setVisibility(View.GONE);
            } else {
                clothText.setVisibility(View.VISIBLE);
                clothText.setText(job.addition_title);
            }
            if (StringUtils.isEmpty(job.summary)) {
                noteText.setVisibility(View.GONE);
            } else {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(job.summary);
            }
            // The language row needs both codes and both names; a flag is looked up as the
            // drawable named by the lower-cased code plus "_s", e.g. "EN" looks up en_s.
            if (StringUtils.isEmpty(job.source) || StringUtils.isEmpty(job.source_lang)
                    || StringUtils.isEmpty(job.target)
                    || StringUtils.isEmpty(job.target_lang)) {
                languagesLayout.setVisibility(View.GONE);
            } else {
                languagesLayout.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(job.source) && !StringUtils.isEmpty(job.source_lang)) {
                    sourceImage.setVisibility(View.VISIBLE);
                    sourceText.setText(job.source_lang);
                    int imageId = getResources().getIdentifier(job.source.toLowerCase() + "_s", "drawable",
                            getPackageName());
                    sourceImage.setImageResource(imageId);
                }
                if (!StringUtils.isEmpty(job.target) && !StringUtils.isEmpty(job.target_lang)) {
                    targetImage.setVisibility(View.VISIBLE);
                    targetText.setText(job.target_lang);
                    int imageId = getResources().getIdentifier(job.target.toLowerCase() + "_s", "drawable",
                            getPackageName());
                    targetImage.setImageResource(imageId);
                }
            }
        }
    }

    // Builds "day week" labels from two days before the given start time up to two days after it
    private List<String> isVersionBelow(String beginTime) {
        // An empty start time yields null, and the caller then leaves the calendar cells as they
        // are.
        List<String> monthList = null;
        if (StringUtils.isEmpty(beginTime)) {
            monthList = null;
        } else {
            // The pattern puts the date first as year-day-month, then the time, then the weekday,
            // so split(" ")[0].split("-") gives year, day and month, and split(" ")[2] gives the
            // weekday.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
            TimeZone defaultTimeZone = TimeZone.getDefault();
            sf.setTimeZone(job != null && !StringUtils.isEmpty(job.target_timezone)
                    ? TimeZone.getTimeZone(job.target_timezone) : defaultTimeZone);
            // The start arrives in epoch seconds; appending "000" as text multiplies it by 1000,
            // e.g. "120" becomes "120000" ms.
            String beginTimeStamp = beginTime + "000";
            monthList = new ArrayList<>();
            // Two days are 2*86,400,000 = 172,800,000 ms, which still fits in int arithmetic
            // before being subtracted from the long.
            String day1 = sf.format((StringUtils.isEmpty(beginTimeStamp) ? System.currentTimeMillis()
                    : Long.parseLong(beginTimeStamp)) - 24 * 60 * 60 * 1000 * 2);
            if (!StringUtils.isEmpty(day1)) {
                String[] day1Array = day1.split(" ");
                // Each label is the day of month and the weekday separated by a space, which
                // refreshJobInfo splits back into the two cells.
                monthList.add(day1Array[0].split("-")[1] + " " + day1Array[2]);
            }
            String day2 = sf.format((StringUtils.isEmpty(beginTimeStamp) ? System.currentTimeMillis()
                    : Long.parseLong(beginTimeStamp)) - 24 * 60 * 60 * 1000 * 1);
            if (!StringUtils.isEmpty(day2)) {
                String[] day2Array = day2.split(" ");
                monthList.add(day2Array[0].split("-")[1] + " " + day2Array[2]);
            }
            String day3 = sf.format(Long.parseLong(beginTimeStamp));
            if (!StringUtils.isEmpty(day3)) {
                String[] day3array = day3.split(" ");
                monthList.add(day3array[0].split("-")[1] + " " + day3array[2]);
                // The month and year headers come from the booking day itself, not from the
                // neighbouring days.
                calendarMonthText.setText(StringUtils.isEmpty(day3array[0].split("-")[2]) ? "" : (day3array[0].split("-")[2]));
                calendarYearText.setText(StringUtils.isEmpty(day3array[0].split("-")[0]) ? "" : (day3array[0].split("-")[0]));
            }
            // Fills the list up to five labels with the following days: start plus one day, then
            // start plus two. Each pass moves beginTimeStamp forward by one day.
            while (monthList.size() < 5) {
                long beginTimeLong = StringUtils.isEmpty(beginTimeStamp) ? 0 : Long.parseLong(beginTimeStamp);
                beginTimeLong += 24 * 60 * 60 * 1000;
                String dateString = sf.format(beginTimeLong);
                String[] dayArray = dateString.split(" ");
                monthList.add(dayArray[0].split("-")[1] + " " + dayArray[2]);
                beginTimeStamp = beginTimeLong + "";
            }
        }
        return monthList;
    }

    /**
     * EventBus delivers this on the posting thread. The job id is replaced for any notification
     * payload, but only the finish, cancel and end types stop the timer and reload with the
     * closing dialog.
     */
    @Subscribe
    public void handleCustomerShowFinishJob(final BookEvent event) {
        if (event != null && event.data instanceof NotificationExtras) {
            final NotificationExtras extras = (NotificationExtras) event.data;
            jobId = extras.job_id;
            Logger.e("inprogress2---handleCustomerShowFinishJob-----jobId: " + jobId);
            // The UI work is moved onto the main thread because the posting thread may be another
            // one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("book_finish_job".equals(((NotificationExtras) event.data).type)
                            || "book_cancel_job_by_trans_to_cus".equals(((NotificationExtras) event.data).type)
                            || "book_cancel_job_by_cus_to_trans".equals(((NotificationExtras) event.data).type)
                            || "book_end_job_by_trans_to_cus".equals(((NotificationExtras) event.data).type)
                            || "book_end_job_by_cus_to_trans".equals(((NotificationExtras) event.data).type)) {
                        // finish session
                        if (sessionChronometer != null) {
                            sessionChronometer.stop();
                        }
                        loadJobInfo(true);
                    }
                }
            });
        }
    }

    /**
     * Fetches the role's cancel reasons for the end flow. On success the chronometer is stopped,
     * then either the reason dialog is shown or, with no reasons, the session is ended with the
     * current selectedReasonId.
     */
    private void loadCancelReasons() {
        showLoadingAlertView();
        BookSessionModelImpl model = new BookSessionModelImpl();
        if ("translator".equals(UserCenter.userType)) {
            model.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionChronometer != null) {
                                sessionChronometer.stop();
                            }
                            CancelBean cancelBean = (CancelBean) bean;
                            // The loading view stays up on the no-reason path until
                            // endBookSession's callback dismisses it.
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                reasonItems = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    reasonItems[i] = cancelBean.list.get(i).reason;
                                }
                                showReasonDialog();
                            } else {
                                endBookSession();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        } else {
            // The customer branch matches the translator branch, but requests the customer's
            // cancel reasons.
            model.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionChronometer != null) {
                                sessionChronometer.stop();
                            }
                            CancelBean cancelBean = (CancelBean) bean;
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                reasonItems = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    reasonItems[i] = cancelBean.list.get(i).reason;
                                }
                                showReasonDialog();
                            } else {
                                endBookSession();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the reasons in a centred DialogPlus. Picking one stores a 1-based reason id and ends
     * the session, and the dialog stays open until the end request succeeds.
     */
    private void showReasonDialog() {
        dismissLoadingAlertView();
        // At most one reason dialog is shown; an open one is left as is.
        if (reasonDialog == null || !reasonDialog.isShowing()) {
            if (reasonItems != null && reasonItems.length > 0) {
                ArrayAdapter adapter = new ArrayAdapter<>(
                        this, R.layout.view_language_item, reasonItems);
                reasonDialog = DialogPlus.newDialog(this)
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.e("dialogplus-----position: " + position);
                                        // Reason ids are 1-based, so tapping the third item sends
                                        // "3". A position outside the list is sent unchanged.
                                        if (position < reasonItems.length && position >= 0) {
                                            selectedReasonId = "" + (position + 1);
                                        } else {
                                            selectedReasonId = "" + position;
                                        }
                                        showLoadingAlertView();
                                        endBookSession();
                                    }
                                });
                            }
                        })
                        .setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                        .setOnClickListener(dialogClickListener)
                        .setExpanded(false)
                        .setGravity(Gravity.CENTER)
                        .create();
                reasonDialog.show();
            }
        }
    }

    /**
     * Sends the end request for the user's role with jobId and selectedReasonId. On success it
     * clears the dialogs and timer, removes the calendar entry, and then closes the screen, opens
     * the booking detail, or shows the role's closing dialog.
     */
    private void endBookSession() {
        // With no job id only the loading view is dismissed and nothing is sent.
        if (StringUtils.isEmpty(jobId)) {
            dismissLoadingAlertView();
        } else {
            BookSessionModelImpl model = new BookSessionModelImpl();
            if ("translator".equals(UserCenter.userType)) {
                model.endBookByTranslator(jobId, selectedReasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object bean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if (reasonDialog != null) {
                                    reasonDialog.dismiss();
                                    reasonDialog = null;
                                }
                                if (sessionChronometer != null) {
                                    sessionChronometer.stop();
                                }
                                // notify subscribers that the booking has finished
                                EventBus.getDefault().post(new FinishBookManyDaysEvent<String>("finish"));
                                // FinishBookManyDaysEvent is posted before this step, and only on
                                // the translator path.
                                if (job != null && !StringUtils.isEmpty(job.order_name)) {
                                    CalendarManager.deleteCalendarEvent(BookInProgressActivity.this,
                                            job.order_name);
                                }
                                // A session that never started (real_start_time empty or "0") just
                                // closes the screen. This test uses the job held before the
                                // response replaces it.
                                if (job != null && (StringUtils.isEmpty(job.real_start_time) || "0".equals(job.real_start_time))) {
                                    finish();
                                } else {
                                    // The response job replaces the current one, so the earnings
                                    // dialog shows the figures returned by the end request.
                                    JobBean jobData = (JobBean) bean;
                                    if (jobData != null) {
                                        job = jobData;
                                        // A payout that is empty, "0" or "0.0" skips the earnings
                                        // dialog and opens the booking detail by project_id, then
                                        // closes this screen.
                                        if (StringUtils.isEmpty(jobData.give_translator_money)
                                                || "0".equals(jobData.give_translator_money)
                                                || "0.0".equals(jobData.give_translator_money)) {
                                            Intent intent = new Intent(BookInProgressActivity.this, BookDetailActivity.class);
                                            intent.putExtra("job_id", jobData.project_id);
                                            intent.putExtra("is_create", false);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            showEarnDialog();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String erroMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                            }
                        });
                    }
                });
            } else {
                // The customer path mirrors the translator path, but it posts no EventBus event
                // and tests customer_spend_money before the rating dialog.
                model.endBookByCustomer(jobId, selectedReasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object bean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if (reasonDialog != null) {
                                    reasonDialog.dismiss();
                                    reasonDialog = null;
                                }
                                if (sessionChronometer != null) {
                                    sessionChronometer.stop();
                                }
                                if (job != null && !StringUtils.isEmpty(job.order_name)) {
                                    CalendarManager.deleteCalendarEvent(BookInProgressActivity.this,
                                            job.order_name);
                                }
                                if (job != null && (StringUtils.isEmpty(job.real_start_time) || "0".equals(job.real_start_time))) {
                                    finish();
                                } else {
                                    JobBean jobData = (JobBean) bean;
                                    if (jobData != null) {
                                        job = jobData;
                                        if (StringUtils.isEmpty(jobData.customer_spend_money)
                                                || "0".equals(jobData.customer_spend_money)
                                                || "0.0".equals(jobData.customer_spend_money)) {
                                            Intent intent = new Intent(BookInProgressActivity.this, BookDetailActivity.class);
                                            intent.putExtra("job_id", jobData.project_id);
                                            intent.putExtra("is_create", false);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            showRateDialog();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String erroMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Opens the customer rating dialog once per job. The rating bar updates selectedStars and
     * Submit calls submitRating, and the dialog is not cancelable.
     */
    private void showRateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while the dialog is shown does nothing, so repeated chronometer
                // ticks or events do not stack dialogs.
                if (job != null && (rateView2 == null || !rateView2.isShown())) {
                    rateView2 = new LiveInterpretationRateView.Builder(BookInProgressActivity.this)
                            .setMessage(false, job)
                            .setCancelable(false)
                            .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlerViewSubmitClick(float rating) {
                                    // The float rating is truncated to whole stars, e.g. 3.5
                                    // becomes 3.
                                    selectedStars = (int) rating;
                                }
                            })
                            .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView view) {
                                    submitRating();
                                }
                            })
                            .create();
                    rateView2.show();
                }
            }
        });
    }

    /**
     * Opens the translator earnings dialog once per job; Done always closes this screen.
     */
    private void showEarnDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (job != null && (earnView2 == null || !earnView2.isShown())) {
                    earnView2 = new LiveInterpretationEarnView.Builder(BookInProgressActivity.this)
                            .setMessage(false, job)
                            .setCancelable(false)
                            .setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView view) {
                                    view.dismiss();
                                    // Only a payout other than "0" or "0.0" also opens the booking
                                    // detail, here by job.id.
                                    if (job != null && !"0".equals(job.give_translator_money)
                                    && !"0.0".equals(job.give_translator_money)) {
                                        Intent intent = new Intent(BookInProgressActivity.this, BookDetailActivity.class);
                                        intent.putExtra("job_id", job.id);
                                        intent.putExtra("is_create", false);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            })
                            .create();
                    earnView2.show();
                }
            }
        });
    }

    /**
     * Sends the customer's star rating for jobId. On success it may open the booking detail and
     * then closes the screen; on failure only the loading view is dismissed, leaving the rating
     * dialog open for another try.
     */
    private void submitRating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(jobId)) {
                    // Zero stars means the user has not rated yet, so a toast asks for a rating
                    // and nothing is sent.
                    if (selectedStars == 0) {
                        DeviceUtils.showShortToast(BookInProgressActivity.this, getString(R.string.str_not_star_zero));
                    } else {
                        showLoadingAlertView();
                        TwilioModelImpl model = new TwilioModelImpl();
                        // The same star count is passed as both rating values, with an empty
                        // comment.
                        model.customerRatingStar(jobId, selectedStars, selectedStars, "", new OnLoadDataLister() {
                            @Override
                            public void onLoadSuccess(Object bean) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingAlertView();
                                        // The booking detail opens only when the customer's spend
                                        // is not "0" or "0.0"; finish runs either way.
                                        if (job != null && !"0".equals(job.customer_spend_money)
                                                && !"0.0".equals(job.customer_spend_money)) {
                                            Intent intent = new Intent(BookInProgressActivity.this, BookDetailActivity.class);
                                            intent.putExtra("job_id", jobId);
                                            intent.putExtra("is_create", false);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(String erroMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingAlertView();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends extendMins, with periodTimeId for multi-period jobs, and redraws the screen from the
     * returned job. A failure only shows a toast and keeps the current job.
     */
    private void extendWorkingHours() {
        if (!StringUtils.isEmpty(extendMins)) {
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.extendBookWorkingHours(jobId, extendMins, periodTimeId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JobBean extendBean = (JobBean) bean;
                            if (extendBean != null) {
                                // refreshJobInfo resets the chronometer base and tick listener
                                // from the new job data, so the extended duration takes effect at
                                // once.
                                job = extendBean;
                                refreshJobInfo();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate and stops BookEvents from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (sessionChronometer != null) {
            sessionChronometer.stop();
        }
        if (gaodeMapView != null) {
            gaodeMapView.onDestroy();
        }
        // Location updates are stopped on the manager chosen by the same Play Services check as in
        // onCreate.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            GoogleMapManager.getInstance(this).stopRequestGoogleLocation();
        } else {
            GaodeMapManager.getInstance(this).stopGaodeRequest();
        }
    }

    /**
     * Asks for confirmation, with wording chosen by role, before the cancel flow. Unlike ending,
     * OK leads to loadCancelReasonsAfterConfirm, which leaves the chronometer untouched.
     */
    @Event(R.id.tv_book_in_progress2_cancel_job)
    private void onClickCancelJobListener(View view) {
        String content = UserCenter.userType.equals("translator") ? getString(R.string.str_customer_cancel_book_translator) : getString(R.string.str_customer_cancel_book);
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(content)
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final PrirelorAlertViewNew dialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                loadCancelReasonsAfterConfirm();
                            }
                        });
                    }
                })
                .create()
                .show();
    }

    /**
     * Same reason fetch as loadCancelReasons for the cancel button, but without stopping the
     * chronometer. Both paths finish in endBookSession, so cancelling and ending use the same end
     * request.
     */
    private void loadCancelReasonsAfterConfirm() {
        showLoadingAlertView();
        BookSessionModelImpl model = new BookSessionModelImpl();
        if ("translator".equals(UserCenter.userType)) {
            model.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) bean;
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                reasonItems = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    reasonItems[i] = cancelBean.list.get(i).reason;
                                }
                                showReasonDialog();
                            } else {
                                endBookSession();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        } else {
            model.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) bean;
                            if (cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                reasonItems = new String[cancelBean.list.size()];
                                for (int i = 0; i < cancelBean.list.size(); i++) {
                                    reasonItems[i] = cancelBean.list.get(i).reason;
                                }
                                showReasonDialog();
                            } else {
                                endBookSession();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows or hides the cancel row and content together. The add-time button depends only on
     * role: hidden for translators and shown for everyone else, whatever the flag says.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            cancelJobText.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            cancelJobText.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
        if ("translator".equals(UserCenter.userType)) {
            addTimeText.setVisibility(View.GONE);
        } else {
            addTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells the server the translator is on the way and closes the on-the-way alert on success. A
     * failure is ignored, so the user gets no message.
     */
    private void confirmOnTheWay() {
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.bookOnTheWay(jobId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onWayAlert != null) {
                            onWayAlert.dismiss();
                            onWayAlert = null;
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String erroMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * Loads the notification prompt referenced by the "tmp_id" extra. Without that extra nothing
     * happens; a null result shows no prompt.
     */
    private void loadNotifData() {
        String tmpId = getIntent().getStringExtra("tmp_id");
        if (!StringUtils.isEmpty(tmpId)) {
            showLoadingAlertView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.getNotiftData(tmpId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object bean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            ReasonDataBean reasonBean = (ReasonDataBean) bean;
                            if (reasonBean != null) {
                                showNotifReasonDialog(reasonBean);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the notification reason alert unless it or the on-the-way alert is already showing.
     * Content taps record a field name and value, and OK with an action and func forwards them to
     * dealNotification.
     */
    private void showNotifReasonDialog(final ReasonDataBean reasonData) {
        if ((cancelReasonAlert == null || !cancelReasonAlert.isShown()) && (onWayAlert == null || !onWayAlert.isShown())) {
            cancelReasonAlert = new BookCancelReasonAlertView.Builder(BookInProgressActivity.this)
                    .setMessage(reasonData)
                    .setCancelable(false)
                    .setOnCloseCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView view) {
                            view.dismiss();
                        }
                    })
                    .setOnClickContentListener(new BookCancelReasonAlertView.NotifInfoListener() {
                        @Override
                        public void onClickContentListener(String fieldName, String info) {
                            // The last tapped field wins; these values persist in the fields until
                            // the next tap.
                            notifKey = fieldName;
                            notifValue = info;
                        }

                        @Override
                        public void onClickOkListener(AlertView alertView, ReasonItemBean info) {

                        }
                    })
                    .setOnClickOkListener(new BookCancelReasonAlertView.NotifInfoListener() {
                        @Override
                        public void onClickContentListener(String fieldName, String info) {

                        }

                        @Override
                        public void onClickOkListener(AlertView alertView, final ReasonItemBean bean) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The extras from the loaded notification data are sent along
                                    // with the chosen item.
                                    if (bean != null && !StringUtils.isEmpty(bean.action) && !StringUtils.isEmpty(bean.func)) {
                                        dealNotification(bean, reasonData.content.extras_data);
                                    }
                                }
                            });
                        }
                    })
                    .create();
            cancelReasonAlert.show();
        }
    }

    /**
     * Dismisses the reason alert and drops the reference, so showNotifReasonDialog can build a new
     * one.
     */
    private void dismissCancelReasonAlert() {
        if (cancelReasonAlert != null) {
            cancelReasonAlert.dismiss();
            cancelReasonAlert = null;
        }
    }

    /**
     * Field name and value from the last content tap in the notification alert, shared with
     * dealNotification.
     */
    String notifKey = "";
    String notifValue = "";

    /**
     * Sends the chosen notification action with the recorded field and value. It does nothing
     * until a content value has been picked, so OK alone sends no request.
     */
    private void dealNotification(final ReasonItemBean bean, List<ReasonExtraBean> extraBean
    ) {
        if (bean != null && !StringUtils.isEmpty(bean.action) && !StringUtils.isEmpty(bean.func) && !StringUtils.isEmpty(notifValue)) {
            showLoadingAlertView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.dealNotify(bean, extraBean, notifKey, notifValue, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // A dismiss_type that is empty or "after_action" closes the alert
                            // after success; any other value keeps it open.
                            if (StringUtils.isEmpty(bean.dismiss_type) || "after_action".equals(bean.dismiss_type)) {
                                dismissCancelReasonAlert();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String erroMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookInProgressActivity.this, erroMsg);
                        }
                    });
                }
            });
        }
    }

}
