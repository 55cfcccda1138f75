/*
 * Runs the first step of booking a session: the user picks a place on a Google or Gaode map, an
 * optional detail address, and a start and end time, all kept in the shared bean held by
 * BookOpenHelper. On resume the activity loads the saved cart from the server, by account or by a
 * stored sid. It then either offers to resume an unfinished order or looks up the timezone for the
 * chosen coordinates. A timezone that differs from the one recorded before the last address change
 * triggers a server estimate of start and end times, which is redrawn and saved back to the cart;
 * otherwise the cart is saved as is. The Next button checks address and times, saves the cart and
 * opens the second step.
 */
package com.prirelor.translator.activity.booksession;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.UserInfoEditActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.map.MapInterface;
import com.prirelor.translator.mvp.bean.BookPeriodTimeBean;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout and view fields are bound by annotations rather than by setContentView. The activity
 * implements the map-ready, location-request, Gaode location and map callbacks itself, so its
 * methods are called both from the UI and from the map and location managers.
 */
@ContentView(R.layout.activity_book_asession1)
public class BookASessionActivity1 extends BaseActivity implements OnMapReadyCallback, BaseActivity.LocationBookRequestListener, GaodeMapManager.GaodeLocationChangeListener, MapInterface {

    /**
     * Request codes that separate results in onActivityResult. The two map codes share one branch,
     * as do the start and end time codes, which differ only in which end of the range is written.
     */
    private static final int REQUEST_SEARCH_ADDRESS = 1;
    private static final int REQUEST_ADDR_DETAIL = 2;
    private static final int REQUEST_MAP_GOOGLE = 3;
    private static final int REQUEST_MAP_GAODE = 4;
    private static final int REQUEST_START_TIME = 5;
    private static final int REQUEST_END_TIME = 6;

    /**
     * Containers for the two map kinds; onCreate shows one and hides the other depending on
     * whether Google Play services are present.
     */
    @ViewInject(R.id.rl_book_map_google)
    private RelativeLayout mapGoogleView;
    @ViewInject(R.id.rl_book_map_gaode)
    private RelativeLayout mapGaodeView;

    /**
     * Gaode map view; this activity forwards its own lifecycle calls to it.
     */
    @ViewInject(R.id.map_book_gaode)
    private MapView mapView;
    @ViewInject(R.id.tv_book_session1_address)
    private TextView addressBookText;
    @ViewInject(R.id.tv_book_session1_start_time)
    private TextView startTimeText;
    @ViewInject(R.id.tv_book_session1_end_time)
    private TextView endTimeText;
    @ViewInject(R.id.tv_book_session1_addr_detail)
    private TextView addressDetailText;
    /**
     * Date part of the formatted start and end time, showing the first two words from
     * DateUtils.showTime; hidden when the formatted text has too few words.
     */
    @ViewInject(R.id.tv_book_session_start_ymd)
    private TextView startYearText;
    @ViewInject(R.id.tv_book_session_end_ymd)
    private TextView endYearText;
    /**
     * Holds one inflated row per day when the booked range spans more than 24 hours; hidden
     * otherwise.
     */
    @ViewInject(R.id.ly_book_assession1_days_item)
    private LinearLayout dayItemLinear;

    /**
     * Set from the Gaode MapView only on the non-Google path, so it stays null when the Google map
     * is used.
     */
    private AMap aMap;

    /**
     * Set in onMapReady once the asynchronous Google map is ready; null until then and on the
     * Gaode path.
     */
    private GoogleMap googleMap;

    /**
     * The GPS prompt built by isVersionBelow; showConfirmAlert checks it so the resume-order alert
     * does not open while this prompt is on screen.
     */
    private PrirelorAlertViewNew mAlertView;

    /**
     * While true, location callbacks overwrite the address with the device's current position and
     * record its coordinates. Any activity result or explicit address choice turns it off so the
     * user's pick is kept.
     */
    private boolean mIsNeedLocationInfo = true;

    /**
     * True from onCreate until the first successful cart load consumes it, so the resume-order
     * prompt or the initial timezone lookup happens once. The GPS prompt's settings button can set
     * it again.
     */
    private boolean mIsReqInit = false;

    /**
     * Set in onActivityResult, which Android delivers before onResume, so returning from a picker
     * does not reload the cart over the user's choice. Nothing in this class clears it.
     */
    private boolean isFromActivityResult = false;

    /**
     * Last address reported by the location callback. It is the fallback address text in
     * estimatePeriodTime and after the cart is cleared.
     */
    private String defaultAddr = "";

    /**
     * Becomes true after a cart is loaded from the server; from then on each applied location
     * address update also saves the cart.
     */
    private boolean isReloadBookCart = false;

    /**
     * Timezone recorded just before the user leaves to change the address (target_timezone, or
     * timezone when that is empty), or taken from a loaded unfinished order. fetchTimezone
     * compares it with the new result; an empty key always leads to re-estimating times.
     */
    private String timezoneKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_book_a_session));
        ActivityManager.shareInstance().addBookActivity(this);
        // Google Play services decide the map. With them the Google map fragment loads
        // asynchronously; without them the Gaode MapView is created with the saved state its
        // lifecycle needs.
        if (DeviceUtils.checkGooglePlayServicesAvailable(BookASessionActivity1.this)) {
            hideKeyboard();
        } else {
            initGaodeMap(savedInstanceState);
        }
        // Registers this activity as the LocationBookRequestListener, whose requestGPS shows the
        // GPS prompt.
        setBookRequestListener(this);
        // Without location permission the system dialog is requested under the book-specific
        // request code. With permission, a disabled location service brings up the prompt to open
        // settings instead.
        if (!DeviceUtils.checkLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PermissionRequestCode.PERMISSION_REQUEST_LOCATION_BOOK);
        } else {
            if (!DeviceUtils.isOPen(this)) {
                isVersionBelow(getString(R.string.str_open_gps_content));
            }
        }
        // Armed here so the first cart load triggered from onResume runs its one-time handling.
        mIsReqInit = true;
        // The title-bar back menu and the hardware back key both clear the booking activities
        // registered through addBookActivity before finishing.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.shareInstance().cleanBookActivities();
                BookASessionActivity1.this.finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Reloads the cart on each resume except once a result has come back; see
        // isFromActivityResult.
        if (!isFromActivityResult)
            bookBackData();
    }

    /**
     * Sets up the Gaode path: this activity becomes the manager's map and move listener, the
     * Google container is hidden, and the MapView receives onCreate before getMap is used. Map
     * clicks open the location picker, zoom buttons are turned off and the map language follows
     * DeviceUtils.isZh.
     */
    private void initGaodeMap(Bundle savedInstanceState) {
        GaodeMapManager.getInstance(BookASessionActivity1.this).setMapListener(BookASessionActivity1.this);
        mapGoogleView.setVisibility(View.GONE);
        mapGaodeView.setVisibility(View.VISIBLE);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setGaodeMapClickListener();
        UiSettings uiSettings = aMap.getUiSettings();
        if (null != uiSettings) {
            uiSettings.setZoomControlsEnabled(false);
        }
        if (DeviceUtils.isZh(BookASessionActivity1.this)) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            aMap.setMapLanguage(AMap.ENGLISH);
        }
        GaodeMapManager.getInstance(BookASessionActivity1.this).setGaodMoveListener(BookASessionActivity1.this);
    }

    /**
     * Sets up the Google path: registers with GoogleMapManager, swaps the visible container and
     * asks the fragment for the map asynchronously, so googleMap stays null until onMapReady.
     */
    private void hideKeyboard() {
        GoogleMapManager.getInstance(BookASessionActivity1.this).setMapListener(BookASessionActivity1.this);
        mapGaodeView.setVisibility(View.GONE);
        mapGoogleView.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_book_google);
        mapFragment.getMapAsync(this);
    }

    /**
     * Installs the Google map click handler; it is called from onMapLoaded, so googleMap is
     * already set when it runs.
     */
    private void dismissEarnView() {
        if (googleMap != null) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    // Records the current timezone before leaving so fetchTimezone can tell, after
                    // a new point is picked, whether the timezone changed and the times must be
                    // re-estimated.
                    timezoneKey = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
                    Logger.e("googleClick-----lat: " + (bean == null ? null : bean.lat) + "---lng: " + (bean == null ? null : bean.lng));
                    Intent intent = new Intent(BookASessionActivity1.this, MapLocationActivity.class);
                    // Passes the saved point only when both coordinates are present so the picker
                    // can start there; otherwise the picker gets no extras.
                    if (BookOpenHelper.getInstance().getBookBean() != null) {
                        if (!StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lat) && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lng)) {
                            intent.putExtra("lat", BookOpenHelper.getInstance().getBookBean().lat);
                            intent.putExtra("lng", BookOpenHelper.getInstance().getBookBean().lng);
                            intent.putExtra("address", BookOpenHelper.getInstance().getBookBean().address);
                        }
                    }
                    startActivityForResult(intent, REQUEST_MAP_GOOGLE);
                }
            });
        }
    }

    /**
     * Gaode counterpart of the Google click handler, with the same timezone capture and extras.
     * Its result returns under REQUEST_MAP_GAODE, which onActivityResult handles in the same
     * branch as the Google code.
     */
    private void setGaodeMapClickListener() {
        if (aMap != null) {
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    timezoneKey = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
                    Logger.e("gaodeClick222-----lat: " + (bean == null ? null : bean.lat) + "---lng: " + (bean == null ? null : bean.lng));
                    Intent intent = new Intent(BookASessionActivity1.this, MapLocationActivity.class);
                    if (BookOpenHelper.getInstance().getBookBean() != null) {
                        if (!StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lat) && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lng)) {
                            intent.putExtra("lat", BookOpenHelper.getInstance().getBookBean().lat);
                            intent.putExtra("lng", BookOpenHelper.getInstance().getBookBean().lng);
                            intent.putExtra("address", BookOpenHelper.getInstance().getBookBean().address);
                        }
                    }
                    startActivityForResult(intent, REQUEST_MAP_GAODE);
                }
            });
        }
    }

    @Event(R.id.tv_book_session1_address)
    private void onClickSearchAddressListener(View v) {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        timezoneKey = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
        Intent intent = new Intent(this, SearchAddressActivity.class);
        intent.putExtra("last_content", addressBookText.getText().toString());
        startActivityForResult(intent, REQUEST_SEARCH_ADDRESS);
    }

    @Event(R.id.tv_book_session1_addr_detail)
    private void onClickAddrDetailListener(View v) {
        Intent intent = new Intent(this, UserInfoEditActivity.class);
        intent.putExtra("is_user", false);
        intent.putExtra("key_params", "addr_detail");
        intent.putExtra("content", addressDetailText.getText().toString());
        startActivityForResult(intent, REQUEST_ADDR_DETAIL);
    }

    @Event(R.id.ly_book_session1_start_time)
    private void onClickStartTimeListener(View v) {
        Intent intent = new Intent(this, CalendarPickerActivity.class);
        intent.putExtra("type", true);
        intent.putExtra("info", BookOpenHelper.getInstance().getBookBean());
        startActivityForResult(intent, REQUEST_START_TIME);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.ly_book_session1_end_time)
    private void onClickEndTimeListener(View v) {
        Intent intent = new Intent(this, CalendarPickerActivity.class);
        intent.putExtra("type", false);
        intent.putExtra("info", BookOpenHelper.getInstance().getBookBean());
        startActivityForResult(intent, REQUEST_END_TIME);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.button_next)
    private void onClickNextListener(View v) {
        if (StringUtils.isEmpty(addressBookText.getText().toString())) {
            DeviceUtils.showShortToast(this, getString(R.string.str_select_book_address));
        } else {
            String timeErrorMsg = validateBookTime();
            if (StringUtils.isEmpty(timeErrorMsg)) {
                saveBookCart(true);
            } else {
                DeviceUtils.showShortToast(this, timeErrorMsg);
            }
        }
    }

    /**
     * Returns an empty string when the times pass and a localized error message otherwise. With no
     * bean at all it also returns empty, so Next proceeds. Times are epoch seconds held as
     * strings.
     */
    private String validateBookTime() {
        String errorMsg = "";
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null) {
            return errorMsg;
        }
        if (StringUtils.isEmpty(bean.start_time)) {
            errorMsg = getString(R.string.str_select_start_time);
            return errorMsg;
        }
        if (StringUtils.isEmpty(bean.end_time)) {
            errorMsg = getString(R.string.str_select_end_time);
            return errorMsg;
        }
        Date toDay = new Date(System.currentTimeMillis());
        long startTime = StringUtils.isEmpty(bean.start_time) ? 0 : Long.parseLong(bean.start_time);
        long endTime = StringUtils.isEmpty(bean.end_time) ? 0 : Long.parseLong(bean.end_time);
        // Milliseconds to seconds, to match start_time and end_time.
        long currTime = toDay.getTime() / 1000;
        // Start must be at least 30 minutes ahead: 1800 seconds ahead gives 30 and passes, 1799
        // gives 29 and fails. Integer division rounds toward zero before the comparison.
        if ((startTime - currTime) / 60 < 30) {
            errorMsg = getString(R.string.str_start_time_advance);
            return errorMsg;
        }
        // Duration in whole minutes. An end 59 seconds before the start gives 0, not a negative
        // value, so it reaches the 30-minute check instead of the range message; 3600 seconds
        // gives 60 and passes.
        long duration = (endTime - startTime) / 60;
        if (duration < 0) {
            errorMsg = getString(R.string.str_time_limit);
            return errorMsg;
        }
        if (duration < 30) {
            errorMsg = getString(R.string.str_start_hour);
            return errorMsg;
        }

        return errorMsg;
    }

    /**
     * Shows the non-cancelable prompt to turn on location services. Cancel dismisses it and, for
     * an unfinished order (is_new "0"), shows the resume-order alert that showConfirmAlert skipped
     * while this prompt was on screen. The other button re-arms mIsReqInit for such an order and
     * opens the system location settings with request code 10.
     */
    private void isVersionBelow(String msg) {
        mAlertView = new PrirelorAlertViewNew.Builder(BookASessionActivity1.this)
                .setMessage2(msg)
                .setCancelable(false)
                .setLeftNobgButtonListener(getString(R.string.Cancel), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView a) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                a.dismiss();
                                if (BookOpenHelper.getInstance().getBookBean() != null && "0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                                    showConfirmAlert(getString(R.string.str_have_order));
                                }
                            }
                        });
                    }
                })
                .setRightNoBgButtonListener(getString(R.string.str_open_permission), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView a) {
                        a.dismiss();
                        if (BookOpenHelper.getInstance().getBookBean() != null && "0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                            mIsReqInit = true;
                        }
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 10);
                    }
                }).create();
        mAlertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFromActivityResult = true;
        mIsNeedLocationInfo = false;
        // The return from location settings needs nothing beyond the two flags set above.
        if (requestCode == 10) {

        } else if (requestCode == REQUEST_SEARCH_ADDRESS) {
            //返回地址
            if (data != null) {
                CityStateCountrySuggestBean bean = (CityStateCountrySuggestBean) data.getSerializableExtra("address");
                BookServiceBean bookBean = BookOpenHelper.getInstance().getBookBean();
                // A missing bean is replaced with an empty one so the picked address is not lost.
                if (bookBean == null) {
                    bookBean = new BookServiceBean();
                }
                if (bean != null) {
                    mIsNeedLocationInfo = false;
                    addressBookText.setText(bean.desc);
                    // A zero latitude or longitude counts as no coordinates: only the address text
                    // is stored and the marker is not moved.
                    if (0.0 != bean.lat && 0.0 != bean.lng) {
                        bookBean.country = bean.country;
                        bookBean.city = bean.city;
                        bookBean.address = addressBookText.getText().toString();
                        // The detail address is copied from its text view so both address fields
                        // are stored together.
                        bookBean.target_address = addressDetailText.getText().toString();
                        bookBean.lat = "" + bean.lat;
                        bookBean.lng = "" + bean.lng;
                        Logger.e("search-----lat: " + bean.lat + "---lng: " + bean.lng);
                        // Moves the marker on whichever map is in use; the check is the same one
                        // onCreate used to pick the map.
                        if (DeviceUtils.checkGooglePlayServicesAvailable(BookASessionActivity1.this)) {
                            GoogleMapManager.getInstance(BookASessionActivity1.this, googleMap).showGoogleMarkers(true, bean.lat, bean.lng);
                        } else {
                            GaodeMapManager.getInstance(BookASessionActivity1.this, aMap).showGaodeMarkers(true, bean.lat, bean.lng);
                        }
                    } else {
                        bookBean.address = addressBookText.getText().toString();
                    }
                    BookOpenHelper.getInstance().setBookBean(bookBean);
                    // Runs even without new coordinates, using the bean's stored ones or
                    // LocalManager's position when none are stored.
                    fetchTimezone();
                }
            }
        } else if (requestCode == REQUEST_ADDR_DETAIL) {
            //完整地址
            if (data != null) {
                // The edited detail text may be null or empty, in which case the view is cleared.
                String bot = data.getStringExtra("content");
                BookServiceBean bookBean = BookOpenHelper.getInstance().getBookBean();
                if (bookBean == null) {
                    bookBean = new BookServiceBean();
                }
                bookBean.target_address = bot;
                // Coordinates that are exactly the string "0" are replaced by the device's last
                // known position from LocalManager.
                if ("0".equals(bookBean.lat) && "0".equals(bookBean.lng)) {
                    bookBean.lat = "" + LocalManager.lat;
                    bookBean.lng = "" + LocalManager.lng;
                }
                BookOpenHelper.getInstance().setBookBean(bookBean);
                if (!StringUtils.isEmpty(bot)) {
                    addressDetailText.setText(bot);
                } else {
                    addressDetailText.setText("");
                }
                fetchTimezone();
            }
        } else if (requestCode == REQUEST_MAP_GOOGLE || requestCode == REQUEST_MAP_GAODE) {
            //地图位置
            if (data != null) {
                // The picker returns lat and lng as doubles; a missing extra reads as 0, which
                // skips the whole update.
                final double lat = data.getDoubleExtra("lat", 0);
                final double lng = data.getDoubleExtra("lng", 0);
                final String address = data.getStringExtra("address");
                if (0.0 != lat && 0.0 != lng) {
                    mIsNeedLocationInfo = false;
                    addressBookText.setText(address);
                    BookServiceBean bookBean = BookOpenHelper.getInstance().getBookBean();
                    if (bookBean == null) {
                        bookBean = new BookServiceBean();
                    }
                    bookBean.address = address;
                    bookBean.lat = "" + lat;
                    bookBean.lng = "" + lng;
                    BookOpenHelper.getInstance().setBookBean(bookBean);
                    Logger.e("handleClickMap-----lat: " + lat + "---lng: " + lng);
                    if (DeviceUtils.checkGooglePlayServicesAvailable(BookASessionActivity1.this)) {
                        GoogleMapManager.getInstance(BookASessionActivity1.this, googleMap).showGoogleMarkers(true, lat, lng);
                    } else {
                        GaodeMapManager.getInstance(BookASessionActivity1.this, aMap).showGaodeMarkers(true, lat, lng);
                    }
                    fetchTimezone();
                }
            }
        } else if (requestCode == REQUEST_START_TIME || requestCode == REQUEST_END_TIME) {
            try {
                if (data != null) {
                    // selectTime is in milliseconds; 0 means nothing was picked.
                    long selectTime = data.getLongExtra("selectTime", 0);
                    Logger.e("handlePickTime-----timeStamp: " + selectTime);
                    if (0 != selectTime) {
                        BookServiceBean bookBean = BookOpenHelper.getInstance().getBookBean();
                        if (bookBean == null) {
                            bookBean = new BookServiceBean();
                        }
                        if (requestCode == REQUEST_START_TIME) {
                            // Picking a start also resets the end to one hour later: selectTime
                            // 7200000 gives start_time "7200" and end_time "10800".
                            bookBean.start_time = "" + selectTime / 1000;
                            bookBean.end_time = "" + (selectTime / 1000 + 3600);
                            String startTime = DateUtils.showTime(BookASessionActivity1.this, bookBean.start_time, bookBean.target_timezone);
                            // showTime's result is split on spaces: the first two words form the
                            // date label, words three and four the time line, and word five goes
                            // on a second line.
                            String[] s = startTime.split(" ");
                            if (s.length > 3) {
                                startYearText.setText(s[0] + " " + s[1]);
                                startTimeText.setText(s[2] + " " + s[3] + "\n" + s[4]);
                            }
                            String endTime = DateUtils.showTime(BookASessionActivity1.this, bookBean.end_time, bookBean.target_timezone);
                            String[] eTime = endTime.split(" ");
                            if (eTime.length > 3) {
                                endYearText.setText(eTime[0] + " " + eTime[1]);
                                endTimeText.setText(eTime[2] + " " + eTime[3] + "\n" + eTime[4]);
                            }
                        } else {
                            // Picking an end leaves start_time unchanged, so validateBookTime may
                            // later reject an end that comes before the start.
                            bookBean.end_time = "" + selectTime / 1000;
                            String endTime = DateUtils.showTime(BookASessionActivity1.this, bookBean.end_time, bookBean.target_timezone);
                            String[] eTime = endTime.split(" ");
                            if (eTime.length > 3) {
                                endYearText.setText(eTime[0] + " " + eTime[1]);
                                endTimeText.setText(eTime[2] + " " + eTime[3] + "\n" + eTime[4]);
                            }
                        }
                        BookOpenHelper.getInstance().setBookBean(bookBean);
                        // Recomputes the per-day rows and saves the cart without leaving the
                        // screen.
                        clarifyTime();
                    }
                }
            } catch (Exception e) {
                // Parsing or formatting failures are printed and the screen keeps its earlier
                // state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides from the booked span whether one range is enough or whether it must be split into
     * per-day periods. It updates period_time and the day rows to match, then saves the cart
     * without opening step two. Returns early when either time is missing.
     */
    private void clarifyTime() {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null) {
            return;
        }
        if (StringUtils.isEmpty(bean.start_time) || StringUtils.isEmpty(bean.end_time)) {
            return;
        }
        float startTime = Float.parseFloat(bean.start_time);
        float endTime = Float.parseFloat(bean.end_time);
        float duration = endTime - startTime;
        // Span in hours rounded half-up to two decimals: 90000 seconds gives 25.00 and is split,
        // 86400 gives 24.00 and is not.
        BigDecimal mBigDecimal = new BigDecimal(duration / 3600);
        float mLong = mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        Logger.e("--------duration: " + mLong);
        if (mLong <= 24) {
            dayItemLinear.setVisibility(View.GONE);
            // A span of 24 hours or less keeps no day periods, so any left from an earlier, longer
            // range are cleared.
            if (bean.period_time != null) {
                bean.period_time.clear();
            }
            saveBookCart(false);
        } else {
            // DateUtils.splitTime yields one string per day in the target timezone; a null or
            // empty list hides the rows and saves nothing.
            List<String> mod = DateUtils.splitTime(BookASessionActivity1.this, bean.start_time, bean.end_time, bean.target_timezone);
            if (mod == null || mod.size() <= 0) {
                dayItemLinear.setVisibility(View.GONE);
            } else {
                dayItemLinear.setVisibility(View.VISIBLE);
                dayItemLinear.removeAllViews();
                if (bean.period_time != null) {
                    bean.period_time.clear();
                }
                // A fresh list replaces the old periods and is rebuilt in the same order as the
                // rows.
                bean.period_time = new ArrayList<BookPeriodTimeBean>();
                for (int i = 0; i < mod.size(); i++) {
                    View v = LayoutInflater.from(this).inflate(R.layout.item_book_select_many_days, null);
                    TextView d_start = (TextView) v.findViewById(R.id.tv_item_book_select_days_start);
                    TextView t_start = (TextView) v.findViewById(R.id.tv_item_book_select_time_start);
                    TextView d_end = (TextView) v.findViewById(R.id.tv_item_book_select_day_end);
                    TextView t_end = (TextView) v.findViewById(R.id.tv_item_book_select_time_end);
                    String time = mod.get(i);
                    BookPeriodTimeBean obj = new BookPeriodTimeBean();
                    // Each entry is expected as start and end parts joined by a hyphen, each part
                    // a day text and a time text joined by a comma. An entry that does not match
                    // still gets a row but adds no period.
                    if (!StringUtils.isEmpty(time) && time.contains("-") && time.split("-").length > 1) {
                        String[] s = time.split("-");
                        if (!StringUtils.isEmpty(s[0]) && s[0].contains(",") && s[0].split(",").length > 1) {
                            // When the day text has more than two words, words two and three are
                            // shown; otherwise the whole day text is shown.
                            String[] dayStart = s[0].split(",")[0].split(" ");
                            if (dayStart.length > 2) {
                                d_start.setText(dayStart[1] + " " + dayStart[2]);
                            } else {
                                d_start.setText(s[0].split(",")[0]);
                            }
                            t_start.setText(getString(R.string.str_book_time_from, s[0].split(",")[1]));
                            Logger.e("-------time[0]: " + s[0] + "------noWeek: " + DateUtils.stringToTimeStampNoWeek(BookASessionActivity1.this, s[0].replace(",", " "), bean.target_timezone));
                            // The period timestamp is parsed from the part with its comma turned
                            // into a space, in the bean's target timezone.
                            obj.start_time = "" + DateUtils.stringToTimeStampNoWeek(BookASessionActivity1.this, s[0].replace(",", " "), bean.target_timezone);
                        }
                        if (!StringUtils.isEmpty(s[1]) && s[1].contains(",") && s[1].split(",").length > 1) {
                            String[] dayEnd = s[1].split(",")[0].split(" ");
                            if (dayEnd.length > 2) {
                                d_end.setText(dayEnd[1] + " " + dayEnd[2]);
                            } else {
                                d_end.setText(s[0].split(",")[0]);
                            }
                            t_end.setText(getString(R.string.str_book_time_to, s[1].split(",")[1]));
                            Logger.e("-------time[1]: " + s[1] + "------noWeek: " + DateUtils.stringToTimeStampNoWeek(BookASessionActivity1.this, s[1].replace(",", " "), bean.target_timezone));
                            obj.end_time = "" + DateUtils.stringToTimeStampNoWeek(BookASessionActivity1.this, s[1].replace(",", " "), bean.target_timezone);
                        }
                        if (bean.period_time == null) {
                            bean.period_time = new ArrayList<BookPeriodTimeBean>();
                        }
                        // Added even when one side did not parse, leaving that side's time unset.
                        bean.period_time.add(obj);
                    }
                    dayItemLinear.addView(v);
                }
                BookOpenHelper.getInstance().setBookBean(bean);
                saveBookCart(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses the Gaode MapView together with the activity.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        BookOpenHelper.getInstance().setBookBean(null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                dismissEarnView();
            }
        });
    }

    @Override
    public void getDetailAddress(int code, final double lat, final double lng, final String address, long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("gaodemove------getDetailAddress-----mIsNeedLocationInfo: " + mIsNeedLocationInfo);
                if (mIsNeedLocationInfo && !StringUtils.isEmpty(address)) {
                    addressBookText.setText(address);
                    Logger.e("gaodemove------getDetailAddress-----lat: " + lat + "---lng: " + lng);
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    if (bean == null) {
                        bean = new BookServiceBean();
                    }
                    if (0.0 != lat && 0.0 != lng) {
                        bean.lat = "" + lat;
                        bean.lng = "" + lng;
                    }
                    bean.address = address;//用当前的位置
                    bean.city = LocalManager.city;
                    bean.country = LocalManager.country;
                    BookOpenHelper.getInstance().setBookBean(bean);
                    defaultAddr = address;
                    if (isReloadBookCart) {
                        saveBookCart(false);
                    }
                }
            }
        });
    }

    @Override
    public void moveGaodeCamera(AMapLocation location) {
        if (location != null) {
            if (aMap != null) {
                if (mIsNeedLocationInfo) {
                    Logger.e("gaodemove------moveGaodeCamera");
                    LocalManager.lat = location.getLatitude();
                    LocalManager.lng = location.getLongitude();
                }
            }
        }
    }

    /**
     * Fallback when the server gives no timezone or estimate: the start is now plus 30 minutes
     * (1800000 ms), rounded by DateUtils.formatTimeToRoundNumber in the target timezone, and the
     * end is one hour later. An empty target_timezone takes the device timezone. The new thread
     * posts all its work to the UI thread, so callers on a network thread can use it directly.
     * Unlike the other paths, this one does not save the cart.
     */
    private void setDefaultTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BookServiceBean b = BookOpenHelper.getInstance().getBookBean();
                            if (b == null) {
                                b = new BookServiceBean();
                            }
                            if (StringUtils.isEmpty(b.target_timezone)) {
                                b.target_timezone = TimeZone.getDefault().getID();
                            }
                            long bookTime = System.currentTimeMillis() + 1800000;
                            long s = DateUtils.formatTimeToRoundNumber(BookASessionActivity1.this, bookTime, b.target_timezone);
                            b.start_time = "" + s / 1000;
                            // s is in milliseconds; adding 3600000 before dividing puts the end
                            // exactly 3600 seconds after the start.
                            b.end_time = "" + (s + 1000 * 3600) / 1000;
                            String startTime = DateUtils.showTime(BookASessionActivity1.this, b.start_time, b.target_timezone);
                            String[] s1 = startTime.split(" ");
                            if (s1.length > 3) {
                                startYearText.setVisibility(View.VISIBLE);
                                startYearText.setText(s1[0] + " " + s1[1]);
                                startTimeText.setText(s1[2] + " " + s1[3] + "\n" + s1[4]);
                            } else {
                                startYearText.setVisibility(View.GONE);
                            }
                            String endTime = DateUtils.showTime(BookASessionActivity1.this, b.end_time, b.target_timezone);
                            String[] e = endTime.split(" ");
                            if (e.length > 3) {
                                endYearText.setVisibility(View.VISIBLE);
                                endYearText.setText(e[0] + " " + e[1]);
                                endTimeText.setText(e[2] + " " + e[3] + "\n" + e[4]);
                            } else {
                                endYearText.setVisibility(View.GONE);
                            }
                            BookOpenHelper.getInstance().setBookBean(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Logged-in users load their cart by account; others load it by the sid stored in shared
     * preferences by an earlier load or save.
     */
    private void bookBackData() {
        CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
        if (bean != null && !StringUtils.isEmpty(bean.user_id)) {
            loadBookCart();
        } else {
            loadBookCartBySid();
        }
    }

    private void loadBookCartBySid() {
        //校验未支付订单
        String sid = LangUtils.getStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        // An absent stored sid is sent as an empty string.
        sid = StringUtils.isEmpty(sid) ? "" : sid;
        new BookSessionModelImpl().getBookCartBySid(sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        BookServiceBean bean = (BookServiceBean) data;
                        BookOpenHelper.getInstance().setBookBean(bean);
                        if (BookOpenHelper.getInstance().getBookBean() != null) {
                            isReloadBookCart = true;
                            LangUtils.saveStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                            if (mIsReqInit) {
                                mIsReqInit = false;
                                if ("0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                                    timezoneKey = bean.target_timezone;
                                    showConfirmAlert(getString(R.string.str_have_order));
                                } else {
                                    mIsNeedLocationInfo = true;
                                    fetchTimezone();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        mIsNeedLocationInfo = true;
                        fetchTimezone();
                    }
                });
            }
        });
    }

    /**
     * Account-based twin of loadBookCartBySid. The only difference is that an unfinished order
     * also turns off location tracking, so the saved address is not overwritten before the user
     * answers.
     */
    private void loadBookCart() {
        new BookSessionModelImpl().getBookCart(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        BookServiceBean bean = (BookServiceBean) data;
                        BookOpenHelper.getInstance().setBookBean(bean);
                        if (BookOpenHelper.getInstance().getBookBean() != null) {
                            isReloadBookCart = true;
                            LangUtils.saveStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                            if (mIsReqInit) {
                                mIsReqInit = false;
                                if ("0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                                    timezoneKey = bean.target_timezone;
                                    mIsNeedLocationInfo = false;
                                    showConfirmAlert(getString(R.string.str_have_order));
                                } else {
                                    mIsNeedLocationInfo = true;
                                    fetchTimezone();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        mIsNeedLocationInfo = true;
                        fetchTimezone();
                    }
                });
            }
        });
    }

    /**
     * Runs only when a sid is stored. On success the local book data is reset, location tracking
     * resumes and timezoneKey is cleared so the times are re-estimated. The server's new bean and
     * sid are stored, the marker returns to the device position and the address text to the last
     * located address. On failure the server message is shown and nothing is reset.
     */
    private void clearBookCart2() {
        String sid = LangUtils.getStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (!StringUtils.isEmpty(sid)) {
            showLoadingAlertView();
            new BookSessionModelImpl().clearBookCart(sid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            BookOpenHelper.getInstance().resetBookData();
                            mIsNeedLocationInfo = true;
                            timezoneKey = "";
                            BookOpenHelper.getInstance().setBookBean((BookServiceBean) data);
                            if (BookOpenHelper.getInstance().getBookBean() != null) {
                                LangUtils.saveStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                                fetchTimezone();
                                if (DeviceUtils.checkGooglePlayServicesAvailable(BookASessionActivity1.this)) {
                                    GoogleMapManager.getInstance(BookASessionActivity1.this).showGoogleMarkers(true, LocalManager.lat, LocalManager.lng);
                                } else {
                                    GaodeMapManager.getInstance(BookASessionActivity1.this).showGaodeMarkers(true, LocalManager.lat, LocalManager.lng);
                                }
                                addressBookText.setText(StringUtils.isEmpty(defaultAddr) ? "" : defaultAddr);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String strMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookASessionActivity1.this, strMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks whether to resume an unfinished order, unless the GPS prompt is on screen. Cancel
     * discards the order through clearBookCart2 and resumes location tracking; OK redraws the
     * saved order through restoreBookDisplay.
     */
    private void showConfirmAlert(String msg) {
        if (mAlertView == null || !mAlertView.isShown()) {
            new PrirelorAlertViewNew.Builder(BookASessionActivity1.this).setMessage2(msg).setCancelable(false).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew a) {
                    final PrirelorAlertViewNew alert = a;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alert.dismiss();
                            mIsNeedLocationInfo = true;
                            clearBookCart2();
                        }
                    });
                }
            }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew a) {
                    final PrirelorAlertViewNew alert = a;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alert.dismiss();
                            restoreBookDisplay();
                        }
                    });
                }
            }).create().show();
        }
    }

    /**
     * Redraws a saved order: the address and detail texts, a marker at the saved coordinates or at
     * LocalManager's when they are missing, and the formatted times. With no times at all it
     * fetches the timezone instead, which leads to an estimate; with any time it calls
     * clarifyTime, which also saves the cart. Failures are printed and end the redraw.
     */
    private void restoreBookDisplay() {
        try {
            BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
            if (bean == null) return;
            if (!StringUtils.isEmpty(bean.address)) {
                // A restored address stops location updates from replacing it.
                mIsNeedLocationInfo = false;
                addressBookText.setText(bean.address);
            }
            if (!StringUtils.isEmpty(bean.target_address)) {
                addressDetailText.setText(bean.target_address);
            }
            Logger.e("search-----lat: " + bean.lat + "---lng: " + bean.lng);
            if (DeviceUtils.checkGooglePlayServicesAvailable(BookASessionActivity1.this)) {
                GoogleMapManager.getInstance(BookASessionActivity1.this, googleMap).showGoogleMarkers(true, StringUtils.isEmpty(bean.lat) ? LocalManager.lat : Double.parseDouble(bean.lat), StringUtils.isEmpty(bean.lng) ? LocalManager.lng : Double.parseDouble(bean.lng));
            } else {
                GaodeMapManager.getInstance(BookASessionActivity1.this, aMap).showGaodeMarkers(true, StringUtils.isEmpty(bean.lat) ? LocalManager.lat : Double.parseDouble(bean.lat), StringUtils.isEmpty(bean.lng) ? LocalManager.lng : Double.parseDouble(bean.lng));
            }
            if (StringUtils.isEmpty(bean.start_time) && StringUtils.isEmpty(bean.end_time)) {
                fetchTimezone();
            } else {
                if (!StringUtils.isEmpty(bean.start_time)) {
                    String startTime = DateUtils.showTime(BookASessionActivity1.this, bean.start_time, bean.target_timezone);
                    String[] s = startTime.split(" ");
                    if (s.length > 3) {
                        startYearText.setVisibility(View.VISIBLE);
                        startYearText.setText(s[0] + " " + s[1]);
                        startTimeText.setText(s[2] + " " + s[3] + "\n" + s[4]);
                    } else {
                        startYearText.setVisibility(View.GONE);
                    }
                }
                if (!StringUtils.isEmpty(bean.end_time)) {
                    String endTime = DateUtils.showTime(BookASessionActivity1.this, bean.end_time, bean.target_timezone);
                    String[] s2 = endTime.split(" ");
                    if (s2.length > 3) {
                        endYearText.setVisibility(View.VISIBLE);
                        endYearText.setText(s2[0] + " " + s2[1]);
                        endTimeText.setText(s2[2] + " " + s2[3] + "\n" + s2[4]);
                    } else {
                        endYearText.setVisibility(View.GONE);
                    }
                }
                clarifyTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the shared bean to the server under the stored sid, first filling empty address fields
     * from the text views. With canEnter true it shows the loading view and then opens step two:
     * on success with the server's copy, on failure with the local one. With false it saves
     * silently. On success the returned bean and its sid replace the local ones.
     */
    private void saveBookCart(final boolean canEnter) {
        final String sid = LangUtils.getStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        BookServiceBean bookBean = BookOpenHelper.getInstance().getBookBean();
        if (bookBean == null) {
            bookBean = new BookServiceBean();
        }
        if (StringUtils.isEmpty(bookBean.address)) {
            bookBean.address = addressBookText.getText().toString();
        }
        if (StringUtils.isEmpty(bookBean.target_address)) {
            bookBean.target_address = addressDetailText.getText().toString();
        }
        BookOpenHelper.getInstance().setBookBean(bookBean);
        if (canEnter) {
            showLoadingAlertView();
        }
        new BookSessionModelImpl().updateBookCart(sid, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        BookOpenHelper.getInstance().setBookBean((BookServiceBean) data);
                        LangUtils.saveStringSharedPref(BookASessionActivity1.this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                        if (canEnter) {
                            Intent intent = new Intent(BookASessionActivity1.this, BookASessionActivity2.class);
                            intent.putExtra("book_info", BookOpenHelper.getInstance().getBookBean());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        if (canEnter) {
                            Intent intent = new Intent(BookASessionActivity1.this, BookASessionActivity2.class);
                            intent.putExtra("book_info", BookOpenHelper.getInstance().getBookBean());
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server for suggested times at the bean's coordinates and timezone, filling missing
     * coordinates from LocalManager and a missing timezone from the device. A non-null estimate
     * replaces both times, the address falls back to the located one, and restoreBookDisplay
     * redraws and saves. A null estimate changes nothing.
     */
    private void estimatePeriodTime() {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null) {
            bean = new BookServiceBean();
        }
        if (StringUtils.isEmpty(bean.lat)) {
            bean.lat = "" + LocalManager.lat;
        }
        if (StringUtils.isEmpty(bean.lng)) {
            bean.lng = "" + LocalManager.lng;
        }
        if (StringUtils.isEmpty(bean.target_timezone)) {
            String timezoneID = TimeZone.getDefault().getID();
            bean.target_timezone = timezoneID;
        }
        BookOpenHelper.getInstance().setBookBean(bean);
        new BookSessionModelImpl().getEstimatedPeriodTime(BookOpenHelper.getInstance().getBookBean().lat, BookOpenHelper.getInstance().getBookBean().lng, BookOpenHelper.getInstance().getBookBean().target_timezone, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                final BookServiceBean estimate = (BookServiceBean) data;
                if (estimate != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BookServiceBean data2 = BookOpenHelper.getInstance().getBookBean();
                            data2.start_time = estimate.start_time;
                            data2.end_time = estimate.end_time;
                            if (StringUtils.isEmpty(data2.address)) {
                                addressBookText.setText(defaultAddr);
                                data2.address = defaultAddr;
                            } else {
                                addressBookText.setText(data2.address);
                            }
                            BookOpenHelper.getInstance().setBookBean(data2);
                            restoreBookDisplay();
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(String strMsg) {
                // Called straight from the callback thread; setDefaultTime moves its own work to
                // the UI thread.
                setDefaultTime();
            }
        });
    }

    /**
     * Looks up the timezone for the bean's coordinates, putting LocalManager's position into the
     * bean first when they are missing. When the result differs from timezoneKey, or no key was
     * recorded, the times are re-estimated; otherwise the current times are kept and the cart is
     * saved. A failed lookup uses setDefaultTime.
     */
    private void fetchTimezone() {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null) {
            bean = new BookServiceBean();
        }
        if (StringUtils.isEmpty(bean.lat)) {
            bean.lat = "" + LocalManager.lat;
        }
        if (StringUtils.isEmpty(bean.lng)) {
            bean.lng = "" + LocalManager.lng;
        }
        BookOpenHelper.getInstance().setBookBean(bean);
        new BookSessionModelImpl().getTimezoneByLatlng(BookOpenHelper.getInstance().getBookBean().lat, BookOpenHelper.getInstance().getBookBean().lng, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                // This updates the shared bean on the UI thread. The comparison below
                // therefore reads the just-stored timezone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BookServiceBean rec = BookOpenHelper.getInstance().getBookBean();
                        // The bean may have been cleared, for example by onDestroy, before the
                        // reply arrives; the result is then dropped.
                        if (rec == null) {
                            return;
                        }
                        rec.target_timezone = (String) data;
                        BookOpenHelper.getInstance().setBookBean(rec);
                        if (StringUtils.isEmpty(timezoneKey) || !timezoneKey.equals(rec.target_timezone)) {
                            estimatePeriodTime();
                        } else {
                            saveBookCart(false);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultTime();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.shareInstance().cleanBookActivities();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestGPS() {
        if (!DeviceUtils.isOPen(BookASessionActivity1.this)) {
            if (!DeviceUtils.isOPen(BookASessionActivity1.this)) {
                isVersionBelow(getString(R.string.str_open_gps_content));
            }
        }
    }
}
