/*
 * Runs the translator's side of a live phone-interpretation job: it shows a map, dials the
 * customer through the Twilio voice manager, and walks the job from ringing through talking to an
 * earnings screen. onCreate picks a Google or AMap map by Play Services availability and builds
 * the ringing spinner and countdown timer. onResume fetches the customer's location for a marker
 * and, when no connection exists and the stored user type is "translator", places the call. Call
 * callbacks, the timer, the cancel button and the finish-reason dialog all lead into loadJobInfo
 * and finishCall, which fetch job data through TwilioModelImpl and store it in ConnectionManager's
 * shared mLiveJobBean. The flags isCallIdle, isCallStopped and translatorEndedCall, set along
 * those paths, decide in onPause whether the floating call window service runs.
 */
package com.prirelor.translator.activity.liveInterpretation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.TimerManager;
import com.prirelor.translator.event.StringEvent;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voice.TwilioManager;
import com.prirelor.translator.ui.widget.LiveInterpretationCallingView;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.ui.widget.floatview.MyWindowManager;
import com.twilio.client.Connection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 描述：电话口译商业化：服务接单页面
 */
@ContentView(R.layout.activity_translator_map)
public class TranslatorMapActivity extends BaseActivity implements OnMapReadyCallback, TimerManager.TimerCallbackInterface {

    /**
     * Intent extra key holding the customer id. onResume rereads it on every resume, so an intent
     * delivered through onNewIntent changes which customer is dialed next.
     */
    public final static String TYPE_CUSTOMER_ID = "customer_id";
    /**
     * Container for the Google map fragment. Only one of this and the AMap container is made
     * visible, and the choice is made once in onCreate.
     */
    @ViewInject(R.id.rl_translator_map_google)
    private RelativeLayout googleMapLayout;
    @ViewInject(R.id.rl_translator_map_gaode)
    private RelativeLayout gaodeMapLayout;
    /**
     * AMap view whose lifecycle is forwarded by hand from onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy, as the AMap MapView needs.
     */
    @ViewInject(R.id.map_translator_gaode)
    private MapView gaodeMapView;
    /**
     * Cancel button and rotating background, shown together while the call rings. Every path that
     * stops ringing hides both and clears the animation.
     */
    @ViewInject(R.id.btn_translator_maps_cancel)
    private Button cancelButton;
    @ViewInject(R.id.rl_translator_maps_bg)
    private RelativeLayout mapBgLayout;
    // 旋转动画
    private RotateAnimation rotateAnimation;

    //判断是否使用谷歌地图
    public boolean isGoogleMap;
    /**
     * Last connection handed to any call callback. The mute button acts on it, and it stays null
     * until a callback arrives.
     */
    private Connection twilioConnection;

    //google地图相关
    public GoogleMap mMap;
    //高德地图相关
    public AMap mGaoDeMap;

    //调用倒计时界面
    private LiveInterpretationCallingView callingView;
    //倒计时
    private TimerManager timerManager;
    /**
     * Holds either a millisecond timestamp taken when the call is answered, or the elapsed seconds
     * parsed from the calling view's chronometer in updateFloatWindow. Zero means neither has been
     * set.
     */
    private long callStartTime;
    /**
     * Read from shared preferences in hideKeyboard. Only the value "translator" lets onResume dial
     * out.
     */
    private String userType = "";
    /**
     * Id of the customer to dial. It comes from the intent and is later overwritten by job info.
     * It is cleared when the call stops or fails, so a finished call's customer is not reused.
     */
    private String customerId = "";
    //Translator End call
    private boolean translatorEndedCall = false;
    //Call Idle State
    private boolean isCallIdle = true;
    //Call End State
    private boolean isCallStopped = false;
    //Translator finish job need to chose the reason
    private DialogPlus reasonDialog;
    //Translator end job or the call has been disconnect
    private String selectedReason ="";

    /**
     * Order matters here. hideKeyboard must run first because it creates timerManager and the
     * rotate animation that onResume relies on. The map choice made here sets isGoogleMap, and
     * nothing else in this class changes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().setContext(this);
        hideKeyboard();
        // Google map when Play Services are usable, otherwise AMap. savedInstanceState only
        // matters to the AMap view, which restores its own state from it.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            initGoogleMap();
        } else {
            initGaoDeMap(savedInstanceState);
        }
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the stored user type and sets the title. Hides the ringing views and builds their
     * animation. Creates the countdown timer with this activity as its callback, so countTimeOver
     * fires when the timer expires.
     */
    private void hideKeyboard() {
        userType = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        setTitleText(getString(R.string.str_over_the_phone));
        initRotateAnimation();
        timerManager = new TimerManager();
        timerManager.setTimerCallbackListener(this);
    }

    /**
     * Switches the page to AMap. The map object comes from the MapView synchronously, so mGaoDeMap
     * is usable as soon as this returns, unlike on the Google path.
     */
    public void initGaoDeMap(Bundle savedInstanceState) {
        isGoogleMap = false;
        googleMapLayout.setVisibility(View.GONE);
        gaodeMapLayout.setVisibility(View.VISIBLE);
        gaodeMapView.onCreate(savedInstanceState);
        mGaoDeMap = gaodeMapView.getMap();
        // A coordinate of exactly 0 is treated as unknown. The camera moves to the device location
        // at zoom 15 only when both latitude and longitude are nonzero; otherwise the map keeps
        // its default view.
        if (0 != LocalManager.lat && 0 != LocalManager.lng) {
            mGaoDeMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(LocalManager.lat,
                    LocalManager.lng), 15f)));
        }
    }

    /**
     * Requests the Google map asynchronously. mMap stays null until onMapReady runs, which is why
     * the marker callback checks it.
     */
    public void initGoogleMap() {
        gaodeMapLayout.setVisibility(View.GONE);
        googleMapLayout.setVisibility(View.VISIBLE);
        SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_translator_google);
        mMapFragment.getMapAsync(this);
        isGoogleMap = true;
    }

    /**
     * Centres the Google map on LocalManager's coordinates at zoom 14 whatever their values are,
     * including 0,0.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        com.google.android.gms.maps.model.LatLng midway = new com.google.android.gms.maps.model.LatLng(LocalManager.lat, LocalManager.lng);
        float zoomLevel = 14f;
        mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(midway, zoomLevel)));
    }

    //谷歌地图增添标点
    public void showGoogleMarkers(final LbsUserInfo userInfo) {
        // Builds a marker showing the customer's avatar and name at the location in userInfo. It
        // does nothing unless both userInfo and the shared job are present, because the name and
        // avatar come from the job, not from userInfo.
        if (userInfo != null && ConnectionManager.getInstance().mLiveJobBean != null) {
            final JobBean jobBean = ConnectionManager.getInstance().mLiveJobBean;
            final MarkerOptions markerOptions = new MarkerOptions();
            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            // The inflated layout is the marker's content. IconGenerator renders it to a bitmap in
            // makeIcon, so the avatar and name must be set on these views before that call.
            View headerView = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(headerView);
            final RoundImageView userAvatar = (RoundImageView) headerView.findViewById(R.id.iv_map_user_avatar);
            final TextView userName = (TextView) headerView.findViewById(R.id.tv_map_user_name);
            RatingBar userStar = (RatingBar) headerView.findViewById(R.id.iv_map_user_star);
            userStar.setVisibility(View.GONE);
            // Avatar loading is asynchronous, and the marker is added only on success. A failed or
            // cancelled image load leaves the map without a marker, since those callbacks do
            // nothing.
            x.image().bind(userAvatar, jobBean.customer_avatar, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // The image can finish loading before onMapReady has assigned mMap. In that
                    // case the marker is dropped rather than queued.
                    if (mMap == null) {
                        return;
                    }
                    userAvatar.setImageDrawable(result);
                    userName.setText(jobBean.customer_name);
                    // An empty latitude or longitude string becomes 0. For example, lat "31.2"
                    // with lon "" gives the point 31.2, 0.
                    com.google.android.gms.maps.model.LatLng midway = new com.google.android.gms.maps.model.LatLng(StringUtils.isEmpty(userInfo.lat) ? 0 : Double.parseDouble(userInfo.lat),
                            StringUtils.isEmpty(userInfo.lon) ? 0 : Double.parseDouble(userInfo.lon));
                    float zoomLevel = 14f;
                    mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(midway, zoomLevel)));
                    // Rendering here, after the text and drawable are set, bakes the loaded avatar
                    // into the icon. The generator's anchor values place the icon relative to the
                    // position.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(midway);
                    mMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    //高德地图增添标点
    private void addGaoDeUserMarker(final LbsUserInfo userInfo) {
        // AMap version of showGoogleMarkers: same header layout and avatar load, but with the AMap
        // marker and camera classes and zoom 15. mGaoDeMap is already set when this runs, because
        // loadCustomerInfo and onCreate use the same Play Services check to choose the map.
        if (userInfo != null && ConnectionManager.getInstance().mLiveJobBean != null) {
            final JobBean jobBean = ConnectionManager.getInstance().mLiveJobBean;
            final com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions();
            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            View headerView = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(headerView);
            final RoundImageView userAvatar = (RoundImageView) headerView.findViewById(R.id.iv_map_user_avatar);
            final TextView userName = (TextView) headerView.findViewById(R.id.tv_map_user_name);
            RatingBar userStar = (RatingBar) headerView.findViewById(R.id.iv_map_user_star);
            userStar.setVisibility(View.GONE);
            x.image().bind(userAvatar, jobBean.customer_avatar, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    userAvatar.setImageDrawable(result);
                    userName.setText(jobBean.customer_name);
                    // Same parsing rule as the Google marker: an empty string maps to coordinate
                    // 0.
                    LatLng midway = new LatLng(StringUtils.isEmpty(userInfo.lat) ? 0 : Double.parseDouble(userInfo.lat),
                            StringUtils.isEmpty(userInfo.lon) ? 0 : Double.parseDouble(userInfo.lon));
                    float zoomLevel = 15f;
                    mGaoDeMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(midway, zoomLevel)));
                    markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(midway);
                    mGaoDeMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    //Judge whether to show Floating Phone UI
    private boolean dismissEarnView() {
        // Returns true only when the shared job exists and already has a translator id.
        // updateFloatWindow shows the floating phone only when this is true.
        boolean earnViewShow = false;
        //If Both side call "mLiveJobBean" is not null
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_id)) {
            earnViewShow = true;
            Logger.e("floatphone-----translator---translator_id: " + ConnectionManager.getInstance().mLiveJobBean.translator_id);
        }
        return earnViewShow;
    }

    /**
     * Runs from onPause to decide whether the floating phone window service runs while this page
     * is hidden. The service is stopped when the overlay permission check fails, when the
     * translator ended the call, when no call is active, or when the job has no translator id.
     * Otherwise the job id, customer id and elapsed seconds go to the service through static
     * fields before it starts.
     */
    private void updateFloatWindow() {
        // The permission check comes first. Without permission the service is stopped regardless
        // of call state.
        if (!DeviceUtils.commonROMPermissionCheck(this)) {
            stopService(new Intent(this.getApplicationContext(), FloatWindowService.class));
        } else if (translatorEndedCall || isCallIdle) {
            stopService(new Intent(this.getApplicationContext(), FloatWindowService.class));
        } else {
            if (dismissEarnView()) {
                if (ConnectionManager.getInstance().mLiveJobBean != null) {
                    FloatWindowService.jobId = ConnectionManager.getInstance().mLiveJobBean.id;
                    //!!!NOTE: Translator Side "phoneCustomerID" can not be empty
                    FloatWindowService.phoneCustomerId = customerId;
                    // The chronometer text on the calling view is converted to seconds and
                    // overrides callStartTime, so the floating window continues from the elapsed
                    // time shown on screen.
                    if (callingView != null && !StringUtils.isEmpty(callingView.getCurrentCallingTime())) {
                        //Chronometer time format "00:00" ---> seconds
                        Logger.e("floatphone-----translator---time: " + callingView.getCurrentCallingTime() + "---seconds: " + DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                        callStartTime = Long.parseLong(DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                    }
                    // Zero means no start time is known yet, so MyWindowManager.second keeps its
                    // previous value.
                    if (0L != callStartTime) {
                        //Phone Start Time (Call Time => int)
                        MyWindowManager.second = (int) callStartTime;
                    }
                    Logger.e("start float service");
                    // These static flags tell the floating window to show the phone UI in the
                    // translator's mode rather than the customer's.
                    MyWindowManager.mIsShowPhoneWindow = true;
                    MyWindowManager.mIsCustomerPhone = false;
                    startService(new Intent(this.getApplicationContext(), FloatWindowService.class));
                }
            } else {
                stopService(new Intent(this.getApplicationContext(), FloatWindowService.class));
            }
        }
    }

    /**
     * Tear-down shared by onDestroy and the earnings view's Done button. It closes dialogs, clears
     * the shared call data held in ConnectionManager, and unregisters from EventBus.
     */
    private void releaseResources() {
        dismissLoadingAlertView();
        dismissCallingView();
        ConnectionManager.getInstance().resetConnectionData();
        ConnectionManager.getInstance().resetLanguages();
        ConnectionManager.getInstance().resetSystemSpeaker();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * super.onDestroy runs first, then the AMap view is destroyed and the shared call state is
     * reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("TranslatorMapActivity-----onDestroy");
        if (gaodeMapView != null) {
            gaodeMapView.onDestroy();
        }
        releaseResources();
    }

    /**
     * Each resume first stops the floating window, since the call UI is back on screen. It then
     * reloads the customer id from the current intent and fetches the customer's location for the
     * marker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this.getApplicationContext(), FloatWindowService.class));
        customerId = this.getIntent().getStringExtra(TYPE_CUSTOMER_ID);
        if (gaodeMapView != null) {
            gaodeMapView.onResume();
        }
        loadCustomerInfo();
        // Dialing only happens when there is no live Twilio connection and the stored user type is
        // "translator". Returning to the page mid-call therefore does not redial.
        if (TwilioManager.shareInstance().getConnection() == null && getIntent() != null && !StringUtils.isEmpty(userType) && "translator".equals(userType)) {
            Logger.e("translatorMaps------onResume");
            // Without a network, a toast is shown and nothing else happens; a later resume tries
            // again.
            if (!DeviceUtils.isNetworkAvailable(this)) {
                DeviceUtils.showShortToast(this, getString(R.string.httpFaildMsg));
            } else if (!isCallStopped) {
                // Starts the ringing spinner and a 60-second countdown. If the customer has not
                // answered by then, countTimeOver ends the job with action 1.
                if (rotateAnimation != null) {
                    cancelButton.setVisibility(View.VISIBLE);
                    mapBgLayout.setVisibility(View.VISIBLE);
                    mapBgLayout.startAnimation(rotateAnimation);
                    //60 seconds
                    timerManager.timerCount(60);
                }
                // The Twilio client id is "customer_" plus the id; for example, customer id "42"
                // dials "customer_42".
                if (!StringUtils.isEmpty(customerId)) {
                    TwilioManager.shareInstance().call(this, "customer_" + customerId, new TwilioManager.OnCallListener() {
                        // State and view changes in each callback are posted through runOnUiThread
                        // so they run on the main thread.
                        @Override
                        public void onCalling(Connection connection) {
                            Logger.e("Mapsb --- onCalling");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallStopped = false;
                                }
                            });
                        }

                        @Override
                        public void onCalled(final Connection connection) {
                            Logger.e("MapsB --- onCalled");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallIdle = false;
                                    // The start time is recorded only once, so a repeated onCalled
                                    // keeps the first timestamp.
                                    if (callStartTime == 0) {
                                        callStartTime = System.currentTimeMillis();
                                    }
                                    isCallStopped = false;
                                    dismissLoadingAlertView();

                                    // Answering ends ringing. The 60-second timer is cancelled so
                                    // countTimeOver cannot end the job, and the spinner and cancel
                                    // button are hidden.
                                    if (timerManager != null) {
                                        timerManager.timerCancel();
                                    }
                                    mapBgLayout.clearAnimation();
                                    cancelButton.setVisibility(View.GONE);
                                    mapBgLayout.setVisibility(View.GONE);

                                    // A null connection on answer is reported as a network
                                    // failure, and no calling view is shown.
                                    if (connection == null) {
                                        DeviceUtils.showShortToast(TranslatorMapActivity.this, getString(R.string.httpFaildMsg));
                                    } else {
                                        twilioConnection = connection;
                                        // Marks the customer as answered in the shared manager,
                                        // then reloads the job with action 1 so the calling view
                                        // opens with fresh job data.
                                        ConnectionManager.getInstance().mIsCustomerAnswer = true;
                                        if (!StringUtils.isEmpty(userType) && ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                            loadJobInfo(1, ConnectionManager.getInstance().mLiveJobBean.id);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCallStop(Connection connection) {
                            Logger.e("MapsB --- onCallStop");
                            // Call stop resets everything tied to ringing or talking. The flags go
                            // idle and stopped, voice state is reset, the floating window stops,
                            // the timer is cancelled, and the calling view and reason dialog are
                            // closed.
                            twilioConnection = connection;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallStopped = true;
                                    isCallIdle = true;
                                    dismissLoadingAlertView();
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    stopService(new Intent(getApplicationContext(), FloatWindowService.class));

                                    if (timerManager != null) {
                                        timerManager.timerCancel();
                                    }

                                    //!!!NOTE: After Call Disconnect "CustomerID" should be emptied
                                    customerId = "";
                                    if (callingView != null && callingView.isShown()) {
                                        callingView.dismiss();
                                        callingView = null;
                                    }
                                    if (reasonDialog != null && reasonDialog.isShowing()) {
                                        reasonDialog.dismiss();
                                        reasonDialog = null;
                                    }
                                    if (rotateAnimation != null) {
                                        mapBgLayout.clearAnimation();
                                        cancelButton.setVisibility(View.GONE);
                                        mapBgLayout.setVisibility(View.GONE);
                                    }
                                    // Reloads the job with action 2 to show the earnings view.
                                    // With no shared job the id is empty, loadJobInfo does
                                    // nothing, and the page stays as is.
                                    loadJobInfo(2, ConnectionManager.getInstance().mLiveJobBean == null ? "" : ConnectionManager.getInstance().mLiveJobBean.id);
                                }
                            });
                        }

                        @Override
                        public void onCallError(Connection connection, int errorCode, String errorMessage) {
                            Logger.e("MapsB --- onCallError");
                            // customerId is cleared before posting to the UI thread, so it is
                            // already empty when the posted cleanup runs.
                            twilioConnection = connection;
                            //!!!NOTE: After Call Disconnect "CustomerID" should be emptied
                            customerId = "";
                            final int code = errorCode;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mirrors onCallStop, but leaves the reason dialog alone and
                                    // chooses the next step by error code.
                                    stopService(new Intent(getApplicationContext(), FloatWindowService.class));
                                    isCallIdle = true;
                                    isCallStopped = true;
                                    dismissLoadingAlertView();
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    if (timerManager != null) {
                                        timerManager.timerCancel();
                                    }
                                    if (callingView != null && callingView.isShown()) {
                                        callingView.dismiss();
                                        callingView = null;
                                    }
                                    if (rotateAnimation != null) {
                                        mapBgLayout.clearAnimation();
                                        cancelButton.setVisibility(View.GONE);
                                        mapBgLayout.setVisibility(View.GONE);
                                    }

                                    // The code is compared by its decimal text. Any code starting
                                    // with "31", for example 31005, shows the connect-timeout
                                    // toast; any other code checks how long the call lasted.
                                    if (String.valueOf(code).startsWith("31")) {
                                        DeviceUtils.showShortToast(TranslatorMapActivity.this, getString(R.string.str_live_interpretation_connect_timeout));
                                    } else {
                                        // connectTime is converted to a seconds string. Empty or
                                        // "0" means the call never really connected, so only a
                                        // failure toast is shown. Any other duration loads the job
                                        // and shows the earnings view.
                                        String callDuration = DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                                        Logger.e("testmapcall-----time: " + callDuration);
                                        if (StringUtils.isEmpty(callDuration) || "0".equals(callDuration)) {
                                            DeviceUtils.showShortToast(TranslatorMapActivity.this, getString(R.string.str_twilio_connect_fail_by_translator));
                                        } else {
                                            //通话失败了，Show Earn View
                                            loadJobInfo(2, ConnectionManager.getInstance().mLiveJobBean == null ? "" : ConnectionManager.getInstance().mLiveJobBean.id);
                                        }
                                    }

                                }
                            });
                        }

                    });
                }
            }
        }
    }

    /**
     * Builds one full turn about the view's centre, repeated forever (-1 is Animation.INFINITE) at
     * a constant rate, as the ringing indicator. The views start hidden until onResume starts a
     * call.
     */
    private void initRotateAnimation() {
        cancelButton.setVisibility(View.GONE);
        mapBgLayout.setVisibility(View.GONE);
        rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);//设置动画持续周期
        rotateAnimation.setRepeatCount(-1);//设置重复次数
        rotateAnimation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        rotateAnimation.setStartOffset(10);//执行前的等待时间
    }

    /**
     * Stores the new intent so the next onResume reads its customer id, and flags the customer as
     * answered in the shared manager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ConnectionManager.getInstance().mIsCustomerAnswer = true;
        setIntent(intent);
        Logger.e("translatorMaps------onNewIntent");
    }

    /**
     * The AMap view is paused first, then the floating phone window is started or stopped for the
     * time this page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("TranslatorMapActivity-----onPause");
        if (gaodeMapView != null) {
            gaodeMapView.onPause();
        }
        updateFloatWindow();
    }

    /**
     * Lets the AMap view save its state so initGaoDeMap can restore it from savedInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gaodeMapView != null) {
            gaodeMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Fetches the job by id and stores it as the shared mLiveJobBean, then branches on action: 1
     * opens the calling view, 2 opens the earnings view, and 0 only adds a loading alert before
     * the request. An empty id skips the request entirely. A failure dismisses loading and toasts
     * the server message without changing state.
     */
    private void loadJobInfo(final int action, final String jobId) {
        if (!StringUtils.isEmpty(jobId)) {
            if (action == 0) {
                showLoadingAlertView();
            }
            new TwilioModelImpl().getJobInfo(jobId, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            JobBean jobBean = (JobBean) data;
                            if (jobBean != null) {
                                // Overwrites the shared job for every later reader, including
                                // updateFloatWindow and finishCall.
                                ConnectionManager.getInstance().mLiveJobBean = jobBean;
                                Logger.e("translatorMap-----customerId: " + jobBean.customer_id);
                                //先赋值后判断
                                customerId = jobBean.customer_id;
                                // customerId is updated from the job before any view opens, so the
                                // floating window uses the job's customer.
                                if (action == 1) {
                                    showCallingView();
                                } else if (action == 2) {
                                    showEarnView();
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
                            DeviceUtils.showShortToast(TranslatorMapActivity.this, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the server for the customer's location and places a marker; an empty customer id is
     * sent as "". Nothing is drawn if there is no shared job, and a failure is ignored.
     */
    private void loadCustomerInfo() {
        new TwilioModelImpl().translatorGetCustomerInfo(StringUtils.isEmpty(customerId) ? "" : customerId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                final LbsUserInfo userInfo = (LbsUserInfo) data;
                if (userInfo != null && ConnectionManager.getInstance().mLiveJobBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same Play Services check as onCreate, so the marker goes to
                            // whichever map was set up there.
                            if (DeviceUtils.checkGooglePlayServicesAvailable(TranslatorMapActivity.this)) {
                                showGoogleMarkers(userInfo);
                            } else {
                                addGaoDeUserMarker(userInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(String msg) {
            }
        });
    }

    /**
     * The translator cancels while the call is ringing. This stops the timer and spinner, then
     * finishes the job with action 2, which closes the page on success. A failed request falls
     * back to loading the job for the earnings view.
     */
    @Event(R.id.btn_translator_maps_cancel)
    private void onClickTranslatorCancelJobListener(View view) {
        showLoadingAlertView();
        if (timerManager != null) {
            timerManager.timerCancel();
        }
        if (rotateAnimation != null) {
            mapBgLayout.clearAnimation();
            cancelButton.setVisibility(View.GONE);
            mapBgLayout.setVisibility(View.GONE);
        }
        showLoadingAlertView();
        //Try to disconnect the call by sending a finish job request.
        finishCall(2, "");
    }

    /**
     * Opens the in-call screen at most once; a new view is built only when none exists or the
     * current one is hidden. The view cannot be cancelled, and back is also blocked in onKeyDown
     * while it shows.
     */
    private void showCallingView() {
        if (callingView == null || !callingView.isShown()) {
            Toast mToast = Toast.makeText(this, null, Toast.LENGTH_LONG);
            mToast.setText(getString(R.string.str_connect));
            mToast.show();
            // setMessage receives the user type and the shared job, so the view reflects the job
            // loaded just before it opened.
            callingView = new LiveInterpretationCallingView.Builder(this).setMessage(userType, ConnectionManager.getInstance().mLiveJobBean).setCancelable(false).setOnClickHangUpListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(final AlertView alertView) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFinishReasonDialog();
                        }
                    });
                }
            }).setOnClickMuteListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView alertView) {
                    // Applies ConnectionManager's mute state to the last known connection. With no
                    // connection, the tap has no effect here.
                    if (twilioConnection != null) {
                        twilioConnection.setMuted(ConnectionManager.getInstance().mMuteState);
                    }
                }
            }).setOnClickSpeakerListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView alertView) {

                }
            }).create();
            callingView.show();
        }
    }

    //如果在最后未能弹出CALL Earn View，则把Calling View关掉
    private void dismissCallingView() {
        // Closes the calling view and drops the reference so showCallingView builds a fresh one
        // next time.
        if (callingView != null && callingView.isShown()) {
            callingView.dismiss();
            callingView = null;
        }
    }

    //挂掉电话之后展示这个界面
    private void showEarnView() {
        // Shows the earnings dialog only when the job's translator payout is non-empty and is not
        // one of the strings "0", "0.0" or "0.00". For example, "12.50" shows it, while "0.0"
        // shows nothing and leaves the page open.
        dismissCallingView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.give_translator_money) && !"0".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money) && !"0.0".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money) && !"0.00".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money)) {
                    new LiveInterpretationEarnView.Builder(TranslatorMapActivity.this).setMessage(false, ConnectionManager.getInstance().mLiveJobBean).setCancelable(false).setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                            // Done releases the shared call data and closes the page; this is the
                            // normal end of a completed job.
                            releaseResources();
                            finish();
                        }
                    }).create().show();
                }
            }
        });
    }

    //The reason dialog for the translator to end the job, need to chose a reason from the list
    private void showFinishReasonDialog() {
        // Two-step finish: first a confirm alert, then on OK a list of reasons from the resource
        // array. Picking a reason ends the job with action 3.
        if (reasonDialog == null || !reasonDialog.isShowing()) {
            final String[] reasons = getResources().getStringArray(R.array.already_finish_job_resson);
            // The adapter and array are built before the confirm alert, so the later click handler
            // compares positions against the same reasons array.
            final ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.view_language_item, reasons);
            //1.2、确认结束当前电话翻译任务弹框
            new PrirelorAlertViewNew.Builder(this).setMessage2(getString(R.string.end_job_alert_msg)).setCancelable(false).setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                    alertView.dismiss();
                }
            }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                    alertView.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is kept in reasonDialog so call stop and the header's
                            // close button can dismiss it.
                            reasonDialog = DialogPlus.newDialog(TranslatorMapActivity.this).setAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(final DialogPlus dialog, Object item, View view, final int position) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.e("dialogplus-----position: " + position);
                                            // Maps the list position to a 1-based reason code.
                                            // With 4 reasons, position 0 gives "1" and position 3
                                            // gives "4". A position at or past the array length,
                                            // such as 4, is used as is, also giving "4".
                                            if (position >= reasons.length) {
                                                selectedReason = position + "";
                                            } else {
                                                selectedReason = (position + 1) + "";
                                            }
                                            if (callingView != null && callingView.isShown()) {
                                                callingView.getTime();
                                            }
                                            dialog.dismiss();
                                            showLoadingAlertView();
                                            // With action 3, a successful request marks the
                                            // translator as having ended the call and stops it
                                            // through TwilioManager.
                                            finishCall(3, selectedReason);
                                        }
                                    });
                                }
                            }).setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason).setOnClickListener(reasonClickListener).setExpanded(false).setGravity(Gravity.CENTER).create();
                            reasonDialog.show();
                        }
                    });
                }
            }).create().show();
        }
    }

    /**
     * Handles clicks inside the reason dialog's header. Only the close icon acts: it clears the
     * chosen reason and closes the dialog without finishing the job.
     */
    OnClickListener reasonClickListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int id = view.getId();
            if (dialog != null && dialog.isShowing()) {
                switch (id) {
                    case R.id.iv_finish_job_close:
                        selectedReason = "";
                        if (reasonDialog != null && reasonDialog.isShowing()) {
                            reasonDialog.dismiss();
                            reasonDialog = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows msg in a single-button alert; OK closes it and finishes the page. finishCall uses it
     * after a timeout has been reported.
     */
    private void isVersionBelow(String msg) {
        new PrirelorAlertViewNew.Builder(this).setMessage2(msg).setCancelable(true).setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(final AlertView alertView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertView.dismiss();
                        finish();
                    }
                });
            }
        }).create().show();
    }

    /**
     * Reports the end of the job to the server with the elapsed seconds from connectTime and the
     * reason code. action says why: 1 for timeout, 2 for cancel while ringing, 3 for a chosen
     * reason; the callers in this class pass only these values. Without a shared job id, nothing
     * is sent.
     */
    private void finishCall(final int action, String reason) {
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            new TwilioModelImpl().finishCallByTranslator(ConnectionManager.getInstance().mLiveJobBean.id, DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime), reason, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response replaces the shared job, and the call is marked idle so
                            // onPause will not start the floating window.
                            ConnectionManager.getInstance().mLiveJobBean = (JobBean) data;
                            stopService(new Intent(getApplicationContext(), FloatWindowService.class));
                            isCallIdle = true;
                            // For action 3 the loading alert is left up, and translatorEndedCall
                            // is set before the call is stopped.
                            if (3 == action) {
                                translatorEndedCall = true;
                                TwilioManager.shareInstance().stopCall();
                            } else {
                                dismissLoadingAlertView();
                                // A timeout shows an alert that closes the page on OK, a cancel
                                // closes the page at once, and any other action shows the earnings
                                // view.
                                if (1 == action) {
                                    isVersionBelow(getString(R.string.str_live_interpretation_connect_timeout));
                                } else if (2 == action) {
                                    finish();
                                } else {
                                    showEarnView();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // On failure, if a job id is known, the job is reloaded with action 2
                            // so the earnings view can still appear.
                            if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                loadJobInfo(2, ConnectionManager.getInstance().mLiveJobBean.id);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the calling view is shown, so the translator must hang up
        // through the finish dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && callingView != null && callingView.isShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Timer Call Back (60s without the customer picking up)
    @Override
    public void countTimeOver() {
        // TimerManager callback after the 60 seconds set in onResume. The work is posted to the UI
        // thread, where it stops the ringing visuals and reports a timeout with action 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("translatorMaps-----countTimeOver---");
                showLoadingAlertView();
                if (null != timerManager) {
                    timerManager.timerCancel();
                }
                if (rotateAnimation != null) {
                    mapBgLayout.clearAnimation();
                    cancelButton.setVisibility(View.GONE);
                    mapBgLayout.setVisibility(View.GONE);
                }
                //No Connection with Customer  Disconnect the call
                finishCall(1, "");
            }
        });
    }
    /**
     * EventBus delivers StringEvent posts here while the activity is registered, from onCreate
     * until releaseResources unregisters it.
     */
    @Subscribe
    public void handleMultiVoiceEvent(StringEvent<String> event) {
        if (event != null && event.data != null) {
            String msg = event.data;
        }
    }
}
