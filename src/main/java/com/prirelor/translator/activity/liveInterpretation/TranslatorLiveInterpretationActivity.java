/*
 * Runs the translator's side of a live phone interpretation job: it shows a map, waits for the
 * customer to answer, then shows an in-call overlay and finally an earnings screen. A Google map
 * is used when Play services are available, otherwise an AMap view, and the customer's avatar
 * marker is placed on whichever map is active. While the translator waits, a spinning background
 * and a TimerManager countdown run; the countdown ending or the cancel button ends the job through
 * the server. VoiceManager callbacks (connect, failure, disconnect) and server responses drive all
 * later steps, sharing the current job through ConnectionManager.mLiveJobBean. The flags
 * isDisconnected and isJobFinished decide in onPause whether the floating call window service is
 * started or stopped.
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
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
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.common.TimerManager;
import com.prirelor.translator.event.StringEvent;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.bean.OrderDefaulCountTimeBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voiceNewVersion.VoiceManager;
import com.prirelor.translator.ui.widget.LiveInterpretationCallingView;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.ui.widget.floatview.MyWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements three callback interfaces: the Google map ready callback, the TimerManager countdown
 * callbacks and the VoiceManager call events. All three can fire after onCreate returns, so every
 * field they touch may be read in any order.
 */
@ContentView(R.layout.activity_translator_map)
public class TranslatorLiveInterpretationActivity extends BaseActivity implements OnMapReadyCallback, TimerManager.TimerCallbackInterface, VoiceManager.OnVoiceCallListener {
    /**
     * Intent extra key for the customer id; onCreate reads it and passes it to
     * VoiceManager.retrieveAccessToken, and loadCustomerInfo sends it to the server.
     */
    public static final String TYPE_CUSTOMER_ID = "customer_id";

    /**
     * Only one of the two map containers is made visible, chosen by the Play services check in
     * onCreate.
     */
    @ViewInject(R.id.rl_translator_map_google)
    private RelativeLayout googleMapLayout;
    @ViewInject(R.id.rl_translator_map_gaode)
    private RelativeLayout gaodeMapLayout;

    /**
     * AMap view; it only works if this activity forwards onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy to it, which the lifecycle methods below do.
     */
    @ViewInject(R.id.map_translator_gaode)
    private MapView gaodeMapView;
    /**
     * The cancel button and the spinning background are visible only while waiting for the
     * customer; every path that ends the wait hides both.
     */
    @ViewInject(R.id.btn_translator_maps_cancel)
    private Button cancelButton;
    @ViewInject(R.id.rl_translator_maps_bg)
    private RelativeLayout bgLayout;
    /**
     * Built in initRotateAnimation; the null checks on it elsewhere act as the test for whether
     * the waiting spinner was set up.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Set by whichever init method runs; mMap stays null until onMapReady fires, and mGaoDeMap
     * stays null on the Google path.
     */
    public boolean isGoogleMap;
    public GoogleMap mMap;
    public AMap mGaoDeMap;

    /**
     * The in-call overlay; it is set back to null whenever it is dismissed, so null means no
     * overlay is on screen.
     */
    private LiveInterpretationCallingView callingView;

    /**
     * Cancel countdown for the waiting phase; expiry arrives in countTimeOver, and every connect,
     * failure or disconnect path cancels it.
     */
    private TimerManager timerManager;
    /**
     * Type codes shared by loadJobInfo and finishCall. In loadJobInfo, 1 opens the calling view
     * and 2 the earnings view; in finishCall, 1 means the countdown ran out and 2 means the
     * translator pressed cancel.
     */
    private static final int TYPE_SHOW_CALLING = 1;
    private static final int TYPE_SHOW_EARN = 2;

    /**
     * Zero until the call first connects, when onConnected stores the current time;
     * updateFloatWindow overwrites it with the elapsed seconds parsed from the calling view's
     * timer before passing it to MyWindowManager.second.
     */
    private long callStartTime;
    /**
     * Read from shared preferences; only the value "translator" starts the waiting spinner and
     * countdown.
     */
    private String userType = "";

    /**
     * Reason list shown after the translator confirms hanging up; the close handler and
     * onDisconnect null it out when dismissing it.
     */
    private DialogPlus reasonDialog;
    /**
     * Server-provided cancel time in minutes; it is filled asynchronously, or set to 10 when the
     * request fails.
     */
    private OrderDefaulCountTimeBean defaultCountTime;


    /**
     * Replaced by the job's customer_id whenever job info loads, and cleared to an empty string on
     * connect failure and on disconnect.
     */
    private String customerId = "";

    /**
     * Twilio related
     */
    private boolean isJobFinished = false;
    /**
     * Starts true, so updateFloatWindow keeps the floating window stopped until onConnected sets
     * it to false.
     */
    private boolean isDisconnected = true;
    /**
     * Set on failure or disconnect; onCreate skips starting the countdown when it is already true.
     */
    private boolean isConnectFailed = false;
    /**
     * One-based reason code sent to the server when the translator hangs up; an empty string means
     * no reason.
     */
    private String finishReason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the application's current context before any other setup.
        MyApplication.getInstance().setContext(this);
        // initCallData must run before the countdown check below, because it sets userType, builds
        // rotateAnimation and creates timerManager.
        initCallData();
        // The map provider is decided once here; loadCustomerInfo repeats the same check when it
        // places markers instead of reading isGoogleMap.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            initGoogleMap();
        } else {
            initGaoDeMap(savedInstanceState);
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This request is asynchronous, so defaultCountTime is usually still null when the
        // countdown starts below with the 600-second fallback; its answer then sets the
        // server's cancel time on the running countdown.
        loadDefaultCountTime();

        // May be null when the intent has no such extra; loadCustomerInfo turns null into an empty
        // string.
        customerId = getIntent( ).getStringExtra(TYPE_CUSTOMER_ID);
        // The waiting spinner and cancel countdown only start for a translator whose call has not
        // already failed; userType comes from the shared preference read in initCallData.
        if (getIntent() != null && !StringUtils.isEmpty(userType)
                && "translator".equals(userType) && !isConnectFailed) {
            // Minutes become seconds here: a cancel_time of 5 gives timerCount(300), and with no
            // server value yet the countdown runs 600 seconds.
            if (null != rotateAnimation) {
                cancelButton.setVisibility(View.VISIBLE);
                bgLayout.setVisibility(View.VISIBLE);
                bgLayout.startAnimation(rotateAnimation);
                if (null != defaultCountTime && 0 != defaultCountTime.cancel_time) {
                    timerManager.timerCount(defaultCountTime.cancel_time * 60);
                } else {
                    timerManager.timerCount(600);
                }
            }
        }
        // Makes this activity the receiver of onConnected, onConnectFailure and onDisconnect, then
        // asks VoiceManager for an access token for customerId.
        VoiceManager.getInstance().setVoiceCallListener(this, this);
        VoiceManager.getInstance().retrieveAccessToken(customerId);
    }

    private void initCallData() {
        // The preference key used is KEY_SHOW_SWITCH inside the TYPE_PRIRELOR_USER store; its
        // value decides the translator-only behaviour in onCreate.
        userType = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
        Logger.e("voice-----mType: " + userType);

        setTitleText(getString(R.string.str_over_the_phone));
        // The animation must exist before onCreate checks it; initRotateAnimation also hides the
        // cancel button and background until then.
        initRotateAnimation();
        timerManager = new TimerManager();
        // Expiry callbacks from this timer arrive in countTimeOver on this activity.
        timerManager.setTimerCallbackListener(this);
    }

    /**
     * initialize gaode map
     */
    public void initGaoDeMap(Bundle savedInstanceState) {
        // Marks the AMap path so other code can tell which map is in use.
        isGoogleMap = false;

        googleMapLayout.setVisibility(View.GONE);
        gaodeMapLayout.setVisibility(View.VISIBLE);
        // MapView needs the saved state passed on creation before getMap returns a usable map.
        gaodeMapView.onCreate(savedInstanceState);
        mGaoDeMap = gaodeMapView.getMap();
        // The camera moves only when both stored coordinates are non-zero; if either is exactly 0
        // the map keeps its default view. Zoom level 15 is used.
        if (0 != LocalManager.lat && 0 != LocalManager.lng) {
            mGaoDeMap.animateCamera(CameraUpdateFactory.newCameraPosition(com.amap.api.maps.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps.model.LatLng(LocalManager.lat, LocalManager.lng), 15)));

        }
    }

    /**
     * initialize google map
     */
    public void initGoogleMap() {
        gaodeMapLayout.setVisibility(View.GONE);
        googleMapLayout.setVisibility(View.VISIBLE);
        // The cast assumes the layout holds a SupportMapFragment under this id; getMapAsync
        // returns at once and the map arrives later in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_translator_google);
        mapFragment.getMapAsync(this);
        isGoogleMap = true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // mMap is set only here, so marker code that runs before this point finds it null and adds
        // nothing.
        mMap = map;
        // Unlike the AMap path there is no zero check; with no stored location the camera goes to
        // (0, 0) at zoom 14.
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(LocalManager.lat, LocalManager.lng);
        mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(latLng, 14)));
    }

    /**
     * show google markers
     */
    public void showGoogleMarkers(final LbsUserInfo userInfo) {
        // Both the customer location (userInfo) and the job bean are needed: the position comes
        // from userInfo, while the avatar and name come from the job.
        if (userInfo != null && null != ConnectionManager.getInstance().mLiveJobBean) {
            final JobBean customerMapUserInfo = ConnectionManager.getInstance().mLiveJobBean;
            final MarkerOptions markerOptions = new MarkerOptions();
            //IconGenerator图标生成工具类，可以实现通过一些控件动态生成bitmap，然后以图片的方式显示在MAP上
            final IconGenerator iconGenerator = new IconGenerator(this);
            // The generator turns an inflated view into a bitmap; the view is set now but only
            // rendered by makeIcon once the avatar has loaded.
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            View view = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarView = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameView = (TextView) view.findViewById(R.id.tv_map_user_name);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);
            // The rating bar in the shared marker layout is hidden for this marker.
            ratingBar.setVisibility(View.GONE);

            // The avatar loads asynchronously; the marker is built only in onSuccess, so a failed
            // or cancelled load leaves the map without a marker.
            x.image().bind(avatarView, customerMapUserInfo.customer_avatar, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    avatarView.setImageDrawable(drawable);
                    nameView.setText(customerMapUserInfo.customer_name);
                    // The image can finish loading before the Google map is ready; in that case
                    // the marker is skipped.
                    if (null == mMap) return;
                    // An empty lat or lon becomes 0, so lat "" with lon "121.5" places the marker
                    // at (0, 121.5); a non-numeric string makes parseDouble throw.
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(StringUtils.isEmpty(userInfo.lat) ? 0 : Double.parseDouble(userInfo.lat), StringUtils.isEmpty(userInfo.lon) ? 0 : Double.parseDouble(userInfo.lon));
                    mMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(latLng, 14)));

                    // makeIcon renders the view as it is now, with the loaded avatar and name
                    // already filled in.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(latLng);
                    mMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * show gaode marker
     */
    private void showGaodeMarker(final LbsUserInfo userInfo) {
        // Same flow as the Google version, but it draws on mGaoDeMap with AMap types and zoom 15.
        if (userInfo != null && null != ConnectionManager.getInstance().mLiveJobBean) {
            final JobBean customerMapUserInfo = ConnectionManager.getInstance().mLiveJobBean;
            final com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions();
            //IconGenerator图标生成工具类，可以实现通过一些控件动态生成bitmap，然后以图片的方式显示在MAP上
            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            View view = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarView = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameView = (TextView) view.findViewById(R.id.tv_map_user_name);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);
            ratingBar.setVisibility(View.GONE);

            x.image().bind(avatarView, customerMapUserInfo.customer_avatar, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    avatarView.setImageDrawable(drawable);
                    nameView.setText(customerMapUserInfo.customer_name);
                    // LatLng here is the AMap class from the imports; empty coordinates become 0
                    // exactly as in the Google version.
                    com.amap.api.maps.model.LatLng latLng = new LatLng(StringUtils.isEmpty(userInfo.lat) ? 0 : Double.parseDouble(userInfo.lat), StringUtils.isEmpty(userInfo.lon) ? 0 :
                            Double.parseDouble(userInfo.lon));
                    // This path has no check that the map object exists before moving the camera.
                    mGaoDeMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 15)));

                    markerOptions.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(latLng);
                    mGaoDeMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * True only when the live job exists and has a non-empty translator_id; this gates the
     * floating window in updateFloatWindow.
     */
    private boolean hasTranslatorId() {
        boolean hasId = false;
        if (null != ConnectionManager.getInstance().mLiveJobBean && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_id)) {
            Logger.e("floatphone-----translator---translator_id: " + ConnectionManager.getInstance().mLiveJobBean.translator_id);
            hasId = true;
        }
        return hasId;
    }

    /**
     * Called from onPause to decide whether the floating call window should run while this screen
     * is in the background.
     */
    private void updateFloatWindow() {
        // Without the overlay permission the service is stopped and nothing else is done.
        if (!DeviceUtils.commonROMPermissionCheck(this)) {
            stopService(new Intent(getApplicationContext(), FloatWindowService.class));
            return;
        }
        // A finished job or a call not yet connected also stops the floating window.
        if (isJobFinished || isDisconnected) {
            stopService(new Intent(getApplicationContext(), FloatWindowService.class));
            return;
        }
        if (hasTranslatorId()) {
            if (null != ConnectionManager.getInstance().mLiveJobBean) {
                // The service reads the job and customer ids from these static fields, so they are
                // set before startService.
                FloatWindowService.jobId = ConnectionManager.getInstance().mLiveJobBean.id;
                FloatWindowService.phoneCustomerId=customerId;
                if (callingView != null && !StringUtils.isEmpty(callingView.getCurrentCallingTime())) {
                    Logger.e("floatphone-----translator---time: " + callingView.getCurrentCallingTime() + "---seconds: " +
                            DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                    // Converts the calling view's timer text to seconds; Long.parseLong throws if
                    // the helper returns anything non-numeric.
                    callStartTime = Long.parseLong(DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                }
                if (0 != callStartTime) {
                    // The floating window's counter starts from this value, so it continues where
                    // the in-call timer stopped.
                    MyWindowManager.second = (int) callStartTime;
                }
                Logger.e("start float service");
                // Marks a phone window that belongs to the translator rather than the customer.
                MyWindowManager.mIsShowPhoneWindow = true;
                MyWindowManager.mIsCustomerPhone = false;
                startService(new Intent(getApplicationContext(), FloatWindowService.class));
            }
        } else {
            stopService(new Intent(getApplicationContext(), FloatWindowService.class));
        }
    }

    /**
     * Clears the per-call state kept in ConnectionManager; it runs from onDestroy and also right
     * before finish in showEarnView.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("TranslatorLiveInterpretationActivity-----onDestroy");
        // Cancelling here keeps countTimeOver from firing into a destroyed activity.
        if (null != timerManager) timerManager.timerCancel();
        if (null != gaodeMapView)
            gaodeMapView.onDestroy();
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is in front again, so the floating window is closed.
        stopService(new Intent(getApplicationContext(), FloatWindowService.class));
        if (null != gaodeMapView)
            gaodeMapView.onResume();
        // Reloads the customer's location on every resume so the marker reflects fresh data.
        loadCustomerInfo();

    }

    private void initRotateAnimation() {
        cancelButton.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        // Rotates a full turn about the view's centre every 1200 ms with linear speed, repeating
        // until clearAnimation is called.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        rotateAnimation.setStartOffset(10);//执行前的等待时间
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this activity is treated as the customer having answered; setIntent
        // makes later getIntent calls return it.
        ConnectionManager.getInstance().mIsCustomerAnswer = true;
        setIntent(intent);
        Logger.e("translatorMaps------onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("TranslatorLiveInterpretationActivity-----onPause");

        if (null != gaodeMapView)
            gaodeMapView.onPause();
        // Runs after the map is paused, so the float-window decision uses the current call flags.
        updateFloatWindow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // AMap's view keeps its own state inside the bundle the system saves.
        if (null != gaodeMapView)
            gaodeMapView.onSaveInstanceState(outState);
    }

    /**
     * load job info
     */
    private void loadJobInfo(final int type, final String jobId) {
        // An empty job id does nothing at all, so neither view opens and no loading alert is
        // dismissed.
        if (!StringUtils.isEmpty(jobId)) {
            // Only type 0 shows the loading alert; success and failure both dismiss it regardless
            // of type.
            if (type == 0) {
                showLoadingAlertView();
            }
            new TwilioModelImpl().getJobInfo(jobId, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    // Results are applied on the UI thread because they touch views and dialogs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            JobBean bean = (JobBean) data;
                            if (bean != null) {
                                // The fresh bean replaces the shared job so the calling and
                                // earnings views show current data.
                                ConnectionManager.getInstance().mLiveJobBean = bean;
                                Logger.e("translatorMap-----customerId: " + bean.customer_id + "----type: " + type);
                                customerId = bean.customer_id;
                                // Type 1 comes from onConnected, type 2 from a disconnect, a
                                // failure after talking, or a failed finish request.
                                if (type == TYPE_SHOW_CALLING) {
                                    showCallingView();
                                } else if (type == TYPE_SHOW_EARN) {
                                    showEarnView();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // On failure the server message is shown and no view opens.
                            DeviceUtils.showShortToast(TranslatorLiveInterpretationActivity.this, message);
                        }
                    });
                }
            });
        }
    }

    /**
     * load customer info
     */
    private void loadCustomerInfo() {
        // Uses the id from the intent or the last loaded job; a null id is sent as an empty
        // string.
        new TwilioModelImpl().translatorGetCustomerInfo(StringUtils.isEmpty(customerId) ? "" : customerId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                final LbsUserInfo userInfo = (LbsUserInfo) data;
                // Markers need the job bean for avatar and name, so nothing is posted to the UI
                // thread without it.
                if (userInfo != null && null != ConnectionManager.getInstance().mLiveJobBean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DeviceUtils.checkGooglePlayServicesAvailable(TranslatorLiveInterpretationActivity.this)) {
                                showGoogleMarkers(userInfo);
                            } else {
                                showGaodeMarker(userInfo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(String message) {

            }
        });
    }

    /**
     * show calling view
     */
    private void showCallingView() {
        // Prevents a second overlay when job info loads again while one is already shown.
        if (callingView == null || !callingView.isShown()) {
            // The toast is created with null text and its text set afterwards.
            Toast tst = Toast.makeText(this, null, Toast.LENGTH_LONG);
            tst.setText(getString(R.string.str_connect));
            tst.show();
            // The overlay cannot be cancelled, so only the hang-up button or a disconnect removes
            // it.
            callingView = new LiveInterpretationCallingView.Builder(this).setMessage(userType,
                    ConnectionManager.getInstance().mLiveJobBean).setCancelable(false).setOnClickHangUpListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView view) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hang-up does not drop the call directly; it starts the
                            // confirm-and-reason flow, and finishCall then disconnects.
                            showFinishReasonDialog();
                        }
                    });
                }
            }).setOnClickMuteListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView view) {
                    // Passes the mute state held in ConnectionManager to VoiceManager.
                    VoiceManager.getInstance().setMuted(ConnectionManager.getInstance().mMuteState);
                }
            }).setOnClickSpeakerListener(new AlertView.OnAlertViewBtnClickLister() {
                @Override
                public void onAlertViewBtnClick(AlertView view) {
                }
            }).create();
            callingView.show();
        }
    }

    /**
     * dismiss calling view
     */
    private void dismissCallingView() {
        if (callingView != null && callingView.isShown()) {
            callingView.dismiss();
            callingView = null;
        }
    }

    /**
     * show earn view
     */
    private void showEarnView() {
        // The calling overlay is closed before the earnings decision is made.
        dismissCallingView();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earnings view opens only for a non-empty amount other than "0", "0.0" or
                // "0.00": "12.50" shows it, while "0.00" releases resources and closes straight
                // away.
                if (null != ConnectionManager.getInstance().mLiveJobBean && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.give_translator_money)
                        && !"0".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money)
                        && !"0.0".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money) && !"0.00".equals(ConnectionManager.getInstance().mLiveJobBean.give_translator_money)) {
                    new LiveInterpretationEarnView.Builder(TranslatorLiveInterpretationActivity.this).setMessage(false,
                            ConnectionManager.getInstance().mLiveJobBean).setCancelable(false).setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView view) {
                            // Done dismisses the view, clears call state and closes the activity.
                            view.dismiss();
                            releaseResources();
                            finish();
                        }
                    }).create().show();
                } else {
                    releaseResources();
                    finish();
                }
            }
        });
    }

    /**
     * show finish reason dialog
     */
    private void showFinishReasonDialog() {
        // Skipped while a reason list is already showing, so repeated taps do not stack dialogs.
        if (null == reasonDialog || !reasonDialog.isShowing()) {
            final String[] reasons = getResources().getStringArray(R.array.already_finish_job_resson);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(TranslatorLiveInterpretationActivity.this, R.layout.view_language_item, reasons);
            PrirelorAlertViewNew.Builder dialog = new PrirelorAlertViewNew.Builder(this);
            // A confirm dialog comes first; only OK opens the reason list, while Cancel just
            // closes the confirm dialog.
            PrirelorAlertViewNew alertViewNew = dialog.setMessage2(getString(R.string.end_job_alert_msg)).setCancelable(false).
                    setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reasonDialog = DialogPlus.newDialog(TranslatorLiveInterpretationActivity.this).setAdapter(adapter).setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final DialogPlus dialog, Object item, View view, final int position) {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.e("dialogplus-----position: " + position);
                                                    // A position inside the reason array becomes a
                                                    // one-based code, so position 0 sends "1" and
                                                    // position 2 sends "3"; a position at or beyond the
                                                    // array length is sent unchanged.
                                                    if (position >= reasons.length) {
                                                        finishReason = "" + position;
                                                    } else {
                                                        finishReason = "" + (position + 1);
                                                    }
                                                    if (null != callingView && callingView.isShown()) {
                                                        callingView.getTime();
                                                    }

                                                    // Type 3 in finishCall: after the server accepts,
                                                    // the voice call is disconnected and onDisconnect
                                                    // leads to the earnings view.
                                                    dialog.dismiss();
                                                    showLoadingAlertView();
                                                    finishCall(3, finishReason);
                                                }
                                            });
                                        }
                                    }).setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason).setOnClickListener(dialogClickListener).setExpanded(false)
                                            .setGravity(Gravity.CENTER)
                                            .create();
                                    reasonDialog.show();
                                }
                            });
                        }
                    }).create();
            alertViewNew.show();
        }
    }

    /**
     * add close event
     */
    OnClickListener dialogClickListener = new OnClickListener() {
        // Handles clicks on the reason dialog; only the close icon in the header is acted on.
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int id = view.getId();
            // Closing drops the chosen reason and the dialog, leaving the call running.
            if (dialog != null && dialog.isShowing() && id == R.id.iv_finish_job_close) {
                finishReason = "";            //掛斷的reason
                if (null != reasonDialog && reasonDialog.isShowing()) {
                    reasonDialog.dismiss();
                    reasonDialog = null;
                }
            }
        }
    };

    /**
     * show a message and close the screen when OK is pressed
     */
    private void showAlertAndFinish(String message) {
        // Shows a message whose single OK button closes this activity.
        PrirelorAlertViewNew.Builder dialog = new PrirelorAlertViewNew.Builder(this);
        PrirelorAlertViewNew alertViewNew = dialog.setMessage2(message).setCancelable(true).setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(final AlertView view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.dismiss();
                        finish();
                    }
                });
            }
        }).create();
        alertViewNew.show();
    }

    /**
     * finish call
     */
    private void finishCall(final int type, String reason) {

        // Without a job id no request is made and the caller's loading alert stays up.
        if (null != ConnectionManager.getInstance().mLiveJobBean && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            // Sends the job id, the elapsed call time in seconds from
            // ConnectionManager.connectTime and the reason code.
            new TwilioModelImpl().finishCallByTranslator(ConnectionManager.getInstance().mLiveJobBean.id,
                    DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime), reason, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(final Object data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's reply becomes the new shared job, which the
                                    // earnings view later reads.
                                    ConnectionManager.getInstance().mLiveJobBean = (JobBean) data;
                                    stopService(new Intent(getApplicationContext(), FloatWindowService.class));
                                    isDisconnected = true;
                                    // Type 3 (hang-up) keeps the loading alert and lets
                                    // onDisconnect finish the flow; the other types dismiss it
                                    // first.
                                    if (3 == type) {
                                        isJobFinished = true;
                                        VoiceManager.getInstance().disconnect();
                                    } else {
                                        dismissLoadingAlertView();
                                        if (TYPE_SHOW_CALLING == type) {
                                            // Type 1 means the countdown ran out: the timeout
                                            // message is shown and OK closes the screen.
                                            showAlertAndFinish(getString(R.string.str_live_interpretation_connect_timeout));
                                        } else if (TYPE_SHOW_EARN == type) {
                                            finish();
                                        } else {
                                            showEarnView();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If ending the job fails, job info is reloaded with type 2 so
                                    // the earnings view still appears.
                                    dismissLoadingAlertView();
                                    if (null != ConnectionManager.getInstance().mLiveJobBean && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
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
        // While the calling overlay is shown the back key is consumed, so the call can only end
        // through hang-up.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != callingView && callingView.isShown()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void countTimeOver() {
        // Countdown expiry means the customer never answered within the cancel time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("translatorMaps-----countTimeOver---");
                showLoadingAlertView();
                if (null != timerManager) {
                    // The timer is cancelled and the spinner hidden before ending the job so the
                    // waiting UI does not linger.
                    timerManager.timerCancel();
                }
                if (rotateAnimation != null) {
                    bgLayout.clearAnimation();
                    cancelButton.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                }
                // Type 1 reports the timeout and then shows the timeout alert.
                finishCall(1, "");

            }
        });
    }

    @Override
    public void countTimeOverWithOverTime() {

    }

    /**
     * 取消接單（取消按鈕）
     */

    @Event(R.id.btn_translator_maps_cancel)
    private void onClickTranslatorCancelJobListener(View view) {
        // Cancel hides the waiting UI and ends the job with type 2, which closes the screen once
        // the server confirms.
        showLoadingAlertView();
        if (null != rotateAnimation) {
            bgLayout.clearAnimation();
            cancelButton.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
        }
        showLoadingAlertView();
        finishCall(2, "");
    }


    @Subscribe
    public void handleMultiVoiceEvent(StringEvent<String> event) {
        if (null == event || null == event.data) return;
        String data = event.data;
    }

    private void loadDefaultCountTime() {
        // Requests the cancel time for live interpretation with the job's languages in short form;
        // mLiveJobBean must already be set, since it is read here without a null check.
        new OrderModelImpl().getOrderDefaultCountTime("live_interpretation",
                TWStringUtils.getLangNameToShort(ConnectionManager.getInstance().mLiveJobBean.source_lang),
                TWStringUtils.getLangNameToShort(ConnectionManager.getInstance().mLiveJobBean.target_lang),
                new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        defaultCountTime = (OrderDefaulCountTimeBean) data;
                        // A countdown already started with the fallback takes the server's cancel
                        // time, keeping the seconds counted so far.
                        if (null != defaultCountTime && 0 != defaultCountTime.cancel_time && null != timerManager
                                && cancelButton.getVisibility() == View.VISIBLE) {
                            // Applies only while the waiting UI is visible; a cancel_time of 15
                            // becomes 900 seconds.
                            timerManager.timerCount(defaultCountTime.cancel_time * 60, 0, true);
                        }
                    }

                    @Override
                    public void onLoadFailed(String message) {
                        // On failure a 10-minute default is stored, matching the 600-second
                        // fallback; the running countdown is left as it is.
                        defaultCountTime = new OrderDefaulCountTimeBean();
                        defaultCountTime.cancel_time = 10;
                    }
                });
    }

    /**
     * voice manger listener 打通的回調
     */
    @Override
    public void onConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing isDisconnected lets onPause start the floating window from now on.
                isDisconnected = false;
                // Keeps the first connect time if the call connects again.
                if (0 == callStartTime) {
                    callStartTime = System.currentTimeMillis();
                }
                isConnectFailed = false;
                dismissLoadingAlertView();
                // The customer answered, so the cancel countdown and waiting spinner stop.
                if (null != timerManager) timerManager.timerCancel();

                bgLayout.clearAnimation();
                cancelButton.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                ConnectionManager.getInstance().mIsCustomerAnswer = true;
                if (null != ConnectionManager.getInstance().mLiveJobBean && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                    // Type 1 loads the job without a loading alert and then opens the calling
                    // overlay.
                    loadJobInfo(1, ConnectionManager.getInstance().mLiveJobBean.id);
                }
            }
        });
    }

    /**
     * voice manger listener 打通后失敗的回調
     */
    @Override
    public void onConnectFailure(final int errorCode, String message) {
        // Cleared before posting to the UI thread, so a resume that happens meanwhile sends an
        // empty id.
        customerId = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The floating window, timer, overlay and spinner are all shut before the failure
                // is reported.
                stopService(new Intent(getApplicationContext(), FloatWindowService.class));

                isDisconnected = true;
                isConnectFailed = true;
                dismissLoadingAlertView();
                if (null != timerManager) timerManager.timerCancel();
                if (null != callingView && callingView.isShown()) {
                    callingView.dismiss();
                    callingView = null;
                }

                if (rotateAnimation != null) {
                    bgLayout.clearAnimation();
                    cancelButton.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                }
                // The test is on the decimal text of the code: 31205 shows the timeout message,
                // while 20101 falls through to the elapsed-time check.
                if (String.valueOf(errorCode).startsWith("31")) {
                    DeviceUtils.showShortToast(TranslatorLiveInterpretationActivity.this, getString(R.string.str_live_interpretation_connect_timeout));
                } else {
                    String timel = DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                    Logger.e("testmapcall-----time: " + timel);
                    // With no call time recorded the translator gets a connect-failure toast;
                    // otherwise the job is reloaded to show the earnings view.
                    if (StringUtils.isEmpty(timel) || "0".equals(timel)) {
                        DeviceUtils.showShortToast(TranslatorLiveInterpretationActivity.this, getString(R.string.str_twilio_connect_fail_by_translator));
                    } else {
                        loadJobInfo(2, null == ConnectionManager.getInstance().mLiveJobBean ? "" : ConnectionManager.getInstance().mLiveJobBean.id);
                    }
                }
            }
        });
    }

    /**
     * 结束电话
     */
    @Override
    public void onDisconnect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both flags are set so onCreate's countdown check and updateFloatWindow treat the
                // call as over.
                isConnectFailed = true;
                isDisconnected = true;
                dismissLoadingAlertView();
                // Voice state in ConnectionManager is reset before the screen is torn down.
                ConnectionManager.getInstance().resetConnectionVoice();
                stopService(new Intent(getApplicationContext(), FloatWindowService.class));
                if (null != timerManager) timerManager.timerCancel();

                customerId = "";
                if (null != callingView && callingView.isShown()) {
                    callingView.dismiss();
                    callingView = null;
                }
                // A reason list left open would act on a call that no longer exists, so it is
                // closed too.
                if (null != reasonDialog && reasonDialog.isShowing()) {
                    reasonDialog.dismiss();
                    reasonDialog = null;
                }
                if (rotateAnimation != null) {
                    bgLayout.clearAnimation();
                    cancelButton.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                }
                // Type 2 reloads the job and opens the earnings view, whose Done button (or a zero
                // amount) releases resources and finishes.
                loadJobInfo(2, null == ConnectionManager.getInstance().mLiveJobBean ? "" : ConnectionManager.getInstance().mLiveJobBean.id);
            }
        });
    }
}
