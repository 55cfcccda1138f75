/*
 * Runs the first booking step: the user picks a location on a map, an optional address detail, and
 * start and end times. The map is Google Maps when Play services are available, otherwise the AMap
 * 2D map. Every handler reads the shared BookServiceBean from the BookOpenHelper singleton,
 * changes it and writes it back, and saveBookCart sends it to the server under a sid kept in
 * shared preferences. Showing the fragment loads any saved cart, which either opens a
 * restore-or-discard alert or starts the chain fetchTimezone → estimatePeriod (refreshDefaultTime
 * on failure) → restoreBookInfo → updatePeriodTimes → saveBookCart. The flags needLocationInfo and
 * resultReturned stop location callbacks and cart reloads from overwriting what the user picked.
 */
package com.prirelor.translator.pad.book;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirelor.translator.activity.booksession.BookOpenHelper;
import com.prirelor.translator.activity.booksession.MapLocationActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.map.MapInterface;
import com.prirelor.translator.mvp.bean.BookPeriodTimeBean;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.SearchAddressFragment;
import com.prirelor.translator.pad.UserInfoEditFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
import org.xutils.x;

/**
 * Layout-injected fragment that listens to map, location and pad back-stack callbacks. It can
 * receive picker results two ways: through onActivityResult when an activity was started, or
 * through onClickItemListener when a sibling fragment switched in by CustomerMenuActivity returns
 * data.
 */
@ContentView(R.layout.activity_book_asession1)
public class BookASessionFragment1 extends BaseFragment implements OnMapReadyCallback, BaseActivity.LocationBookRequestListener, GaodeMapManager.GaodeLocationChangeListener, MapInterface, PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Request codes 1–6 name the picker a result comes from. They are matched in onActivityResult
     * and also read from the "resultCode" extra that onClickItemListener gets from sibling
     * fragments.
     */
    private static final int REQUEST_SEARCH_ADDRESS = 1;

    private static final int REQUEST_ADDR_DETAIL = 2;

    /**
     * Codes 3 and 4 only pick which map started MapLocationActivity; both are handled by
     * handleMapPickResult.
     */
    private static final int REQUEST_GOOGLE_MAP_PICK = 3;

    private static final int REQUEST_GAODE_MAP_PICK = 4;

    /**
     * Picking a start time also resets the end time to one hour later; picking an end time changes
     * only the end.
     */
    private static final int REQUEST_START_TIME = 5;

    private static final int REQUEST_END_TIME = 6;

    /**
     * Exactly one of the two map containers is made visible, chosen in onActivityCreated.
     */
    @ViewInject(R.id.rl_book_map_google)
    private RelativeLayout rlGoogleMap;

    @ViewInject(R.id.rl_book_map_gaode)
    private RelativeLayout rlGaodeMap;

    /**
     * AMap MapView whose lifecycle calls this fragment forwards by hand. It is null-checked
     * everywhere except onDestroy.
     */
    @ViewInject(R.id.map_book_gaode)
    private MapView mapGaode;

    @ViewInject(R.id.tv_book_session1_address)
    private TextView tvAddress;

    @ViewInject(R.id.tv_book_session1_start_time)
    private TextView tvStartTime;

    @ViewInject(R.id.tv_book_session1_end_time)
    private TextView tvEndTime;

    @ViewInject(R.id.tv_book_session1_addr_detail)
    private TextView tvAddrDetail;

    /**
     * Shows the date part of a DateUtils.showTime string; the matching time view shows the
     * remaining tokens.
     */
    @ViewInject(R.id.tv_book_session_start_ymd)
    private TextView tvStartYmd;

    @ViewInject(R.id.tv_book_session_end_ymd)
    private TextView tvEndYmd;

    /**
     * Holds one inflated row per day. It is visible only when the booking spans more than 24
     * hours.
     */
    @ViewInject(R.id.ly_book_assession1_days_item)
    private LinearLayout lyDaysItem;

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout layoutLeftMenu;

    /**
     * Taken from mapGaode in initGaodeMap; it stays null on the Google path.
     */
    private AMap aMap;

    /**
     * Set only in onMapReady, so it is null until the async map load finishes.
     */
    private GoogleMap googleMap;

    /**
     * Holds only the GPS alert. showOrderExistsAlert checks it so the order alert is not stacked
     * over a visible GPS alert.
     */
    private PrirelorAlertViewNew alertView;

    //是否悬停获取位置信息
    private boolean needLocationInfo = true;

    //拉起GPS后，判断订单状态
    private boolean pendingOrderCheck = false;

    /**
     * Set as soon as any picker result arrives, except the location-settings return. Nothing in
     * this class sets it back to false, so after the first pick onResume and unhide no longer
     * reload the cart over the user's choices.
     */
    private boolean resultReturned = false;

    /**
     * Most recent address from the location callback. It refills the address when the cart is
     * cleared or when an estimate comes back without an address.
     */
    private String lastAddress = "";

    /**
     * True once a cart has loaded. Until then, location callbacks only update the bean and do not
     * save it.
     */
    private boolean hasBookCart = false;

    /**
     * Timezone captured just before the user changes the location. fetchTimezone compares the new
     * zone with it: equal means the chosen times still hold and the cart is only saved, while
     * different or empty means new times are estimated.
     */
    private String lastTimezone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the host activity with the booking activity list and routes the activity's GPS
        // requests to requestGPS.
        ActivityManager.shareInstance().addBookActivity(getActivity());
        setBookRequestListener(this);
        // Asks for location permission if it is missing. The GPS-off alert is shown only when
        // permission is already granted, because the permission result arrives later through the
        // activity.
        if (!DeviceUtils.checkLocationPermission()) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    PermissionRequestCode.PERMISSION_REQUEST_LOCATION_BOOK);
        } else {
            if (!DeviceUtils.isOPen(getActivity()))
                this.showGpsAlert(getString(R.string.str_open_gps_content));
        }
        // Arms a single existing-order check. The first successful cart load consumes it.
        pendingOrderCheck = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the @ContentView layout, fills the @ViewInject fields and binds the
        // @Event methods, so none of those views exist before this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.str_book_a_session));
        // Back in the title bar pops the pad back stack with the BACK_CREATE_BOOK1 marker instead
        // of finishing the activity.
        layoutLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK1);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Picks the map provider once; later marker updates repeat the same Play-services check so
        // they reach the map that was actually set up.
        if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
            initGoogleMap();
        } else {
            initGaodeMap(savedInstanceState);
        }

        // Binds the same back action through the activity's view hierarchy, looking the title bar
        // up by id from the activity.
        getActivity().findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_BOOK1);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The AMap MapView must receive onSaveInstanceState to keep its own state; the Google map
        // fragment handles this itself.
        if (mapGaode != null) {
            mapGaode.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapGaode != null) {
            mapGaode.onResume();
        }
        // Reloads the cart only until the first picker result. After that, a reload would replace
        // the user's picks with the server copy.
        if (!resultReturned)
            loadBookCart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again after a sibling fragment was switched in counts as a resume: the
        // AMap view is resumed and the cart is reloaded under the same resultReturned rule.
        if (!hidden) {
            if (mapGaode != null) {
                mapGaode.onResume();
            }
            if (!resultReturned)
                loadBookCart();
        }
    }

    private void initGaodeMap(Bundle savedInstanceState) {
        GaodeMapManager.getInstance(getActivity()).setMapListener(this);
        rlGoogleMap.setVisibility(View.GONE);
        rlGaodeMap.setVisibility(View.VISIBLE);
        // The MapView gets the saved state in onCreate before getMap is called, so the returned
        // map is already created and restored.
        mapGaode.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapGaode.getMap();
        }
        setGaodeMapClickListener();
        // Hides the built-in zoom buttons when the map returns UI settings.
        UiSettings ui = aMap.getUiSettings();
        if (ui != null) {
            ui.setZoomControlsEnabled(false);
        }
        // Map labels follow the device language: Chinese when DeviceUtils reports zh, English
        // otherwise.
        if (DeviceUtils.isZh(getActivity())) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
        // Registers this fragment for the manager's location callbacks, which feed LocalManager
        // and the address view.
        GaodeMapManager.getInstance(getActivity()).setGaodMoveListener(this);
    }

    private void initGoogleMap() {
        GoogleMapManager.getInstance(getActivity()).setMapListener(this);
        rlGaodeMap.setVisibility(View.GONE);
        rlGoogleMap.setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The Google map fragment is looked up in the activity's fragment manager. If it is not
        // found, getMapAsync is never called and the Google map stays null.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_book_google);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Turns any tap on the Google map into a full-screen location picker. The picker returns
     * through onActivityResult with REQUEST_GOOGLE_MAP_PICK.
     */
    private void setGoogleMapClickListener() {
        if (googleMap != null) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    // Captures the current zone before the pick: target_timezone when set, else
                    // timezone, or "" when there is no bean. Example: target_timezone "" and
                    // timezone "X" give lastTimezone "X".
                    lastTimezone = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
                    Logger.e("googleClick-----lat: " + (bean == null ? null : bean.lat) + "---lng: " + (bean == null ? null : bean.lng));
                    Intent intent = new Intent(getActivity(), MapLocationActivity.class);
                    // The picker is seeded with the current point and address only when both lat
                    // and lng are non-empty; otherwise it opens with no starting position.
                    if (BookOpenHelper.getInstance().getBookBean() != null && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lat)
                            && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lng)) {
                        intent.putExtra("lat", BookOpenHelper.getInstance().getBookBean().lat);
                        intent.putExtra("lng", BookOpenHelper.getInstance().getBookBean().lng);
                        intent.putExtra("address", BookOpenHelper.getInstance().getBookBean().address);
                    }
                    startActivityForResult(intent, REQUEST_GOOGLE_MAP_PICK);
                }
            });
        }
    }

    /**
     * AMap version of the tap-to-pick flow. It uses the maps2d LatLng type and
     * REQUEST_GAODE_MAP_PICK.
     */
    private void setGaodeMapClickListener() {
        if (aMap != null) {
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    lastTimezone = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
                    Logger.e("gaodeClick222-----lat: " + (bean == null ? null : bean.lat) + "---lng: " + (bean == null ? null : bean.lng));
                    Intent intent = new Intent(getActivity(), MapLocationActivity.class);
                    if (BookOpenHelper.getInstance().getBookBean() != null && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lat)
                            && !StringUtils.isEmpty(BookOpenHelper.getInstance().getBookBean().lng)) {
                        intent.putExtra("lat", BookOpenHelper.getInstance().getBookBean().lat);
                        intent.putExtra("lng", BookOpenHelper.getInstance().getBookBean().lng);
                        intent.putExtra("address", BookOpenHelper.getInstance().getBookBean().address);
                    }
                    startActivityForResult(intent, REQUEST_GAODE_MAP_PICK);
                }
            });
        }
    }

    @Event(R.id.tv_book_session1_address)
    private void onClickSearchAddressListener(View view) {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        // Captures the zone before the search so fetchTimezone can tell whether the new address
        // moved into another timezone.
        lastTimezone = bean == null ? "" : (StringUtils.isEmpty(bean.target_timezone) ? bean.timezone : bean.target_timezone);
        // The search starts from the address currently shown; its result comes back with
        // REQUEST_SEARCH_ADDRESS through the callback registered below.
        SearchAddressFragment searchAddressFragment = SearchAddressFragment.newInstance(tvAddress.getText().toString());
        searchAddressFragment.setOnClickBackListener(this);
        ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, searchAddressFragment);
    }

    @Event(R.id.tv_book_session1_addr_detail)
    private void onClickAddrDetailListener(View view) {
        // Opens the text editor with the current detail text, so editing starts from what is
        // shown. The result comes back under "content".
        UserInfoEditFragment userInfoEditFragment = UserInfoEditFragment.newInstance(2, false, tvAddrDetail.getText().toString(), "addr_detail");
        userInfoEditFragment.setOnClickEditListener(this);
        ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, userInfoEditFragment);
    }

    @Event(R.id.rl_book_session1_start_time)
    private void onClickStartTimeListener(View view) {
        Logger.e("click-----start: " + BookOpenHelper.getInstance().getBookBean().start_time + "---end: " + BookOpenHelper.getInstance().getBookBean().end_time);
        // true opens the calendar in start-time mode. The shared bean is passed so the picker sees
        // the current times and target timezone.
        CalendarPickerFragment calendarPickerFragment = CalendarPickerFragment.newInstance(true, BookOpenHelper.getInstance().getBookBean());
        calendarPickerFragment.setOnClickPadListener(this);
        ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, calendarPickerFragment);
        // Plays the slide-up animation through the activity, although the picker is a fragment
        // switch.
        getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.ll_book_session1_end_time)
    private void onClickEndTimeListener(View view) {
        // false opens the same calendar in end-time mode.
        CalendarPickerFragment calendarPickerFragment = CalendarPickerFragment.newInstance(false, BookOpenHelper.getInstance().getBookBean());
        calendarPickerFragment.setOnClickPadListener(this);
        ((CustomerMenuActivity) getActivity()).switchFragment(((CustomerMenuActivity) getActivity()).mContent, calendarPickerFragment);
        getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Event(R.id.btn_book_session1_next)
    private void onClickNextListener(View view) {
        // Checks run in order: address present, then the time rules. Only when both pass is the
        // cart saved and the next step opened.
        if (StringUtils.isEmpty(tvAddress.getText().toString())) {
            DeviceUtils.showShortToast(getActivity(), getString(R.string.str_select_book_address));
        } else {
            String toastStr = validateBookTime();
            if (!StringUtils.isEmpty(toastStr)) {
                DeviceUtils.showShortToast(getActivity(), toastStr);
            } else {
                // isNext true shows the loading view and moves to step two once the save returns,
                // whether it succeeded or failed.
                saveBookCart(true);
            }
        }
    }

    /**
     * 校验预约时间
     */
    private String validateBookTime() {
        // Returns "" when the times are acceptable and when there is no bean at all; otherwise it
        // returns the message for the first rule that fails. Times are whole seconds stored as
        // strings.
        String toastStr = "";
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null) {
            toastStr = "";
        } else if (StringUtils.isEmpty(bean.start_time)) {
            toastStr = getString(R.string.str_select_start_time);
        } else if (StringUtils.isEmpty(bean.end_time)) {
            toastStr = getString(R.string.str_select_end_time);
        } else {
            long nowStamp = (new Date(System.currentTimeMillis())).getTime() / 1000;//获得系统时间戳
            long startStamp = 0;
            if (!StringUtils.isEmpty(bean.start_time))
                startStamp = Long.parseLong(bean.start_time);//获得开始时间戳
            long endStamp = 0;
            if (!StringUtils.isEmpty(bean.end_time))
                endStamp = Long.parseLong(bean.end_time);//获得结束时间戳
            // Integer minutes of lead time. Example: now 1000 s and start 2800 s give 30 and pass,
            // while start 2770 s gives 29 and is rejected.
            long mins = (startStamp - nowStamp) / 60;
            if (mins < 30) {//开始时间必须比当前时间晚至少30分钟
                toastStr = getString(R.string.str_start_time_advance);
            } else if ((endStamp - startStamp) / 60 < 0) {//结束时间必须大于开始时间
                toastStr = getString(R.string.str_time_limit);
            } else if ((endStamp - startStamp) / 60 < 30) {
                toastStr = getString(R.string.str_start_hour);
            }
        }
        return toastStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except the location-settings return stops live location from overwriting
        // the address and blocks later cart reloads. Code 10 is the one showGpsAlert uses for the
        // settings screen.
        if (requestCode != 10) {
            resultReturned = true;
            needLocationInfo = false;
        }
        switch (requestCode) {
            // Returning from the location settings only re-enables the flow; the next resume
            // reloads the cart, and pendingOrderCheck decides whether to re-prompt.
            case 10://打开GPS
                break;
            case REQUEST_SEARCH_ADDRESS:
                handleSearchResult(data);
                break;
            case REQUEST_ADDR_DETAIL:
                handleAddrDetailResult(data);
                break;
            case REQUEST_GOOGLE_MAP_PICK:
            case REQUEST_GAODE_MAP_PICK:
                handleMapPickResult(data);
                break;
            case REQUEST_START_TIME:
            case REQUEST_END_TIME:
                handlePickTime(requestCode, data);
                break;
            default:
                break;
        }
    }

    //选取或搜索的地址
    private void handleSearchResult(Intent data) {
        if (data != null) {
            // Reads the picked suggestion; a missing extra leaves the screen and the bean
            // unchanged.
            CityStateCountrySuggestBean addressBean = (CityStateCountrySuggestBean) data.getSerializableExtra("address");
            BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
            // With no shared bean a fresh one is filled, so a search works before any cart has
            // loaded.
            if (bean == null)
                bean = new BookServiceBean();
            //更新搜索的地址
            if (addressBean != null) {
                needLocationInfo = false;
                tvAddress.setText(addressBean.desc);
                // Country, city, coordinates and marker change only when both coordinates are
                // non-zero. Example: lat 0.0 with lng 12.5 updates just the address text and keeps
                // the old point.
                if (0.0 != addressBean.lat && 0.0 != addressBean.lng) {
                    bean.country = addressBean.country;
                    bean.city = addressBean.city;
                    bean.address = tvAddress.getText().toString();
                    // The detail text is copied from the view together with the address, so the
                    // two stay paired in the bean.
                    bean.target_address = tvAddrDetail.getText().toString();
                    bean.lat = "" + addressBean.lat;
                    bean.lng = "" + addressBean.lng;
                    Logger.e("search-----lat: " + addressBean.lat + "---lng: " + addressBean.lng);

                    if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                        GoogleMapManager.getInstance(getActivity(), googleMap).showGoogleMarkers(true, addressBean.lat, addressBean.lng);
                    } else {
                        GaodeMapManager.getInstance(getActivity(), aMap).showGaodeMarkers(true, addressBean.lat, addressBean.lng);
                    }
                } else {
                    bean.address = tvAddress.getText().toString();
                }
                BookOpenHelper.getInstance().setBookBean(bean);
                // Runs after the bean is written back so the timezone lookup uses the new
                // coordinates.
                fetchTimezone();
            }
        }
    }

    //详细地址
    private void handleAddrDetailResult(Intent data) {
        if (data != null) {
            String addrDetail = data.getStringExtra("content");
            BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
            if (bean == null)
                bean = new BookServiceBean();
            bean.target_address = addrDetail;
            // A bean whose lat and lng are both the exact string "0" gets the device's last known
            // position, so the timezone lookup has a real point.
            if ("0".equals(bean.lat) && "0".equals(bean.lng)) {
                bean.lat = "" + LocalManager.lat;
                bean.lng = "" + LocalManager.lng;
            }
            BookOpenHelper.getInstance().setBookBean(bean);
            // A null or empty "content" clears the detail view instead of showing "null".
            if (!StringUtils.isEmpty(addrDetail)) {
                tvAddrDetail.setText(addrDetail);
            } else {
                tvAddrDetail.setText("");
            }
            // Looks the timezone up again; an unchanged zone just saves the cart, a changed zone
            // estimates new times.
            fetchTimezone();
        }
    }

    //地图选取地址
    private void handleMapPickResult(Intent data) {
        if (data != null) {
            // Missing extras default to 0. A 0 in either coordinate discards the whole pick,
            // including its address text.
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String address = data.getStringExtra("address");
            //更新搜索的地址
            if (0.0 != lat && 0.0 != lng) {
                // Stops live location from replacing the picked address.
                needLocationInfo = false;
                tvAddress.setText(address);
                BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                if (bean == null)
                    bean = new BookServiceBean();
                bean.address = address;
                bean.lat = "" + lat;
                bean.lng = "" + lng;
                BookOpenHelper.getInstance().setBookBean(bean);

                Logger.e("handleClickMap-----lat: " + lat + "---lng: " + lng);

                if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                    GoogleMapManager.getInstance(getActivity(), googleMap).showGoogleMarkers(true, lat, lng);
                } else {
                    GaodeMapManager.getInstance(getActivity(), aMap).showGaodeMarkers(true, lat, lng);
                }

                //根据经纬度获取时区，然后再获取预约时间
                fetchTimezone();
            }
        }
    }

    //选择的开始或结束时间
    private void handlePickTime(int requestCode, Intent data) {
        if (data != null) {
            try {
                // The picker returns milliseconds; the bean stores seconds. Example: 7,200,000 ms
                // becomes start "7200" and a default end "10800".
                long timeStamp = data.getLongExtra("selectTime", 0);
                Logger.e("handlePickTime-----timeStamp: " + timeStamp);
                if (0 != timeStamp) {
                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    if (bean == null)
                        bean = new BookServiceBean();
                    if (requestCode == REQUEST_START_TIME) {
                        //设置开始时间
                        bean.start_time = "" + timeStamp / 1000;
                        //获取结束时间，默认加1小时
                        bean.end_time = "" + (timeStamp / 1000 + 60 * 60);
                        // showTime is formatted in the booking's target timezone and split on
                        // spaces. Tokens 0–1 go to the date view and tokens 2–4 to the time view.
                        String[] times = DateUtils.showTime(getActivity(), bean.start_time, bean.target_timezone).split(" ");
                        if (times.length > 3) {
                            tvStartYmd.setText(times[0] + " " + times[1]);
                            tvStartTime.setText(times[2] + " " + times[3] + "\n" + times[4]);
                        }

                        String[] endTimes = DateUtils.showTime(getActivity(), bean.end_time, bean.target_timezone).split(" ");
                        if (endTimes.length > 3) {
                            tvEndYmd.setText(endTimes[0] + " " + endTimes[1]);
                            tvEndTime.setText(endTimes[2] + " " + endTimes[3] + "\n" + endTimes[4]);
                        }
                    } else {
                        //选择的结束时间
                        bean.end_time = "" + timeStamp / 1000;
                        String[] endTimes = DateUtils.showTime(getActivity(), bean.end_time, bean.target_timezone).split(" ");
                        if (endTimes.length > 3) {
                            tvEndYmd.setText(endTimes[0] + " " + endTimes[1]);
                            tvEndTime.setText(endTimes[2] + " " + endTimes[3] + "\n" + endTimes[4]);
                        }
                    }
                    // Written back before updatePeriodTimes because that method reads the shared
                    // bean.
                    BookOpenHelper.getInstance().setBookBean(bean);
                    BookServiceBean bean1 = BookOpenHelper.getInstance().getBookBean();
                    Logger.e("bean1-----start: " + bean1.start_time + "---end: " + bean1.end_time);

                    // Rebuilds the per-day rows for the new range and saves the cart.
                    updatePeriodTimes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新预约时间
     */
    private void updatePeriodTimes() {
        //计算时间间隔
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean != null && !StringUtils.isEmpty(bean.start_time) && !StringUtils.isEmpty(bean.end_time)) {
            // Start and end are parsed as floats, and the hour span is rounded half-up to two
            // decimals. Example: 0 and 5400 give 1.50 hours.
            float start = Float.parseFloat(bean.start_time);
            float end = Float.parseFloat(bean.end_time);
            float duration = (end - start) / 3600;
            //注意：保留2位小数
            BigDecimal b1 = new BigDecimal(duration);
            duration = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            Logger.e("--------duration: " + duration);
            // Up to and including 24.00 hours counts as one day: the day list is hidden, any old
            // per-day periods are cleared, and the cart is saved.
            if (duration <= 24) {
                lyDaysItem.setVisibility(View.GONE);
                if (bean.period_time != null)
                    bean.period_time.clear();
                saveBookCart(false);
            } else {
                // splitTime breaks the range into one string per day in the target timezone.
                List<String> dates = DateUtils.splitTime(getActivity(), bean.start_time, bean.end_time, bean.target_timezone);
                if (dates != null && dates.size() > 0) {
                    lyDaysItem.setVisibility(View.VISIBLE);
                    // Old rows and old periods are dropped first, so repeated picks never add to a
                    // previous split.
                    lyDaysItem.removeAllViews();
                    if (bean.period_time != null)
                        bean.period_time.clear();
                    bean.period_time = new ArrayList<>();
                    for (int i = 0; i < dates.size(); i++) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_select_many_days, null);
                        TextView tvDateStart = (TextView) view.findViewById(R.id.tv_item_book_select_days_start);
                        TextView tvTimeStart = (TextView) view.findViewById(R.id.tv_item_book_select_time_start);
                        TextView tvDateEnd = (TextView) view.findViewById(R.id.tv_item_book_select_day_end);
                        TextView tvTimeEnd = (TextView) view.findViewById(R.id.tv_item_book_select_time_end);
                        String item = dates.get(i);
                        BookPeriodTimeBean timeBean = new BookPeriodTimeBean();
                        // Each day string is expected as "<start>-<end>", each side
                        // "<date>,<time>". An item without a "-" still gets a blank row but adds
                        // no period entry.
                        if (!StringUtils.isEmpty(item) && item.contains("-") && item.split("-").length > 1) {
                            String[] time = item.split("-");
                            //Start time
                            if (!StringUtils.isEmpty(time[0]) && time[0].contains(",") && time[0].split(",").length > 1) {
                                // When the date part has more than two space-separated tokens,
                                // tokens 1 and 2 are shown; otherwise the whole date part is
                                // shown.
                                String[] startParts = time[0].split(",")[0].split(" ");
                                if (startParts.length > 2) {
                                    tvDateStart.setText(startParts[1] + " " + startParts[2]);
                                } else {
                                    tvDateStart.setText(time[0].split(",")[0]);
                                }
                                tvTimeStart.setText(this.getString(R.string.str_book_time_from, time[0].split(",")[1]));
                                Logger.e("-------time[0]: " + time[0] + "------noWeek: " + DateUtils.stringToTimeStampNoWeek(getActivity(), time[0].replace(",", " "), bean.target_timezone));
                                // The comma becomes a space so DateUtils can parse the date and
                                // time together in the target timezone into the period's start
                                // timestamp.
                                timeBean.start_time = "" + DateUtils.stringToTimeStampNoWeek(getActivity(), time[0].replace(",", " "), bean.target_timezone);
                            }
                            //End time
                            if (!StringUtils.isEmpty(time[1]) && time[1].contains(",") && time[1].split(",").length > 1) {
                                String[] endParts = time[1].split(",")[0].split(" ");
                                if (endParts.length > 2) {
                                    tvDateEnd.setText(endParts[1] + " " + endParts[2]);
                                } else {
                                    tvDateEnd.setText(time[0].split(",")[0]);
                                }
                                tvTimeEnd.setText(this.getString(R.string.str_book_time_to, time[1].split(",")[1]));
                                Logger.e("-------time[1]: " + time[1] + "------noWeek: " + DateUtils.stringToTimeStampNoWeek(getActivity(), time[1].replace(",", " "), bean.target_timezone));
                                // The end timestamp of the day is parsed the same way as the
                                // start.
                                timeBean.end_time = "" + DateUtils.stringToTimeStampNoWeek(getActivity(), time[1].replace(",", " "), bean.target_timezone);
                            }
                            if (bean.period_time == null)
                                bean.period_time = new ArrayList<>();
                            bean.period_time.add(timeBean);
                        }
                        lyDaysItem.addView(view);
                    }
                    // Stored before saving so saveBookCart sends the new per-day periods.
                    BookOpenHelper.getInstance().setBookBean(bean);
                    saveBookCart(false);
                } else {
                    // An empty split hides the list and does not save.
                    lyDaysItem.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapGaode != null) {
            mapGaode.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapGaode.onDestroy();
        // Clears the shared bean when the screen goes away. Timezone callbacks that arrive later
        // find null and stop.
        BookOpenHelper.getInstance().setBookBean(null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Disables the my-location layer and the compass; the fragment places its own markers.
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // Taps are wired only after the map has loaded, so earlier taps open no picker.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setGoogleMapClickListener();
            }
        });
    }

    @Override
    public void getDetailAddress(final int mapType, final double mLatitude, final double mLongitude, final String address, long timeStamp) {
        // Location callbacks can arrive off the main thread, so view and bean updates are posted
        // to it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("gaodemove------getDetailAddress-----mIsNeedLocationInfo: " + needLocationInfo);
                // Ignored once the user has chosen an address, and ignored when no address text
                // came back.
                if (needLocationInfo && !StringUtils.isEmpty(address)) {
                    tvAddress.setText(address);
                    Logger.e("gaodemove------getDetailAddress-----lat: " + mLatitude + "---lng: " + mLongitude);

                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                    if (bean == null)
                        bean = new BookServiceBean();
                    // Zero coordinates keep the previous point, while the address, city and
                    // country are always taken from this update and LocalManager.
                    if (0.0 != mLatitude && 0.0 != mLongitude) {
                        bean.lat = "" + mLatitude;
                        bean.lng = "" + mLongitude;
                    }
                    bean.address = address;
                    bean.city = LocalManager.city;
                    bean.country = LocalManager.country;
                    BookOpenHelper.getInstance().setBookBean(bean);
                    lastAddress = address;
                    // Saves only after a cart has loaded at least once.
                    if (hasBookCart)
                        saveBookCart(false);
                }
            }
        });
    }

    @Override
    public void moveGaodeCamera(AMapLocation location) {
        // Only records the device position in LocalManager, and only while live location is
        // wanted. The timezone and estimate requests fall back to this position when the bean has
        // none.
        if (location != null && aMap != null && needLocationInfo) {
            Logger.e("gaodemove------moveGaodeCamera");
            LocalManager.lat = location.getLatitude();
            LocalManager.lng = location.getLongitude();
        }
    }

    private void refreshDefaultTime() {
        // The new thread immediately posts back to the main thread, so the defaults are computed
        // and shown there.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                            if (bean == null)
                                bean = new BookServiceBean();
                            if (StringUtils.isEmpty(bean.target_timezone)) {
                                // With no known target zone, the device's zone is used for both
                                // the calculation and the display.
                                bean.target_timezone = TimeZone.getDefault().getID();
                            }
                            // The default start is now plus 30 minutes, passed through DateUtils
                            // in the target zone, and the end is one hour later. Example: nowTime
                            // 3,600,000 ms gives "3600" and "7200". The 30-minute lead matches the
                            // minimum that validateBookTime enforces.
                            long nowTime = DateUtils.formatTimeToRoundNumber(getActivity(), System.currentTimeMillis() + 1000 * 60 * 30, bean.target_timezone);
                            bean.start_time = "" + (nowTime / 1000);
                            bean.end_time = "" + ((nowTime + 1000 * 60 * 60) / 1000);
                            String[] times = DateUtils.showTime(getActivity(), bean.start_time, bean.target_timezone).split(" ");
                            if (times.length > 3) {
                                tvStartYmd.setVisibility(View.VISIBLE);
                                tvStartYmd.setText(times[0] + " " + times[1]);
                                tvStartTime.setText(times[2] + " " + times[3] + "\n" + times[4]);
                            } else {
                                tvStartYmd.setVisibility(View.GONE);
                            }
                            //获取结束时间，默认加1小时
                            String[] endTimes = DateUtils.showTime(getActivity(), bean.end_time, bean.target_timezone).split(" ");
                            if (endTimes.length > 3) {
                                tvEndYmd.setVisibility(View.VISIBLE);
                                tvEndYmd.setText(endTimes[0] + " " + endTimes[1]);
                                tvEndTime.setText(endTimes[2] + " " + endTimes[3] + "\n" + endTimes[4]);
                            } else {
                                tvEndYmd.setVisibility(View.GONE);
                            }
                            // Stored without saving; the times reach the server on the next
                            // saveBookCart.
                            BookOpenHelper.getInstance().setBookBean(bean);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        timerThread.start();
    }

    /**
     * load book cart data
     */
    private void loadBookCart() {
        CustomerBean bean = UserCenter.defaultUserCenter().getCustomer();
        // Logged-in users load by account; otherwise the cart is looked up by the sid remembered
        // from the last save.
        if (bean != null && !StringUtils.isEmpty(bean.user_id))
            loadBookCartForUser();
        else
            loadBookCartBySid();
    }

    /**
     * fetch data by sid
     */
    private void loadBookCartBySid() {
        String sid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        // A missing sid is sent as "" rather than null.
        if(StringUtils.isEmpty(sid))
            sid = "";

        BookSessionModelImpl model = new BookSessionModelImpl();
        model.getBookCartBySid(sid, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // A null result leaves the shared bean null, and pendingOrderCheck stays
                        // armed for the next load.
                        BookServiceBean bookServiceBean = (BookServiceBean) data;
                        BookOpenHelper.getInstance().setBookBean(bookServiceBean);
                        if (BookOpenHelper.getInstance().getBookBean() != null) {
                            hasBookCart = true;
                            // Remembers the cart's sid for later saves and for loading by sid.
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                            //打开GPS，订单状态检测
                            if (pendingOrderCheck) {
                                pendingOrderCheck = false;
                                // is_new "0" marks a cart that is already in progress. The user is
                                // asked whether to restore it, and live location is paused so it
                                // cannot replace the saved address meanwhile.
                                if ("0".equals(BookOpenHelper.getInstance().getBookBean().is_new))
                                    //顾客有预约中的单
                                {
                                    // Taking the cart's own zone means a later fetchTimezone that
                                    // returns the same zone keeps the saved times.
                                    lastTimezone = bookServiceBean.target_timezone;
                                    needLocationInfo = false;
                                    showOrderExistsAlert(getString(R.string.str_have_order));
                                } else {
                                    // A new cart continues with live location and the timezone and
                                    // estimate chain.
                                    needLocationInfo = true;
                                    fetchTimezone();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // Without a cart the flow still continues from the device position.
                        needLocationInfo = true;
                        //流程继续
                        fetchTimezone();
                    }
                });
            }
        });
    }

    /**
     * fetch data by user_id
     */
    private void loadBookCartForUser() {
        // Same flow as the sid lookup, but the server identifies the cart by the logged-in user.
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.getBookCart(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        BookServiceBean bookServiceBean = (BookServiceBean) data;
                        BookOpenHelper.getInstance().setBookBean(bookServiceBean);
                        if (BookOpenHelper.getInstance().getBookBean() != null) {
                            hasBookCart = true;
                            LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                            //打开GPS，订单状态检测
                            if (pendingOrderCheck) {
                                pendingOrderCheck = false;
                                if ("0".equals(BookOpenHelper.getInstance().getBookBean().is_new))
                                //顾客有预约中的单
                                {
                                    lastTimezone = bookServiceBean.target_timezone;
                                    // As in the sid path, location updates are stopped here
                                    // before the alert so they can't overwrite the restored
                                    // address.
                                    needLocationInfo = false;
                                    showOrderExistsAlert(getString(R.string.str_have_order));
                                } else {
                                    needLocationInfo = true;
                                    fetchTimezone();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        needLocationInfo = true;
                        //流程继续
                        fetchTimezone();
                    }
                });
            }
        });
    }

    private void clearBookCartData() {
        // Nothing happens when no sid is stored, not even the loading view.
        String sid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        if (!StringUtils.isEmpty(sid)) {
            showAlertLoadingView();
            BookSessionModelImpl model = new BookSessionModelImpl();
            model.clearBookCart(sid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The local data is reset, then replaced by the bean the server
                            // returns for the cleared cart.
                            BookOpenHelper.getInstance().resetBookData();
                            needLocationInfo = true;
                            // An empty lastTimezone makes fetchTimezone always estimate new
                            // default times for the fresh cart.
                            lastTimezone = "";
                            BookOpenHelper.getInstance().setBookBean((BookServiceBean) data);
                            if (BookOpenHelper.getInstance().getBookBean() != null) {
                                LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                                //流程继续
                                fetchTimezone();
                                if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                                    // Moves the marker back to the device position, matching the
                                    // address restored below.
                                    GoogleMapManager.getInstance(getActivity()).showGoogleMarkers(true, LocalManager.lat, LocalManager.lng);
                                } else {
                                    GaodeMapManager.getInstance(getActivity()).showGaodeMarkers(true, LocalManager.lat, LocalManager.lng);
                                }
                                tvAddress.setText(StringUtils.isEmpty(lastAddress) ? "" : lastAddress);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String error) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // On failure the old cart stays in place and the server's error text
                            // is shown.
                            DeviceUtils.showShortToast(getActivity(), error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 顾客有预约中的单
     */
    private void showOrderExistsAlert(String alertMsg) {
        // Suppressed while the GPS alert is visible. Canceling that alert re-opens this one for
        // in-progress carts.
        if (alertView == null || !alertView.isShown()) {
            // Not cancelable, so the user must choose: Cancel discards the saved cart, OK restores
            // it.
            new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(alertMsg)
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(final PrirelorAlertViewNew dialog) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    needLocationInfo = true;
                                    //清除已有订单
                                    clearBookCartData();
                                }
                            });
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(final PrirelorAlertViewNew dialog) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    //恢复预约数据
                                    restoreBookInfo();
                                }
                            });
                        }
                    }).create().show();
        }
    }

    /**
     * show last save book model
     */
    private void restoreBookInfo() {
        try {
            BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
            if (bean != null) {
                // A saved address fills the view and stops live location from replacing it; an
                // empty one leaves location updates on.
                if (!StringUtils.isEmpty(bean.address)) {
                    needLocationInfo = false;
                    tvAddress.setText(bean.address);
                }
                if (!StringUtils.isEmpty(bean.target_address))
                    tvAddrDetail.setText(bean.target_address);

                Logger.e("search-----lat: " + bean.lat + "---lng: " + bean.lng);
                // The marker uses the saved coordinates, falling back to the device position for
                // whichever coordinate is empty.
                if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
                    GoogleMapManager.getInstance(getActivity(), googleMap).showGoogleMarkers(true, StringUtils.isEmpty(bean.lat) ? LocalManager.lat : Double.parseDouble(bean.lat), StringUtils.isEmpty(bean.lng) ? LocalManager.lng : Double.parseDouble(bean.lng));
                } else {
                    GaodeMapManager.getInstance(getActivity(), aMap).showGaodeMarkers(true, StringUtils.isEmpty(bean.lat) ? LocalManager.lat : Double.parseDouble(bean.lat), StringUtils.isEmpty(bean.lng) ? LocalManager.lng : Double.parseDouble(bean.lng));
                }

                String[] times = {};
                // With neither time saved, the timezone and estimate chain supplies times, and
                // estimatePeriod calls this method again with them filled.
                if (StringUtils.isEmpty(bean.start_time) && StringUtils.isEmpty(bean.end_time)) {
                    fetchTimezone();
                } else {
                    if (!StringUtils.isEmpty(bean.start_time)) {
                        times = DateUtils.showTime(getActivity(), bean.start_time, bean.target_timezone).split(" ");
                        if (times.length > 3) {
                            tvStartYmd.setVisibility(View.VISIBLE);
                            tvStartYmd.setText(times[0] + " " + times[1]);
                            tvStartTime.setText(times[2] + " " + times[3] + "\n" + times[4]);
                        } else {
                            tvStartYmd.setVisibility(View.GONE);
                        }
                    }
                    if (!StringUtils.isEmpty(bean.end_time)) {
                        // The end time is formatted and split the same way as the start.
                        times = DateUtils.showTime(getActivity(), bean.end_time, bean.target_timezone).split(" ");
                        if (times.length > 3) {
                            tvEndYmd.setVisibility(View.VISIBLE);
                            tvEndYmd.setText(times[0] + " " + times[1]);
                            tvEndTime.setText(times[2] + " " + times[3] + "\n" + times[4]);
                        } else {
                            tvEndYmd.setVisibility(View.GONE);
                        }
                    }
                    // Recomputes the per-day periods and saves the cart.
                    updatePeriodTimes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBookCart(final boolean isNext) {
        // The sid can be empty for a first save; the server's reply carries the sid, which is then
        // stored.
        String sid = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID);
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null)
            bean = new BookServiceBean();
        // Address and detail are filled from the views only when the bean lacks them, so values
        // already in the bean win.
        if (StringUtils.isEmpty(bean.address))
            bean.address = tvAddress.getText().toString();
        if (StringUtils.isEmpty(bean.target_address))
            bean.target_address = tvAddrDetail.getText().toString();
        BookOpenHelper.getInstance().setBookBean(bean);
        // Only the "next" save blocks the screen; background saves from time and location changes
        // run silently.
        if (isNext)
            showAlertLoadingView();
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.updateBookCart(sid, BookOpenHelper.getInstance().getBookBean(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The server's copy replaces the shared bean, so fields it fills in reach
                        // step two.
                        BookOpenHelper.getInstance().setBookBean((BookServiceBean) data);
                        LangUtils.saveStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_BOOK_UNPAY_SID, BookOpenHelper.getInstance().getBookBean().sid);
                        if (isNext) {
                            // getActivity can be null if the fragment detached while the request
                            // ran, in which case navigation is skipped.
                            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
                            if (ca != null) {
                                BookASessionFragment2 aSessionFragment2 = new BookASessionFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("book_info", BookOpenHelper.getInstance().getBookBean());
                                aSessionFragment2.setArguments(bundle);
                                ca.switchFragment(ca.mContent, aSessionFragment2);

                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String error) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // A failed save still moves to step two, carrying the local bean instead
                        // of a server copy.
                        if (isNext) {
                            CustomerMenuActivity ca = (CustomerMenuActivity) getActivity();
                            if (ca != null) {
                                BookASessionFragment2 aSessionFragment2 = new BookASessionFragment2();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("book_info", BookOpenHelper.getInstance().getBookBean());
                                aSessionFragment2.setArguments(bundle);
                                ca.switchFragment(ca.mContent, aSessionFragment2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * fetch estimate time
     */
    private void estimatePeriod() {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null)
            bean = new BookServiceBean();
        // Missing coordinates and zone get the device position and device timezone, so the
        // estimate request always has values.
        if (StringUtils.isEmpty(bean.lat))
            bean.lat = "" + LocalManager.lat;
        if (StringUtils.isEmpty(bean.lng))
            bean.lng = "" + LocalManager.lng;
        if (StringUtils.isEmpty(bean.target_timezone)) {
            bean.target_timezone = TimeZone.getDefault().getID();
        }
        BookOpenHelper.getInstance().setBookBean(bean);
        BookSessionModelImpl model = new BookSessionModelImpl();
        model.getEstimatedPeriodTime(BookOpenHelper.getInstance().getBookBean().lat,
                BookOpenHelper.getInstance().getBookBean().lng,
                BookOpenHelper.getInstance().getBookBean().target_timezone, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        // A null estimate does nothing, with no fallback to default times.
                        final BookServiceBean estimated = (BookServiceBean) data;
                        if (estimated != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
                                    bean.start_time = estimated.start_time;
                                    bean.end_time = estimated.end_time;
                                    // If the bean has no address, the last location address fills
                                    // both the view and the bean.
                                    if (StringUtils.isEmpty(bean.address)) {
                                        tvAddress.setText(lastAddress);
                                        bean.address = lastAddress;
                                    } else {
                                        tvAddress.setText(bean.address);
                                    }
                                    BookOpenHelper.getInstance().setBookBean(bean);
                                    // Renders the estimated times, which then go through
                                    // updatePeriodTimes and are saved.
                                    restoreBookInfo();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        // When the estimate fails, the local default of now plus 30 minutes,
                        // lasting one hour, is used.
                        refreshDefaultTime();
                    }
                });
    }

    private void fetchTimezone() {
        BookServiceBean bean = BookOpenHelper.getInstance().getBookBean();
        if (bean == null)
            bean = new BookServiceBean();
        // Empty coordinates are filled from the device position before the lookup and written
        // back, so later steps see the same point.
        if (StringUtils.isEmpty(bean.lat))
            bean.lat = "" + LocalManager.lat;
        if (StringUtils.isEmpty(bean.lng))
            bean.lng = "" + LocalManager.lng;
        BookOpenHelper.getInstance().setBookBean(bean);

        BookSessionModelImpl model = new BookSessionModelImpl();
        model.getTimezoneByLatlng(BookOpenHelper.getInstance().getBookBean().lat,
                BookOpenHelper.getInstance().getBookBean().lng, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        // Writes the bean on the main thread; a bean dropped meanwhile (screen
                        // destroyed) is left alone.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BookServiceBean bean1 = BookOpenHelper.getInstance().getBookBean();
                                if (bean1 == null)
                                    return;
                                // The result is expected to be the timezone id string.
                                bean1.target_timezone = (String) result;
                                BookOpenHelper.getInstance().setBookBean(bean1);
                                // Same zone as captured before the location change means the
                                // chosen times still hold, so the cart is only saved. Example:
                                // lastTimezone "" or a different id goes to estimatePeriod for new
                                // times.
                                if (!StringUtils.isEmpty(lastTimezone) && lastTimezone.equals(bean1.target_timezone))
                                    saveBookCart(false);
                                else {
                                    estimatePeriod();
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the timezone lookup fails, default times are computed in
                                // whatever zone the bean already has, or the device zone.
                                refreshDefaultTime();
                            }
                        });
                    }
                });
    }

    @Override
    public void requestGPS() {
        // Shows the GPS alert only while location services are reported off.
        if (!DeviceUtils.isOPen(getActivity()) && !DeviceUtils.isOPen(getActivity())) {
            showGpsAlert(getString(R.string.str_open_gps_content));
        }
    }

    private void showGpsAlert(String alertMsg) {
        // Stored in alertView so showOrderExistsAlert can tell when this alert is on screen.
        alertView = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(alertMsg)
                .setCancelable(false)
                .setLeftNobgButtonListener(getString(R.string.Cancel), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView dialog) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The order alert was held back while this alert showed, so
                                // canceling brings it up for an in-progress cart.
                                if (BookOpenHelper.getInstance().getBookBean() != null && "0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                                    showOrderExistsAlert(getString(R.string.str_have_order));
                                }
                            }
                        });
                    }
                })
                .setRightNoBgButtonListener(getString(R.string.str_open_permission), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView dialog) {
                        dialog.dismiss();
                        if (BookOpenHelper.getInstance().getBookBean() != null && "0".equals(BookOpenHelper.getInstance().getBookBean().is_new)) {
                            // Re-arms the existing-order check so the cart load after returning
                            // from settings asks about the saved cart again.
                            pendingOrderCheck = true;
                        }
                        //目标Intent Action定义为地址定位服务设置
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Code 10 makes onActivityResult leave resultReturned and needLocationInfo
                        // alone, so the return from settings reloads the cart.
                        startActivityForResult(intent, 10);
                    }
                }).create();
        alertView.show();
    }


    @Override
    public void onClickItemListener(Intent data) {
        Logger.e("-------onClickItemListener");
        if (data != null) {
            // Sibling fragments put the request code in the "resultCode" extra; a missing extra
            // reads -1 and is ignored.
            int reqCode = data.getIntExtra("resultCode", -1);
            if (reqCode > 0) {
                // As in onActivityResult: the unhide that follows must not reload the cart over the pick.
                resultReturned = true;
                // Only search, address detail and the two time pickers report through here; map
                // picks return through onActivityResult.
                switch (reqCode) {
                    case REQUEST_SEARCH_ADDRESS:
                        handleSearchResult(data);
                        break;
                    case REQUEST_ADDR_DETAIL:
                        handleAddrDetailResult(data);
                        break;
                    case REQUEST_START_TIME:
                        handlePickTime(reqCode, data);
                        break;
                    case REQUEST_END_TIME:
                        handlePickTime(reqCode, data);
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
