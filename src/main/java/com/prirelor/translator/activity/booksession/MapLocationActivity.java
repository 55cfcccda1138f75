/*
 * Lets the user pick a place on a map and return it, or follow the other party of a session as
 * they move toward a meeting point. In pick mode a fixed center marker marks the spot. Each time
 * the camera stops, the center is reverse geocoded, and the Done button returns the last
 * coordinates and address. In follow mode a Timer polls the other party's position and redraws
 * markers, distance, avatar and name. Google Maps is used when Play Services are available, and
 * the AMap 2D MapView otherwise. That same check is repeated wherever a map is touched, so it
 * decides which of googleMap and gaodeMap gets used. Shared state ties the callbacks together:
 * lastSearchTime discards stale geocode replies, addressPicked protects an address the user chose,
 * and initialMoveDone limits the first camera move to once.
 */
package com.prirelor.translator.activity.booksession;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.map.GoogleMapManager;
import com.prirelor.translator.map.MapUtils;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.usercenter.UserCenter;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The TYPE_SHOW_TRANS_MOVE extra picks one of two modes in onCreate: follow mode shows the bottom
 * panel and polls, and pick mode shows the center marker, the address bar and the Done button.
 */
@ContentView(R.layout.activity_map_location)
public class MapLocationActivity extends BaseActivity implements OnMapReadyCallback, GaodeMapManager.GaodeLocationChangeListener {
    /**
     * TYPE_ADDRESS, TYPE_LAT and TYPE_LNG serve as keys both for the incoming intent and for the
     * result intent. On input, lat and lng are read as strings; in the result they are written as
     * doubles, so a caller must read them back with getDoubleExtra.
     */
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_LAT = "lat";
    public static final String TYPE_LNG = "lng";
    public static final String TYPE_TRANSLATOR_INFO = "translator_info";
    public static final String TYPE_SHOW_TRANS_MOVE = "show_trans_move";
    /**
     * Request codes matched in onActivityResult to route the returned bean to the right handler.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_SEARCH_LOCATION = 2;

    @ViewInject(R.id.rl_map_location_google)
    private RelativeLayout googleLayout;
    @ViewInject(R.id.rl_map_location_gaode)
    private RelativeLayout gaodeLayout;
    @ViewInject(R.id.map_location_gaode)
    private MapView mapView;
    @ViewInject(R.id.tv_map_location_search_addr)
    private TextView addressText;
    @ViewInject(R.id.ly_map_location_loading)
    private LinearLayout loadingLayout;
    @ViewInject(R.id.iv_map_location)
    private ImageView centerMarker;
    @ViewInject(R.id.rl_map_location_address)
    private RelativeLayout addressLayout;
    @ViewInject(R.id.ly_map_location_bottom_move)
    private LinearLayout bottomMoveLayout;

    @ViewInject(R.id.iv_map_location_bottom_head)
    private RoundImageView headImage;
    @ViewInject(R.id.tv_map_location_bottom_name)
    private TextView nameText;
    @ViewInject(R.id.tv_map_location_bottom_rate)
    private RatingBar rateBar;
    @ViewInject(R.id.tv_map_location_bottom_distance)
    private TextView distanceText;

    /**
     * Only one of googleMap and gaodeMap is assigned, depending on the Play Services check in
     * onCreate.
     */
    private GoogleMap googleMap;
    private AMap gaodeMap;
    /**
     * Time in milliseconds of the latest reverse geocode request; each reply carries the time of
     * its own request and is ignored if that is older.
     */
    private long lastSearchTime;
    /**
     * Starting coordinates from the intent, with 0 meaning none was given; a 0/0 pair makes the
     * first camera move fall back to the device position.
     */
    private double initialLat;
    private double initialLng;
    private String initialAddress;
    /**
     * Values returned by Done; until a geocode reply or a picked result sets them they stay 0.0,
     * 0.0 and null.
     */
    private double selectedLat;
    private double selectedLng;
    private String selectedAddress;
    /**
     * True while the address text came from the user (intent or search) rather than from a
     * geocode; it keeps the camera-move handlers from blanking the text, and the next accepted
     * geocode clears it.
     */
    private boolean addressPicked = false;
    private LbsUserInfo translatorInfo;
    private boolean showTranslatorMove = false;
    /**
     * Set by whichever of moveGaodeCamera or onMapReady runs first, so the initial camera move or
     * marker setup happens only once.
     */
    private boolean initialMoveDone = false;
    /**
     * Tick counter for the polling Timer; see the comment in startTranslatorPolling for how the
     * start value 4 times the first request.
     */
    private int pollCount = 4;
    private Timer pollTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_book_a_session));
        showTranslatorMove = getIntent().getBooleanExtra(TYPE_SHOW_TRANS_MOVE, false);
        translatorInfo = (LbsUserInfo) getIntent().getSerializableExtra(TYPE_TRANSLATOR_INFO);
        // An empty or missing extra gives 0, which counts as unset; a non-numeric string makes
        // Double.parseDouble throw NumberFormatException here.
        initialLat = StringUtils.isEmpty(getIntent().getStringExtra(TYPE_LAT)) ? 0 : Double.parseDouble(getIntent().getStringExtra(TYPE_LAT));
        initialLng = StringUtils.isEmpty(getIntent().getStringExtra(TYPE_LNG)) ? 0 : Double.parseDouble(getIntent().getStringExtra(TYPE_LNG));
        initialAddress = getIntent().getStringExtra(TYPE_ADDRESS);

        // Follow mode hides the picker UI and the Done button; the avatar and rating stay hidden
        // until the first poll reply shows them.
        if (showTranslatorMove) {
            centerMarker.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            bottomMoveLayout.setVisibility(View.VISIBLE);
            headImage.setVisibility(View.GONE);
            rateBar.setVisibility(View.GONE);
            findViewById(R.id.btn_done).setVisibility(View.GONE);
            startTranslatorPolling();
        } else {
            centerMarker.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            bottomMoveLayout.setVisibility(View.GONE);
            // A preset address is shown at once instead of the loading row, and addressPicked
            // keeps it from being replaced by the geocode that follows the first camera move.
            if (!StringUtils.isEmpty(initialAddress)) {
                addressPicked = true;
                loadingLayout.setVisibility(View.GONE);
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(initialAddress);
            }
            findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.btn_done)).setText(getString(R.string.save));
        }
        // With Play Services the Google fragment is shown and its map requested; otherwise the
        // AMap view is set up straight away.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) { // Google
            hideKeyboard();
        } else { // 高德地图
            initGaodeMap(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView needs the activity's lifecycle forwarded to it; the Google fragment
        // handles its own.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 显示 Google 地图并异步加载
     */
    private void hideKeyboard() {
        // Swaps the layouts so that only the Google map container shows, then asks the fragment
        // for its map; onMapReady gets it later on the main thread.
        gaodeLayout.setVisibility(View.GONE);
        googleLayout.setVisibility(View.VISIBLE);
        ((SupportMapFragment) (getSupportFragmentManager().findFragmentById(R.id.map_location_google))).getMapAsync(this);
    }

    private void initGaodeMap(Bundle savedInstanceState) {
        gaodeLayout.setVisibility(View.VISIBLE);
        googleLayout.setVisibility(View.GONE);
        // The AMap MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        if (gaodeMap == null) {
            gaodeMap = mapView.getMap();
        }
        UiSettings uiSettings = gaodeMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(false);
        }
        // The map labels follow the device language: Chinese when DeviceUtils.isZh reports it,
        // English otherwise.
        if (DeviceUtils.isZh(this)) {
            gaodeMap.setMapLanguage("zh_cn");
        } else {
            gaodeMap.setMapLanguage("en");
        }
        // Registers this activity to get device location fixes in moveGaodeCamera, which makes the
        // first camera move on this path.
        GaodeMapManager.getInstance(this).setGaodMoveListener(this);
        // These listeners are installed in both modes, so on the AMap path reverse geocoding also
        // runs in follow mode.
        gaodeMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // While the camera moves, the address is blanked and the loading row shown, unless
                // addressPicked protects the text the user chose.
                MapLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!addressPicked) {
                            addressText.setText("");
                            loadingLayout.setVisibility(View.VISIBLE);
                            addressText.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
                MapLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the camera settles, the loading row is hidden and the address of
                        // the new center is looked up through MapUtils.doSearchAddress.
                        loadingLayout.setVisibility(View.GONE);
                        addressText.setVisibility(View.VISIBLE);
                        if (cameraPosition != null && cameraPosition.target != null) {
                            final double latitude = cameraPosition.target.latitude;
                            final double longitude = cameraPosition.target.longitude;
                            Logger.e("------lat: " + latitude + "---lng: " + longitude);
                            // The new timestamp is stored before the request is sent, so any reply
                            // still pending from an earlier stop fails the tag check below.
                            lastSearchTime = System.currentTimeMillis();
                            MapUtils.doSearchAddress(MapLocationActivity.this, latitude, longitude, lastSearchTime, new MapUtils.OnGoogleMapLocationListener() {
                                @Override
                                public void onGoogleSearched(final String address, final long tag) {
                                    MapLocationActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (tag >= lastSearchTime && !StringUtils.isEmpty(address)) {
                                                selectedLat = latitude;
                                                selectedLng = longitude;
                                                // Same rule as on the Google path: the first geocode
                                                // after a pick keeps the picked text and clears the
                                                // flag. A reply older than the latest search is
                                                // dropped.
                                                if (addressPicked) {
                                                    addressPicked = false;
                                                    selectedAddress = addressText.getText().toString();
                                                } else {
                                                    selectedAddress = address;
                                                    addressText.setText(address);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the search screen; its pick comes back under REQUEST_SEARCH_LOCATION with the key
     * "searchlocation".
     */
    @Event(R.id.tv_map_location_search_addr)
    private void onClickSearchAddrListener(View view) {
        Intent intent = new Intent(MapLocationActivity.this, SearchLocationActivity.class);
        startActivityForResult(intent, REQUEST_SEARCH_LOCATION);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example after backing out of the search screen, is ignored;
        // resultCode itself is not checked.
        if (data != null) {
            if (requestCode == REQUEST_ADDRESS) {
                handleAddressResult(requestCode, resultCode, data);
            } else if (requestCode == REQUEST_SEARCH_LOCATION) {
                handleSearchLocationResult(requestCode, resultCode, data);
            }
        }
    }

    private void handleAddressResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            CityStateCountrySuggestBean bean = (CityStateCountrySuggestBean) data.getSerializableExtra(TYPE_ADDRESS);
            if (bean != null) {
                // Here coordinates count only when both are non-zero. For example, lat 0 and lng
                // 30 shows bean.address and leaves the camera and the selection as they were.
                if (0D != bean.lat && 0D != bean.lng) {
                    addressText.setText(bean.desc);
                    //设置定位点
                    selectedLat = bean.lat;
                    selectedLng = bean.lng;
                    selectedAddress = bean.desc;
                    // The camera moves to the picked point at zoom 15 on whichever map is active.
                    if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new LatLng(bean.lat, bean.lng), 15.0f)));
                    } else {
                        gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(bean.lat, bean.lng), 15.0f)));
                    }
                } else {
                    addressText.setText(bean.address);
                }
            }
        }
    }

    private void handleSearchLocationResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            CityStateCountrySuggestBean bean = (CityStateCountrySuggestBean) data.getSerializableExtra("searchlocation");
            if (bean != null) {
                // Unlike handleAddressResult, a result is treated as unlocated only when both
                // coordinates are zero; then only bean.desc is shown.
                if (0D == bean.lat && 0D == bean.lng) {
                    addressText.setText(bean.desc);
                } else {
                    // Setting addressPicked keeps bean.desc on screen while the camera animates,
                    // and lets the geocode after the camera stops keep this text as
                    // selectedAddress instead of overwriting it.
                    addressPicked = true;
                    addressText.setText(bean.desc);
                    selectedLat = bean.lat;
                    selectedLng = bean.lng;
                    selectedAddress = bean.desc;
                    if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new LatLng(bean.lat, bean.lng), 15.0f)));
                    } else {
                        gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(bean.lat, bean.lng), 15.0f)));
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops further polling ticks once the screen is gone.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void moveGaodeCamera(AMapLocation location) {
        // Runs on the first non-null fix only; later fixes are ignored because initialMoveDone is
        // already set.
        if (location != null && !initialMoveDone) {
            initialMoveDone = true;
            if (gaodeMap != null) {
                // In follow mode with a target position, markers are drawn around that target
                // through GaodeMapManager, and the camera is not moved here.
                if (showTranslatorMove && translatorInfo != null && !StringUtils.isEmpty(translatorInfo.target_lat) && !StringUtils.isEmpty(translatorInfo.target_lon)) {
                    Double lat = Double.parseDouble(translatorInfo.target_lat);
                    Double lng = Double.parseDouble(translatorInfo.target_lon);
                    GaodeMapManager.getInstance(this, gaodeMap).showGaodeMarkers(false, lat, lng);
                } else {
                    // Without intent coordinates the camera centers on the fix, otherwise on the
                    // given point; for example, initialLat 31.2 and initialLng 121.5 ignore the
                    // fix completely.
                    if (0 == initialLng && 0 == initialLat) {
                        gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(location.getLatitude(), location.getLongitude()), 15.0f)));
                    } else {
                        gaodeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(initialLat, initialLng), 15.0f)));
                    }
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first because the result handlers, the polling callback and the camera
        // listeners all read this field.
        this.googleMap = googleMap;
        if (!initialMoveDone) {
            initialMoveDone = true;
            // Follow mode only draws the markers; the camera listeners are installed in the else
            // branch alone, so on the Google path follow mode never reverse geocodes.
            if (showTranslatorMove && translatorInfo != null && !StringUtils.isEmpty(translatorInfo.target_lat) && !StringUtils.isEmpty(translatorInfo.target_lon)) {
                Double lat = Double.parseDouble(translatorInfo.target_lat);
                Double lng = Double.parseDouble(translatorInfo.target_lon);
                GoogleMapManager.getInstance(this, MapLocationActivity.this.googleMap).showGoogleMarkers(false, lat, lng);
            } else {
                dismissEarnView();
                // The blue-dot layer and the compass are turned off, leaving the center marker as
                // the only position cue.
                MapLocationActivity.this.googleMap.setMyLocationEnabled(false);
                MapLocationActivity.this.googleMap.getUiSettings().setCompassEnabled(false);
                // With no intent coordinates, the Google path centers on LocalManager.lat and lng
                // instead of waiting for a location fix.
                if (0 == initialLat && 0 == initialLng) {
                    MapLocationActivity.this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new LatLng(LocalManager.lat, LocalManager.lng), 15.0f)));
                } else {
                    MapLocationActivity.this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(new LatLng(initialLat, initialLng), 15.0f)));
                }
            }
        }
    }

    // 监听 Google 地图移动，停止后按中心点查询地址
    private void dismissEarnView() {
        if (googleMap != null) {
            // Mirrors the AMap onCameraChange handler: movement blanks the address and shows
            // loading unless addressPicked protects it.
            googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    MapLocationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!addressPicked) {
                                addressText.setText("");
                                loadingLayout.setVisibility(View.VISIBLE);
                                addressText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            // When the camera stops, the current center is reverse geocoded through
            // MapUtils.searchAddressByGoogle, using the same timestamp tagging as the AMap path.
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    Logger.e("maplocation------setOnCameraIdleListener");
                    MapLocationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            addressText.setVisibility(View.VISIBLE);
                            if (googleMap != null && googleMap.getCameraPosition() != null && googleMap.getCameraPosition().target != null) {
                                final LatLng target = googleMap.getCameraPosition().target;
                                Logger.e("maplocation------onCameraChange---lat: " + target.latitude + "---lng: " + target.longitude);
                                lastSearchTime = System.currentTimeMillis();
                                MapUtils.searchAddressByGoogle(target.latitude, target.longitude, lastSearchTime, new MapUtils.OnGoogleMapLocationListener() {
                                    @Override
                                    public void onGoogleSearched(final String address, final long tag) {
                                        MapLocationActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A reply is used only if its request is the latest
                                                // one and it holds a non-empty address; an empty
                                                // reply leaves both the text and the selection as
                                                // they were.
                                                if (tag >= lastSearchTime) {
                                                    if (!StringUtils.isEmpty(address)) {
                                                        selectedLat = target.latitude;
                                                        selectedLng = target.longitude;
                                                        if (addressPicked) {
                                                            addressPicked = false;
                                                            selectedAddress = addressText.getText().toString();
                                                        } else {
                                                            selectedAddress = address;
                                                            addressText.setText(address);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns RESULT_OK with whatever selection the geocode or pick handlers last stored, and
     * closes the screen.
     */
    @Event(R.id.btn_done)
    private void onClickSaveListenre(View view) {
        Intent intent = new Intent();
        intent.putExtra(TYPE_LAT, selectedLat);
        intent.putExtra(TYPE_LNG, selectedLng);
        intent.putExtra(TYPE_ADDRESS, selectedAddress);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 启动译员位置轮询
     */
    private void startTranslatorPolling() {
        // With no LbsUserInfo in the intent, no Timer is created and the bottom panel stays
        // without data.
        if (translatorInfo != null) {
            // The poll asks about the other party: the customer when the signed-in user's type is
            // "translator", and the translator otherwise.
            final String userId = "translator".equals(UserCenter.userType) ? translatorInfo.customer_id : translatorInfo.translator_id;
            // Ticks every 1000 ms. pollCount starts at 4, so the second tick (about one second in)
            // pushes it to 6 and fires the first request. After that, the reset to 0 means a
            // request goes out every sixth tick, roughly every 6 seconds. The Timer is
            // cancelled in onDestroy.
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the counter is touched
                    // only here and all view work is posted to the UI thread.
                    pollCount++;
                    if (pollCount > 5) {
                        pollCount = 0;
                        //获取译员
                        new TwilioModelImpl().translatorGetCustomerInfo(userId, new OnLoadDataLister() {
                            @Override
                            public void onLoadSuccess(final Object data) {
                                MapLocationActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null reply changes nothing; for a non-null one the
                                        // check below decides whether to redraw, and the avatar
                                        // and name are refreshed every time.
                                        LbsUserInfo info = (LbsUserInfo) data;
                                        if (info != null) {
                                            Logger.e("maplocation-----lastLat: " + translatorInfo.lat + "---lastLon: " + translatorInfo.lon + "---currentLat: " + info.lat + "---currentLon: " + info.lon);
                                            // Distances are shown with at most two decimals in the
                                            // default locale; for example, a raw value of 12345.6
                                            // divided by 1000 gives 12.3456, shown as 12.35.
                                            NumberFormat nf = NumberFormat.getNumberInstance();
                                            nf.setMaximumFractionDigits(2);
                                            // Coordinates are compared as raw strings; an empty
                                            // stored lat or lon forces the first reply to be
                                            // drawn.
                                            if (StringUtils.isEmpty(translatorInfo.lat) || StringUtils.isEmpty(translatorInfo.lon) || !translatorInfo.lat.equals(info.lat) && !translatorInfo.lon.equals(info.lon)) {
                                                // The new position is copied into translatorInfo
                                                // before drawing, because the marker managers get
                                                // the whole object and the next poll compares
                                                // against it.
                                                translatorInfo.lon = info.lon;
                                                translatorInfo.lat = info.lat;
                                                if (DeviceUtils.checkGooglePlayServicesAvailable(MapLocationActivity.this)) {
                                                    // Start is the session target and end is the freshly
                                                    // polled position; either falls back to
                                                    // LocalManager's coordinates when its string is
                                                    // empty.
                                                    LatLng startLatLng = new LatLng(StringUtils.isEmpty(translatorInfo.target_lat) ? LocalManager.lat : Double.parseDouble(translatorInfo.target_lat), StringUtils.isEmpty(translatorInfo.target_lon) ? LocalManager.lng : Double.parseDouble(translatorInfo.target_lon));
                                                    LatLng endLatLng = new LatLng(StringUtils.isEmpty(translatorInfo.lat) ? LocalManager.lat : Double.parseDouble(translatorInfo.lat), StringUtils.isEmpty(translatorInfo.lon) ? LocalManager.lng : Double.parseDouble(translatorInfo.lon));
                                                    //Google画图
                                                    GoogleMapManager.getInstance(MapLocationActivity.this, googleMap).showGoogleMoveMarkers(translatorInfo);
                                                    //更新距离
                                                    double distance = GoogleMapManager.getGoogleDistance(startLatLng, endLatLng);
                                                    // The distance from the map manager is divided by
                                                    // 1000 before formatting; for example, 2500 becomes
                                                    // "2.5" in the str_distance string.
                                                    distanceText.setText(getString(R.string.str_distance, nf.format(distance / 1000)));
                                                } else {
                                                    // Same computation as the Google branch, using
                                                    // AMap's LatLng type and GaodeMapManager.
                                                    com.amap.api.maps2d.model.LatLng startLatLng = new com.amap.api.maps2d.model.LatLng(StringUtils.isEmpty(translatorInfo.target_lat) ? LocalManager.lat : Double.parseDouble(translatorInfo.target_lat), StringUtils.isEmpty(translatorInfo.target_lon) ? LocalManager.lng : Double.parseDouble(translatorInfo.target_lon));
                                                    com.amap.api.maps2d.model.LatLng endLatLng = new com.amap.api.maps2d.model.LatLng(StringUtils.isEmpty(translatorInfo.lat) ? LocalManager.lat : Double.parseDouble(translatorInfo.lat), StringUtils.isEmpty(translatorInfo.lon) ? LocalManager.lng : Double.parseDouble(translatorInfo.lon));
                                                    //高德画图
                                                    GaodeMapManager.getInstance(MapLocationActivity.this, gaodeMap).showGaodeMoveMarkers(translatorInfo);
                                                    //更新距离
                                                    double distance = GaodeMapManager.getGaodeDistance(startLatLng, endLatLng);
                                                    distanceText.setText(getString(R.string.str_distance, nf.format(distance / 1000)));
                                                }
                                            }
                                            // The shown identity depends on the user type: a
                                            // "translator" user sees the customer's avatar and
                                            // name with no rating; any other user sees the
                                            // translator's, with the rating.
                                            headImage.setVisibility(View.VISIBLE);
                                            if ("translator".equals(UserCenter.userType)) {
                                                x.image().bind(headImage, translatorInfo.customer_avatar);
                                                nameText.setText(translatorInfo.customer_name);
                                                rateBar.setVisibility(View.GONE);
                                            } else {
                                                x.image().bind(headImage, translatorInfo.translator_avatar);
                                                nameText.setText(translatorInfo.translator_name);
                                                rateBar.setVisibility(View.VISIBLE);
                                                // An empty rating shows 0 stars; a non-numeric one
                                                // makes Float.parseFloat throw NumberFormatException
                                                // inside this UI runnable.
                                                rateBar.setRating(StringUtils.isEmpty(translatorInfo.translator_rate) ? 0 : Float.parseFloat(translatorInfo.translator_rate));
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadFailed(String data) {

                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    @Event(R.id.iv_call_translator)
    private void onClickTranslatorPhoneListener(View view) {
        // The number must still be non-empty after removing "+" and trimming; for example, "+"
        // alone or "  " shows no dialog.
        if (translatorInfo != null && !StringUtils.isEmpty(translatorInfo.translator_phone) && !StringUtils.isEmpty(translatorInfo.translator_phone.replace("+", "").trim())) {
            int checkCallPhonePermission = ActivityCompat.checkSelfPermission(MapLocationActivity.this, Manifest.permission.CALL_PHONE);
            // Without CALL_PHONE permission, only the request is made, and this tap places no
            // call.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MapLocationActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, PermissionRequestCode.PERMISSION_REQUEST_CALL_PHONE);
                return;
            }
            // The dialed string is "+" followed by the country code and the phone; with no country
            // code it is empty, and the dialog and the call get an empty number.
            final String phoneNumber = StringUtils.isEmpty(translatorInfo.translator_countrycode) ? "" : ("+" + translatorInfo.translator_countrycode + translatorInfo.translator_phone);
            new PrirelorAlertViewNew.Builder(MapLocationActivity.this).setMessage2(getString(R.string.str_show_call_msg, phoneNumber)).setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew prirelorAlertView) {
                            prirelorAlertView.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(final PrirelorAlertViewNew prirelorAlertView) {
                    prirelorAlertView.dismiss();
                    // The call is posted to the UI thread after the dialog is dismissed, and
                    // DeviceUtils.call places it with the number built above.
                    MapLocationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.call(MapLocationActivity.this, phoneNumber);
                        }
                    });
                }
            }).create().show();
        }
    }
}
