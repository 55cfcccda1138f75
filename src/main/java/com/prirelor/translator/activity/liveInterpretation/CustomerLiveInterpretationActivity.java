/*
 * Runs the customer side of a live phone or video interpretation request on a map screen. It shows
 * the user's location and nearby translators on Google Maps or, without Play services, on AMap,
 * creates a live order, waits for a translator's call, and then moves through calling, payment and
 * rating. Shared call state lives in the ConnectionManager singleton, mostly its mLiveJobBean,
 * which many network callbacks read or replace. Voice events arrive through the VoiceManager
 * callbacks, order waiting is timed by TimerManager callbacks, and payment results come back
 * through mPayHandler and EventBus. UI work inside the network callbacks is posted with
 * runOnUiThread.
 */
package com.prirelor.translator.activity.liveInterpretation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.activity.customer.CreditCardListActivity;
import com.prirelor.translator.activity.customer.PaymentListActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.video.CustomerVideoActivity;
import com.prirelor.translator.activity.video.VideoEventBean;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PaymentType;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.common.TimerManager;
import com.prirelor.translator.event.FinishVideoEvent;
import com.prirelor.translator.event.WxPayResultEvent;
import com.prirelor.translator.mvp.bean.AlipayPreBean;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LbsAroundBean;
import com.prirelor.translator.mvp.bean.LbsAroundUsersBean;
import com.prirelor.translator.mvp.bean.LiveInterpretationInfoBean;
import com.prirelor.translator.mvp.bean.OrderDefaulCountTimeBean;
import com.prirelor.translator.mvp.bean.PaymentInfoBean;
import com.prirelor.translator.mvp.bean.PreWechatPaymentBean;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.model.PaymentModelImpl;
import com.prirelor.translator.mvp.model.SMSCodeModelImpl;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.push.utils.PrirelorClickNotificationReceiver;
import com.prirelor.translator.twilio.multi.MultiManager;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voiceNewVersion.VoiceManager;
import com.prirelor.translator.ui.widget.LiveInterpretationCallingView;
import com.prirelor.translator.ui.widget.LiveInterpretationRateView;
import com.prirelor.translator.ui.widget.NoLongerShowAlertView;
import com.prirelor.translator.ui.widget.SelectPaymentTypeAlertView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.TwilioMutliAddAlertView;
import com.prirelor.translator.ui.widget.TwilioSelectAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.ui.widget.floatview.MyWindowManager;
import com.prirelor.translator.usercenter.UserCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound through the xUtils ContentView annotation. The ViewInject fields below name
 * views of that layout and are used from onCreate onward, so they must be injected before
 * initTitleAndTimer runs. The interfaces make this activity the AMap location listener and source,
 * the Google map callback, the TimerManager callback and the VoiceManager listener.
 */
@ContentView(R.layout.activity_maps)
public class CustomerLiveInterpretationActivity extends BaseActivity implements AMapLocationListener,
        LocationSource, OnMapReadyCallback, TimerManager.TimerCallbackInterface, VoiceManager.HandleIncomingCallListener, VoiceManager.OnVoiceCallListener {

    /**
     * Type codes passed to loadJobInfo: TYPE_CALL_CONNECTED opens the calling view once the job is
     * reloaded, and TYPE_CALL_FINISHED opens the rate view.
     */
    private final static int TYPE_CALL_CONNECTED = 1; // 已接通电话，布置挂电话界面
    private final static int TYPE_CALL_FINISHED = 2; // 电话结束，展示支付费用界面
    private final static int TYPE_CALL_OTHER = 3;

    private final static int TYPE_ALERT_ONE = 1;
    private final static int TYPE_ALERT_TWO = 2;
    /**
     * Alert types for showPermissionAlert: TYPE_GPS_SETTINGS opens location settings with request
     * code 11, and TYPE_OVERLAY_SETTINGS opens the overlay permission screen with request code 10,
     * which onActivityResult checks.
     */
    private final static int TYPE_GPS_SETTINGS = 3;
    private final static int TYPE_OVERLAY_SETTINGS = 4;

    /**
     * Requested with PermissionRequestCode.PERMISSION_REQUEST_AUDIO before a voice order; the
     * create button starts no voice order until RECORD_AUDIO is granted.
     */
    private static String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    @ViewInject(R.id.btn_maps_create_order)
    private Button mCreateOrderButton;

    @ViewInject(R.id.rl_maps_create_order_bg)
    private RelativeLayout mCreateOrderLayout;

    @ViewInject(R.id.tv_maps_free_call)
    private TextView mFreeCallView;

    @ViewInject(R.id.tv_maps_approx_price)
    private TextView mApproxPriceView;

    /**
     * Spinner animation run on mCreateOrderLayout while an order waits for a translator. It is
     * built in onCreate through initCreateOrderAnimation, and several methods test it for non-null
     * before showing or clearing that layout.
     */
    private RotateAnimation mRotateAnimation;

    /**
     * One-second java.util.Timer behind startWaitTimer; it fires on its own thread, so each tick
     * posts its work back to the UI thread.
     */
    private Timer mTimer;

    /**
     * Read from shared preferences in initTitleAndTimer; handleInComingCallIntent only reacts to
     * incoming calls when this equals "customer".
     */
    private String mUserType = "";
    /**
     * Its countTimeOver and countTimeOverWithOverTime callbacks land in this activity. It is
     * cancelled whenever the order is cancelled, connected, handed to video or the call ends.
     */
    private TimerManager mTimerManager; // order timer count

    /**
     * True from the moment the create button starts an order until the order is cancelled, fails
     * or the call ends. While it is true, a second press of the button offers to cancel instead of
     * creating another order.
     */
    private boolean mIsCreateJob = false;
    /**
     * Set when the customer confirms hang-up in the calling view, so showFloatWindow does not
     * start the floating call window while the call is being torn down.
     */
    private boolean mIsHangUp = false;
    /**
     * True between onConnected and onDisconnect or onConnectFailure; showFloatWindow requires it.
     */
    private boolean mIsConnected = false;
    /**
     * Guards startWaitTimer against scheduling a second timer; it is cleared in onDestroy.
     */
    private boolean mIsTimerRunning = false;


    /**
     * Set by initGoogleMap or initGaoDeMap, according to the Play services check in onCreate.
     */
    public boolean isGoogleMap;

    /**
     * Dialog shown during a connected call. dismissCallingView sets it back to null, and
     * showCallingView only builds a new one when it is null or hidden.
     */
    private LiveInterpretationCallingView mCallingView;

    private LiveInterpretationRateView mRateView;

    private NoLongerShowAlertView mNoLongerShowAlert;

    /**
     * Elapsed call seconds read from the calling view's chronometer in showFloatWindow, or the
     * wall-clock millisecond time from onConnected if still zero. A non-zero value seeds
     * MyWindowManager.second for the floating window.
     */
    private long mCallStartTime; // the start time of phone call

    private TwilioSelectAlertView mSelectTypeAlert;

    private PrirelorAlertViewNew mWaitAlert;

    /**
     * Server wait and cancel limits in minutes, loaded by loadDefaultCountTime. It may still be
     * null when an order is created, in which case 10 and 2 minutes are used.
     */
    private OrderDefaulCountTimeBean mCountTimeBean;

    /**
     * Star rating from the rate view, truncated to int; zero blocks submitRating.
     */
    private int mRating;

    /**
     * Formatted price from loadEstimatedPrice, embedded into the approximate price text.
     */
    private String mPriceFormat = "";

    /**
     * Chooses the talk type sent by createLiveOrder ("video" or "voice") and whether the order
     * continues into startVideoCall or into the voice wait timers.
     */
    private boolean mIsVideoCall = false;

    /**
     * Country dialing codes loaded at start and handed to the add-user dialog.
     */
    private List<CountryCodeBean> mCountryCodes;

    /**
     * Routes payment results on the thread that created the activity. what 1 carries an
     * AlipayPreBean and starts the Alipay payment on a worker thread. what 2 shows an optional
     * toast and then the rate view. what 3 shows an optional toast and reopens the payment
     * selection for the current job. handWxPayResult feeds WeChat results into the same 2 and 3
     * codes.
     */
    private Handler mPayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final AlipayPreBean alipayBean = (AlipayPreBean) msg.obj;
                    // Without an order string no payment is started and no result message follows.
                    if (alipayBean != null && !StringUtils.isEmpty(alipayBean.order_str)) {

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.payV2 runs on the worker thread started below, and its
                                // outcome reaches the UI only through messages sent to
                                // mPayHandler.
                                PayTask alipay = new PayTask(CustomerLiveInterpretationActivity.this);

                                boolean isShow = true;
                                Map<String,String> result = alipay.payV2(alipayBean.order_str,isShow);

                                dismisAlertLoadingView();

                                Logger.e(result.toString());
                                // Trace: "9000" sends what 2 with the success text. "8000" shows
                                // the loader, and one second later sends an empty what 2, so the
                                // rate view opens without a toast. "60001" sends what 3 without
                                // text, so only the payment dialog reopens. Any other or empty
                                // status sends what 3 with the fail text.
                                String resultStatus = result.get("resultStatus");

                                // The message being handled is recycled after handleMessage
                                // returns, so this worker thread builds its own Message.
                                final Message msg = new Message();
                                if (!StringUtils.isEmpty(resultStatus)) {
                                    // 判断resultStatus 为9000则代表支付成功
                                    if ("9000".equals(resultStatus)) {

                                        msg.what = 2;
                                        msg.obj = getString(R.string.str_pay_success);

                                    }else if ("8000".equals(resultStatus)){ // 支付结果确认中
                                        // In this branch msg.what stays 0, so the sendMessage
                                        // after the if falls into the default case and only the
                                        // delayed empty what 2 has an effect.
                                        mPayHandler.post(new Runnable() {
                                            public void run() {
                                                showAlertLoadingView();
                                            }
                                        });

                                        mPayHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                dismisAlertLoadingView();

                                                mPayHandler.sendEmptyMessage(2);

                                            }
                                        }, 1000);

                                    }else if ("60001".equals(resultStatus)){
                                        msg.what = 3;

                                    } else{
                                        msg.what = 3;
                                        msg.obj = getString(R.string.str_pay_fail);
                                    }
                                }else{
                                    msg.what = 3;
                                    msg.obj = getString(R.string.str_pay_fail);
                                }

                                mPayHandler.sendMessage(msg);

                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                case 2:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // obj is null for the empty message sent after an "8000" status, which
                            // skips the toast.
                            String payMsg = (String) msg.obj;
                            if (!StringUtils.isEmpty(payMsg)){
                                DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, payMsg);
                            }
                            showRateView();
                        }
                    });

                    break;

                case 3:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String payMsg = (String) msg.obj;
                            if (!StringUtils.isEmpty(payMsg)){
                                DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, payMsg);
                            }

                            // Reopens payment for the job held in ConnectionManager, so the user
                            // can retry with the same or another method.
                            showSelectPaymentDialog(ConnectionManager.getInstance().mLiveJobBean);
                        }
                    });

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * init animation use to create order
     */
    private void initCreateOrderAnimation() {
        // Starts with the button visible and the waiting spinner hidden; createLiveOrder and the
        // still-wait path of loadUnfinishedJob show the spinner.
        mCreateOrderButton.setVisibility(View.VISIBLE);
        mCreateOrderLayout.setVisibility(View.GONE);

        // Rotates from 0 to 359 degrees around the view centre, one turn per 1200 ms at a linear
        // rate, repeating without end (count -1) after a 10 ms start offset. It stops only through
        // clearAnimation.
        mRotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        mRotateAnimation.setDuration(1200);//设置动画持续周期
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setFillAfter(false);  //动画执行完后是否停留在执行完的状态
        mRotateAnimation.setStartOffset(10);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.e("onActivityResult-------requestCode: " + requestCode);

        // Request code 10 comes from the overlay permission screen opened by showPermissionAlert.
        // A grant is only logged here; showFloatWindow calls DeviceUtils.commonROMPermissionCheck
        // itself when the activity pauses.
        if (requestCode == 10) {
            if (Settings.canDrawOverlays(this)) {
                Logger.e("--------授权成功");
            }
        }
    }

    /**
     * Set after the first camera move, from either the first successful AMap fix or moveCameraTo;
     * after that, onLocationChanged ignores AMap fixes.
     */
    private boolean mIsLocated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is guarded because EventBus rejects a second register of the same
        // subscriber; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        MyApplication.getInstance().setContext(this);

        initTitleAndTimer();

        // The map provider is chosen once here; loadAroundUsers and moveCameraTo repeat the Play
        // services check instead of reading isGoogleMap.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            initGoogleMap();
        } else {
            initGaoDeMap(savedInstanceState);
        }

        Logger.e("-----isOPen: " + DeviceUtils.isOPen(this));
        // When location services are off, the user is offered the location settings screen.
        if (!DeviceUtils.isOPen(this)) {
            showPermissionAlert(getString(R.string.str_open_gps_content), TYPE_GPS_SETTINGS);
        }

        // These loads run in parallel and finish in any order. createLiveOrder and
        // loadUnfinishedJob fall back to fixed limits if loadDefaultCountTime has not returned
        // yet.
        loadAroundUsers();

        initCreateOrderAnimation();

        loadEstimatedPrice();

        loadCountryCodes();

        loadDefaultCountTime();

        loadUnfinishedJob();

        // The receiver must exist before registerCallReceiver passes it to LocalBroadcastManager.
        // onResume registers again, but mIsReceiverRegistered stops a duplicate.
        mNotificationReceiver = new PrirelorClickNotificationReceiver();
        registerCallReceiver();
        // The listener is set before the launch intent is handled, so an incoming-call intent that
        // started this activity reaches handleInComingCallIntent; the access token is requested
        // afterwards.
        VoiceManager.getInstance().setVoiceCallListener(this, this, this);
        VoiceManager.getInstance().handleIncomingCallIntent(getIntent());
        VoiceManager.getInstance().retrieveAccessToken("");
    }

    private void initTitleAndTimer() {
        mUserType = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);

        setTitleText(getString(R.string.str_over_the_phone));

        // cancel order countdown counter
        mTimerManager = new TimerManager();
        // Registering this activity makes countTimeOver and countTimeOverWithOverTime the handlers
        // for the order countdown started in createLiveOrder and loadUnfinishedJob.
        mTimerManager.setTimerCallbackListener(this);

        mFreeCallView.setVisibility(View.VISIBLE);
    }


    /*--------------------------------------------GaoDe Map------------------------------------------------*/

    public MapView mGaoDeMapView;

    public AMap mGaoDeMap;
    

    /**
     * init Gaode map
     */
    public void initGaoDeMap(Bundle savedInstanceState) {
        // Makes the AMap container visible and drives its MapView lifecycle by hand: onCreate
        // here, then onResume, onPause, onSaveInstanceState and onDestroy in the matching activity
        // methods.
        isGoogleMap = false;

        findViewById(R.id.rl_map_gaode).setVisibility(View.VISIBLE);
        mGaoDeMapView = (MapView) findViewById(R.id.map_gaode);
        mGaoDeMapView.onCreate(savedInstanceState);

        if (mGaoDeMapView != null) {
            mGaoDeMap = mGaoDeMapView.getMap();
        }

        // set location source
        mGaoDeMap.setLocationSource(this);
        // set language
        if (DeviceUtils.isZh(this)) {
            // The map language follows the device: Chinese gets "zh_cn", everything else "en".
            mGaoDeMap.setMapLanguage("zh_cn");
        } else {
            mGaoDeMap.setMapLanguage("en");
        }

        // support my location function
        UiSettings settings = mGaoDeMap.getUiSettings();
        if (settings != null) {
            // show location button，default is show
            settings.setMyLocationButtonEnabled(true);
        }

        // show my location layer
        mGaoDeMap.setMyLocationEnabled(true);
    }

    /**
     * AMap location client, created lazily in activate and torn down in deactivate.
     * mLocationListener is the map's callback that receives fixes to draw the location dot.
     */
    private com.amap.api.location.AMapLocationClient mLocationClient;
    private com.amap.api.location.AMapLocationClientOption mLocationOption;
    private LocationSource.OnLocationChangedListener mLocationListener;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Called by AMap with the listener that draws the location layer. The client is created
        // only once; it polls every 2000 ms in high-accuracy mode and reports to
        // onLocationChanged, which forwards only the first good fix.
        mLocationListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);

            //set delay location interval, in millisecond,
            // set 0 means only location one time, more than 1000 means interval delay
            mLocationOption.setInterval(2000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so a later activate builds a fresh one;
        // onDestroy calls this on the AMap path.
        mLocationListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    /**
     * init Google Map
     */
    public void initGoogleMap() {
        // getMapAsync calls onMapReady later, so mMap stays null until then.
        findViewById(R.id.rl_map_google).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_google);
        mapFragment.getMapAsync(this);

        isGoogleMap = true;
    }

    // map spec
    public GoogleMap mMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Without location permission the dialog is requested and onRequestPermissionsResult
        // finishes the set-up. Otherwise the my-location layer is enabled and the camera zooms to
        // level 14 on LocalManager's coordinates.
        if (!DeviceUtils.checkLocationPermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    PermissionRequestCode.PERMISSION_REQUEST_LOCATION);
        } else {
            mMap.setMyLocationEnabled(true);

            Logger.e("cusmap-----lat: " + LocalManager.lat + "-----lng: " + LocalManager.lng);
            LatLng sydney = new LatLng(LocalManager.lat, LocalManager.lng);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(sydney, 14)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is acted on in this method.
        if (requestCode == PermissionRequestCode.PERMISSION_REQUEST_LOCATION) {
            // An empty grant array means the request was interrupted; then nothing changes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted
                mMap.setMyLocationEnabled(true);
                LatLng sydney = new LatLng(LocalManager.lat, LocalManager.lng);
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(sydney, 14)));
            }
        }
    }

    /*--------------------------------------------Google MAP------------------------------------------------*/
    public void showGoogleMarkers(final LbsAroundUsersBean user) {


        // Each user becomes a custom marker: the user item layout is filled with avatar, name and
        // score and rendered to a bitmap by IconGenerator. The marker is added only in onSuccess,
        // after the avatar drawable arrives, because makeIcon captures the view as it is at that
        // moment. If the avatar fails or is cancelled, that user gets no marker.
        if (user != null) {

            final MarkerOptions markerOption = new MarkerOptions();

            final IconGenerator iconGenerator = new IconGenerator(this);
            // No rotation and no background bubble, so the bitmap is just the inflated layout.
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);

            View view = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarView = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameView = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);

            Logger.e("maps-----showGoogleMarkers---avatar: " + user.picture + "---name: " + user.user_name + "---score: " + user.score);
            x.image().bind(avatarView, user.picture, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Logger.e("around-----onSuccess");
                    avatarView.setImageDrawable(drawable);

                    nameView.setText(user.user_name);
                    ratingBar.setRating((float) user.score);

                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    // The anchor comes from the generator, so the marker is placed relative to the
                    // user's lat/lon the way the rendered layout expects.
                    markerOption.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());

                    markerOption.position(new LatLng(user.lat, user.lon));

                    mMap.addMarker(markerOption);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Logger.e("around-----onError---b: " + b);
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                    Logger.e("around-----onCancelled");
                }

                @Override
                public void onFinished() {
                    Logger.e("around-----onFinished");
                }
            });

        }
    }

    /**
     * Same rendering as showGoogleMarkers but with AMap marker types; the IconGenerator bitmap is
     * a plain Android bitmap, so both map SDKs accept it. Errors and cancellation are dropped
     * without logging, leaving no marker for that user.
     */
    private void addGaoDeMarker(final LbsAroundUsersBean user) {


        if (user != null) {
            final com.amap.api.maps.model.MarkerOptions markerOption = new com.amap.api.maps.model.MarkerOptions();

            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);

            View view = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarView = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameView = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);

            Logger.e("maps-----showGaodeMarkers---avatar: " + user.picture + "---name: " + user.user_name + "---score: " + user.score);
            x.image().bind(avatarView, user.picture, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    avatarView.setImageDrawable(drawable);
                    nameView.setText(user.user_name);
                    ratingBar.setRating((float) user.score);

                    markerOption.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOption.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOption.position(new com.amap.api.maps.model.LatLng(user.lat, user.lon));

                    mGaoDeMap.addMarker(markerOption);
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
     * A translator counts as assigned once the live job carries a non-empty translator_id.
     */
    private boolean hasTranslator() {
        return ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_id);
    }
    

    /**
     * show Float window while background
     */
    private void showFloatWindow() {

        // The floating window starts only when the overlay permission check passes, the call is
        // connected and not being hung up, a translator is assigned and the job has an id. In
        // every other case pausing leaves nothing on screen.
        if (DeviceUtils.commonROMPermissionCheck(this) && !mIsHangUp && mIsConnected && hasTranslator() && ConnectionManager.getInstance().mLiveJobBean != null
                && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            // The service reads the job id from this static field.
            FloatWindowService.jobId = ConnectionManager.getInstance().mLiveJobBean.id;

            if (mCallingView != null && !StringUtils.isEmpty(mCallingView.getCurrentCallingTime())) {
                Logger.e("floatphone-----customer---time: " + mCallingView.getCurrentCallingTime() + "---seconds: " + DeviceUtils.getChronometerToSeconds(mCallingView.getCurrentCallingTime()));
                // The calling view's chronometer text is turned into a seconds string by
                // DeviceUtils and parsed as a long.
                mCallStartTime = Long.parseLong(DeviceUtils.getChronometerToSeconds(mCallingView.getCurrentCallingTime()));
            }

            if (0 != mCallStartTime) {
                MyWindowManager.second = (int)mCallStartTime;
            }
            Logger.e("start float service");

            // These static flags are set before startService, so the service sees them when it
            // builds the window.
            MyWindowManager.mIsShowPhoneWindow = true;
            MyWindowManager.mIsCustomerPhone = true;

            Intent i = new Intent(getApplicationContext(), FloatWindowService.class);
            startService(i);
        }
    }

    /**
     * Also destroys the GaoDe {@link MapView} so that it releases its resources.
     */
    @Override
    protected void onDestroy() {
        // Resets the shared ConnectionManager and video state so the next screen that uses them
        // starts clean, then stops both timers. The AMap client is released through deactivate
        // before the MapView itself.
        super.onDestroy();

        Logger.e("customermap-----onDestroy");
        if (mGaoDeMapView != null) {
            deactivate();
            mGaoDeMapView.onDestroy();
        }

        // Only the spinner's layout is cleared here; mRotateAnimation itself stays as built in
        // onCreate.
        if (mRotateAnimation != null) {
            mCreateOrderLayout.setVisibility(View.GONE);
            mCreateOrderLayout.clearAnimation();
        }

        ConnectionManager.getInstance().stimatedTime = "";

        ConnectionManager.getInstance().resetConnectionData();
        ConnectionManager.getInstance().resetLanguages();
        ConnectionManager.getInstance().resetSystemSpeaker();
        TwilioVideoManager.getInstance().resetVideoDatas();
        EventBus.getDefault().unregister(this);

        mIsTimerRunning = false;
        cancelWaitTimer();

        if (mTimerManager != null) {
            mTimerManager.timerCancel();
        }

    }

    /**
     * refresh the new payment type
     */
    private void refreshPaymentType() {

        // Asks the server for the current payment type and copies it into the cached customer on
        // the UI thread. Because onResume calls this, a method chosen on the payment list screen
        // is picked up on return. On failure the payment list is opened so the user can choose
        // again.
        if (UserCenter.defaultUserCenter().getCustomer() != null) {

            final PaymentModelImpl model = new PaymentModelImpl();
            model.getCustomerPaymentInfo(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentInfoBean infoBean = (PaymentInfoBean) data;
                            if (infoBean != null) {
                                UserCenter.defaultUserCenter().getCustomer().payment_type = infoBean.payment_type;
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    //if error open payment list activity
                    openPaymentList();
                }
            });
        }
    }

    /**
     * open payment list for choose
     */
    private void openPaymentList() {
        // Chinese-language devices choose from the general payment list, others from the credit
        // card list.
        Intent intent = new Intent();
        if (DeviceUtils.isZh(this)) {
            intent.setClass(this, PaymentListActivity.class);
        } else {
            intent.setClass(this, CreditCardListActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
    }

    /**
     * if the wx pay result event
     * @param event
     */
    @Subscribe
    public void handWxPayResult(WxPayResultEvent event) {
        // Ignored while the user has been sent to the jobs list from showCallFailAlert;
        // showSelectPaymentDialog clears that flag. Code 0 maps to what 2 with the success text,
        // -2 and -4 to what 3 with the cancel or fail text; -1 and any other code leave what at 0
        // and send nothing.
        if (!mIsNavigatingToJobs){
            if (event != null) {
                // event.data is cast straight to int, so the event must carry an Integer.
                int code = (int) event.data;
                Message msg = new Message();
                switch (code) {
                    case 0:
                        Logger.e("支付成功");
                        msg.what = 2;
                        msg.obj = getString(R.string.str_pay_success);

                        break;
                    case -1:
                        break;
                    case -2:
                        Logger.e("支付取消");
                        msg.what = 3;
                        msg.obj = getString(R.string.str_pay_cancel);

                        break;

                    case -4:
                        Logger.e("支付失败");

                        msg.what = 3;
                        msg.obj = getString(R.string.str_pay_fail);
                        break;

                }
                if (msg.what != 0 && code != -1) {
                    mPayHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    @Subscribe
    public void handleVideoFinish(FinishVideoEvent event) {
        // Only type 102 is acted on: the estimated time is reset to "5", and the customer goes to
        // rating when paying by credit_card, otherwise to the payment selection for the job
        // carried in the event.
        if (event != null && event.data != null) {
            Logger.e("handleVideoFinish-------CustomerLiveInterpretationActivity22");

            if (event.data instanceof VideoEventBean) {
                VideoEventBean videoEventBean = (VideoEventBean) event.data;
                Logger.e("handleVideoFinish-------CustomerLiveInterpretationActivity33: " + videoEventBean.type);
                if (videoEventBean.type == 102) {
                    ConnectionManager.getInstance().stimatedTime = "5";
                    if (UserCenter.defaultUserCenter().getCustomer().payment_type.equals("credit_card")) {
                        showRateView();
                    } else {
                        showSelectPaymentDialog(videoEventBean.jobBean);
                    }
                }
            }
        }
    }

    /**
     * Also resumes the GaoDe {@link MapView}.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Returning to the screen clears the create flag when no order is waiting, so the button
        // can start a new order.
        if (mCreateOrderLayout.getVisibility() != View.VISIBLE) {
            mIsCreateJob = false;
        }
        // Back in the foreground, the floating call window started in onPause is stopped.
        Intent floatIntent = new Intent(getApplicationContext(), FloatWindowService.class);
        stopService(floatIntent);

        if (mGaoDeMapView != null) {
            mGaoDeMapView.onResume();
        }

        // The payment type is refreshed on every resume, which also covers the return from
        // openPaymentList.
        refreshPaymentType();

        // Pairs with unregisterCallReceiver in onPause, so local call broadcasts reach this
        // activity only while it is in front.
        registerCallReceiver();
    }

    /**
     * Keeps register and unregister balanced, since onCreate and onResume both register.
     */
    private boolean mIsReceiverRegistered = false;

    private void registerCallReceiver() {
        if (!mIsReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            // Only local broadcasts reach the receiver, as it is registered with
            // LocalBroadcastManager.
            intentFilter.addAction("ACTION_INCOMING_CALL");
            intentFilter.addAction("ACTION_CANCEL_CALL");
            intentFilter.addAction("ACTION_FCM_TOKEN");
            LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, intentFilter);
            mIsReceiverRegistered = true;
        }
    }

    private void unregisterCallReceiver() {
        if (mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
            mIsReceiverRegistered = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while this activity already runs sets mIsCustomerAnswer; setIntent keeps
        // getIntent current before VoiceManager handles the intent.
        ConnectionManager.getInstance().mIsCustomerAnswer = true;
        setIntent(intent);
        Logger.e("maps------onNewIntent");
        VoiceManager.getInstance().handleIncomingCallIntent(intent);
    }

    /**
     * Also pauses the GaoDe {@link MapView}.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("customermap-----onPause");
        // The floating window is started after the map is paused and before receivers are
        // unregistered; onResume stops it again.
        if (mGaoDeMapView != null) {
            mGaoDeMapView.onPause();
        }

        // show float window while background
        showFloatWindow();

        unregisterCallReceiver();
    }

    /**
     * Also saves the state of the GaoDe {@link MapView}.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGaoDeMapView != null) {
            mGaoDeMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Created in onCreate and registered with LocalBroadcastManager for the incoming call, cancel
     * call and token actions.
     */
    private PrirelorClickNotificationReceiver mNotificationReceiver;



    // begin to request video or voice chat
    private void requestLiveCall() {

        // Does nothing unless both source and target languages are set in ConnectionManager.
        // Otherwise it shows the loader, refreshes the voice access token and creates the order;
        // createLiveOrder's callbacks dismiss the loader.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Logger.e("-----source: " + ConnectionManager.getInstance().connectSource + "---target: " + ConnectionManager.getInstance().connectTarget);
                if (!StringUtils.isEmpty(ConnectionManager.getInstance().connectSource)
                        && !StringUtils.isEmpty(ConnectionManager.getInstance().connectTarget)) {

                    // show loading alert
                    showLoadingAlertView();
                    VoiceManager.getInstance().retrieveAccessToken("");

                    // create order
                    createLiveOrder();
                }
            }
        });

    }

    /**
     * click create order to request call
     *
     * @param view
     */
    @Event(R.id.btn_maps_create_order)
    private void onClickCreateOrderListener(View view) {

        // Checks run in this order for a press: network, signed-in customer, valid payment type,
        // then either cancelling the pending order (when mIsCreateJob is true) or, with audio
        // permission, a new voice order. Example: on mobile data with the warning not turned off,
        // the press sets mIsCreateJob and shows showMobileDataAlert; pressing No there clears the
        // flag again.
        if (!DeviceUtils.isNetworkAvailable(this)) {
            DeviceUtils.showShortToast(this, getString(R.string.httpFaildMsg));
        } else {

            CustomerBean mCustomerBean = UserCenter.defaultUserCenter().getCustomer();
            if (mCustomerBean != null && !StringUtils.isEmpty(mCustomerBean.user_id)) {
                // A missing or unknown payment type sends the user to choose one first; no order
                // is created.
                if (!PaymentType.checkPaymentType(UserCenter.defaultUserCenter().getCustomer().payment_type)) {
                    openPaymentList();
                } else {

                    Logger.e("showData-----mIsCreateJob" + mIsCreateJob);
                    if (!mIsCreateJob) {

                        // check Record permission
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Permission is only requested here; mIsCreateJob stays false, so this
                            // press starts no order.
                            ActivityCompat.requestPermissions(this,
                                    AUDIO_PERMISSIONS,
                                    PermissionRequestCode.PERMISSION_REQUEST_AUDIO);

                        } else {
                            // Set before the alert or the order, so a quick second press goes to
                            // showCancelLiveAlert instead of creating a second order.
                            mIsCreateJob = true;

                            // 是否设置过不提醒(不是wifi)
                            boolean isNotShow = LangUtils.getBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA);
                            Logger.e("showData-----map" + isNotShow);
                            // On mobile data the warning is shown before calling, until the user
                            // asks not to see it again.
                            if (!DeviceUtils.isWifi(this) && !isNotShow) {
                                showMobileDataAlert();
                            } else {

                                // 直接拨打电话
                                mIsVideoCall = false;
                                requestLiveCall();
                            }
                        }
                    } else {
                        showCancelLiveAlert();
                    }
                }
            } else {
                DeviceUtils.goLoginDialog(CustomerLiveInterpretationActivity.this);
            }
        }
    }

    private void loadJobInfo(final boolean isAutoCancel, final int type, final String jobId) {
        // Reloads the job from the server; empty job ids are ignored. With isAutoCancel (from an
        // incoming call) it decides whether to answer: if is_close_order is anything but "no", a
        // cancelled toast is shown, while "no" answers the call through VoiceManager. Without it,
        // the job replaces the shared bean and the type picks the next view.
        if (!StringUtils.isEmpty(jobId)) {
            Logger.e("maps-----getJobInfo---jobId: " + jobId + "-----type: " + type);

            TwilioModelImpl model = new TwilioModelImpl();
            model.getJobInfo(jobId, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                        JobBean jobBean = (JobBean) data;
                        if (jobBean != null) {
                            if (isAutoCancel) {
                                Logger.e("getJobInfo-----is_close_order: " + jobBean.is_close_order);
                                // 如果是手动关闭，直接显示
                                if (!"no".equals(jobBean.is_close_order)) {

                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.trans_receive_cus_cancel_job));

                                }else {
                                    VoiceManager.getInstance().answer();
                                }
                            } else {
                                // Only the non-auto path dismisses the loader.
                                dismissLoadingAlertView();
                                ConnectionManager.getInstance().mLiveJobBean = jobBean;
                                if (type == TYPE_CALL_CONNECTED) {

                                    showCallingView();

                                } else if (type == TYPE_CALL_FINISHED) {

                                    showRateView();

                                }
                            }
                        }

                        }
                    });
                    }


                @Override
                public void onLoadFailed(final String errorMsg) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the current view stays; only the loader is removed and
                            // the error shown.
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                        }
                    });
                }
            });
        }

    }

    /**
     * show the calling view while the call is connected
     */
    private void showCallingView() {
        Logger.e("showLiveCallingView--------111");
        // Builds the call dialog only when none is showing, so repeated job reloads after
        // connecting do not stack dialogs. The dialog is not cancelable, and onKeyDown swallows
        // back while it is shown.
        if (mCallingView == null || !mCallingView.isShown()) {

            Logger.e("showLiveCallingView--------222");
            try {
                // The toast is created with null text and given its text afterwards; any exception
                // from that is caught so the calling view is still built.
                Toast toast = Toast.makeText(CustomerLiveInterpretationActivity.this, null, Toast.LENGTH_LONG);
                toast.setText(getString(R.string.str_connect));
                toast.show();
           } catch (Exception e) {
                e.printStackTrace();
            }

            mCallingView = new LiveInterpretationCallingView.Builder(CustomerLiveInterpretationActivity.this)
                    .setMessage(mUserType, ConnectionManager.getInstance().mLiveJobBean)
                    .setCancelable(false)
                    .setOnClickAddUserPhoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                        }
                    })
                    .setOnClickHangUpListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hang-up asks for confirmation. OK sets mIsHangUp, calls
                                    // getTime on the calling view and disconnects, which leads to
                                    // onDisconnect and finishCallByCustomer2.
                                    new PrirelorAlertViewNew.Builder(CustomerLiveInterpretationActivity.this)
                                            .setMessage2(getString(R.string.end_job_alert_msg))
                                            .setCancelable(false)
                                            .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                @Override
                                                public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                                    alert.dismiss();
                                                }
                                            }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(final PrirelorAlertViewNew alert) {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    alert.dismiss();
                                                    showLoadingAlertView();
                                                    mIsHangUp = true;
                                                    if (mCallingView != null && mCallingView.isShown()){
                                                        mCallingView.getTime();
                                                    }
                                                    VoiceManager.getInstance().disconnect();
                                                }
                                            });

                                        }
                                    }).create().show();
                                    
                                }
                            });

                        }
                    })
                    .setOnClickMuteListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            // The mute state is kept in ConnectionManager, and VoiceManager is
                            // told to apply it.
                            VoiceManager.getInstance().setMuted(ConnectionManager.getInstance().mMuteState);
                        }
                    })
                    .setOnClickSpeakerListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                        }
                    }).create();

            mCallingView.show();
        }
    }
    

    /**
     * dismiss phone calling view
     */
    private void dismissCallingView() {
        // Dismissing also nulls the field, so the next showCallingView builds a fresh dialog.
        if (mCallingView != null && mCallingView.isShown()) {
            mCallingView.dismiss();
            mCallingView = null;
        }
    }

    /**
     * show rate view when phone end
     */
    private void showRateView() {

        // first cancel calling view
        dismissCallingView();

        // Rating is shown only when no rate view is up and the job has a non-zero spend_time. A
        // missing job or zero spend_time skips rating: the loader closes, video data is reset and
        // the estimated time goes back to "5".
        if (mRateView == null || !mRateView.isShown()) {

            if (ConnectionManager.getInstance().mLiveJobBean != null && 0.0f != ConnectionManager.getInstance().mLiveJobBean.spend_time && 0 != ConnectionManager.getInstance().mLiveJobBean.spend_time){
                mRateView = new LiveInterpretationRateView.Builder(CustomerLiveInterpretationActivity.this)
                        .setMessage(false, ConnectionManager.getInstance().mLiveJobBean)
                        .setCancelable(false)
                        .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlerViewSubmitClick(float rate) {

                                // The float rating is truncated, so 4.5 is stored as 4.
                                mRating = (int) rate;
                            }
                        })
                        .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alertView) {

                                submitRating();

                            }
                        }).create();

                mRateView.show();
            }else {
                dismisAlertLoadingView();

                dismissRateView();
                TwilioVideoManager.getInstance().resetVideoDatas();
                ConnectionManager.getInstance().stimatedTime = "5";
            }



        }
    }

    /**
     * dimiss rate view
     */
    private void dismissRateView() {
        // Nulling the field lets showRateView build a new view for the next call.
        if (mRateView != null) {
            mRateView.dismiss();
            mRateView = null;
        }
    }

    private void submitRating() {
        // Requires a job id and a rating of at least one star. The same star value is sent for
        // both rating arguments with an empty comment. On success the rate view closes; on failure
        // it stays open with a toast so the user can submit again.
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            if (mRating == 0) {
                DeviceUtils.showShortToast(this, getString(R.string.str_please_rate_to_translator));
            } else {
                showLoadingAlertView();

                TwilioModelImpl model = new TwilioModelImpl();
                model.customerRatingStar(ConnectionManager.getInstance().mLiveJobBean.id, mRating, mRating, "", new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();

                                dismissRateView();
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();

                                DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * finish job call
     */
    private void finishCallByCustomer2() {

        // Reports the end of the call with the duration from ConnectionManager.connectTime in
        // seconds. The returned job replaces the shared bean; if customer_spend_money is empty,
        // "0", "0.0" or "0.00", nothing more is shown. A charge with a credit-type payment (the
        // customer's credit_card or credit, or the job's credit) goes straight to rating, any
        // other type to payment selection.
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            showAlertLoadingView();

            TwilioModelImpl model = new TwilioModelImpl();

            model.finishCallByCustomer(ConnectionManager.getInstance().mLiveJobBean.id, DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();

                            ConnectionManager.getInstance().mLiveJobBean = (JobBean) data;

                            if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0.0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0.00".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)) {

                                CustomerBean userInfoBean = UserCenter.defaultUserCenter().getCustomer();

                                Logger.e("finishJobByCustomer-----paymentType: " + userInfoBean.payment_type);

                                if (userInfoBean.payment_type.equals("credit_card")
                                        || "credit".equals(userInfoBean.payment_type)
                                        || "credit".equals(ConnectionManager.getInstance().mLiveJobBean.payment_type)) {

                                    showRateView();

                                } else {
                                    showSelectPaymentDialog(ConnectionManager.getInstance().mLiveJobBean);
                                }
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(String errorMsg) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissLoadingAlertView();

                            // When the finish request fails, the job is reloaded, and
                            // TYPE_CALL_FINISHED sends it to showRateView.
                            if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                loadJobInfo(false, TYPE_CALL_FINISHED, ConnectionManager.getInstance().mLiveJobBean.id);
                            }
                        }
                    });


                }
            });
        }
    }


    private void showSelectPaymentDialog(final JobBean job) {
        // Clears mIsNavigatingToJobs so WeChat results are handled again. The dialog is skipped
        // when the job is null or its charge is exactly "0.00"; close only dismisses, while the
        // pay button starts createPaymentOrder with the customer's current payment type.
        mIsNavigatingToJobs = false;
        if (job != null && !job.customer_spend_money.equals("0.00")) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String paymentType = UserCenter.defaultUserCenter().getCustomer().payment_type;

                    new SelectPaymentTypeAlertView.Builder(CustomerLiveInterpretationActivity.this)
                            .setMoneyTitle(job.customer_spend_money_title)
                            .setPaymentType(paymentType)
                            .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                }
                            })
                            .setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {

                                    alertView.dismiss();

                                    // create new order and pay it
                                    createPaymentOrder(job);
                                }
                            })
                            .create()
                            .show();
                }
            });
        }
    }

    private void createPaymentOrder(final JobBean job) {
        // The payment type is read fresh from the cached customer; only "wechat" and "alipay"
        // start a payment here.
        String payment_type = UserCenter.defaultUserCenter().getCustomer().payment_type;

        if (job != null && !StringUtils.isEmpty(payment_type)) {

            // WeChat needs its app, package com.tencent.mm, installed; without it only a toast is
            // shown.
            if (payment_type.equals("wechat") && !DeviceUtils.isAppInstalled(this, "com.tencent.mm")) {
                DeviceUtils.showShortToast(this, getString(R.string.str_no_install_wx));

            } else {
                showAlertLoadingView();

                IOrderModel model = new OrderModelImpl();

                if (payment_type.equals("wechat")) {

                    // The server returns a prepay record whose fields fill the PayReq sent through
                    // MyApplication.wxApi; handWxPayResult turns a later WxPayResultEvent into
                    // handler messages 2 or 3.
                    model.createWechatPrePayment(job.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {

                            dismisAlertLoadingView();

                            PreWechatPaymentBean mPerPayment = (PreWechatPaymentBean) data;

                            PayReq request = new PayReq();

                            final String appId = "WECHAT_APP_ID";

                            request.appId = appId;
                            request.nonceStr = mPerPayment.noncestr;
                            request.partnerId = mPerPayment.partnerid;
                            request.sign = mPerPayment.sign;
                            request.timeStamp = mPerPayment.timestamp;
                            request.prepayId = mPerPayment.prepayid;

                            request.packageValue = "Sign=WXPay";

                            MyApplication.wxApi.sendReq(request);

                        }

                        @Override
                        public void onLoadFailed(final String errorMsg) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                                }
                            });
                        }
                    });

                } else if (payment_type.equals("alipay")) {
                    // The Alipay order string is handed to mPayHandler as what 1, which runs the
                    // payment on a worker thread.
                    model.createAlipayPrePayment(job.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            dismisAlertLoadingView();
                            AlipayPreBean alipayBean = (AlipayPreBean) data;

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = alipayBean;

                            mPayHandler.sendMessage(msg);

                        }

                        @Override
                        public void onLoadFailed(final String errorMsg) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                                }
                            });

                        }
                    });
                }
            }

        }
    }


    private void showMobileDataAlert() {

        // Only one such alert is shown at a time. No cancels the pending press by clearing
        // mIsCreateJob; Yes continues with requestLiveCall.
        if (mNoLongerShowAlert == null || !mNoLongerShowAlert.isShown()) {

            mNoLongerShowAlert = new NoLongerShowAlertView.Builder(this)
                    .setMessage(getString(R.string.str_data_on_flows_note))
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.str_no), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {

                            alertView.dismiss();

                            mIsCreateJob = false;

                        }
                    })
                    .setRightButtonTitle(getString(R.string.Yes), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {

                            alertView.dismiss();

                            requestLiveCall();
                        }
                    }).create();

            mNoLongerShowAlert.show();

        }

    }

    private void showCancelLiveAlert() {
        // Confirming stops the spinner, the order countdown and the wait timer, clears
        // mIsCreateJob and cancels the order on the server as a manual cancel, so a failure is
        // toasted and no timeout notice appears.
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(getString(R.string.str_cancel_live_interpretation))
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                        alert.dismiss();
                    }
                }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {

                alert.dismiss();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mRotateAnimation != null) {
                            mCreateOrderLayout.setVisibility(View.GONE);
                            mCreateOrderLayout.clearAnimation();
                        }

                        if (mTimerManager != null) {
                            mTimerManager.timerCancel();
                        }

                        mIsCreateJob = false;
                        cancelWaitTimer();

                        cancelLiveOrder(false);
                    }
                });

            }
        }).create().show();
    }

    private void showSingleButtonAlert(String message) {
        // Used for the no-translator notice after an automatic cancel.
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(message)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {

                        alertView.dismiss();

                    }
                }).create().show();
    }

    private void cancelLiveOrder(final boolean isAutoCancel) {
        // Needs the order_id of the shared job. isAutoCancel marks a cancel caused by a timeout:
        // on success it shows the no-translator alert unless the user chose try again in the wait
        // alert, and on failure it stays silent. Any success dismisses the wait alert and brings
        // back the free call and price texts.
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.order_id)) {
            showLoadingAlertView();

            TwilioModelImpl model = new TwilioModelImpl();
            model.cancelLiveInterpretationOrder(ConnectionManager.getInstance().mLiveJobBean.order_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();

                            dismissWaitAlert();

                            Logger.e("customerCancel-----isAutoCancel: " + isAutoCancel + "-----isClickNotWait: " + mIsClickNotWait);
                            if (isAutoCancel && !mIsClickNotWait) {
                                showSingleButtonAlert(getString(R.string.NotTranslatorAccept));
                            }

                            mFreeCallView.setVisibility(View.VISIBLE);
                            mApproxPriceView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();

                            if (!isAutoCancel) {
                                DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                            }
                        }
                    });
                }
            });
        }
    }

    private void setMyLocationStyle() {
        // Replaces the default location dot with maps_my_location and draws the accuracy circle
        // with a semi-transparent blue border and fill; applied on the first AMap fix.
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.maps_my_location));
        myLocationStyle.strokeColor(Color.argb(180, 3, 145, 255));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(10, 0, 0, 180));// 设置圆形的填充颜色
        mGaoDeMap.setMyLocationStyle(myLocationStyle);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only the first successful fix is used: it goes to the map's listener, styles the dot and
        // zooms to level 15 on it. A non-zero error code is logged and the next fix awaited; once
        // mIsLocated is true, even through moveCameraTo, fixes are no longer forwarded.
        if (!mIsLocated && mLocationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mLocationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                setMyLocationStyle();
                mGaoDeMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(com.amap.api.maps.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15)));
                mIsLocated = true;
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Logger.e("AmapErr", errText);
            }
        }
    }

    /**
     * load around users
     */
    private void loadAroundUsers() {
        // Fetches nearby translators for the current language pair and adds one marker per
        // non-null user on whichever map is in use. If LocalManager has no latitude yet (0), the
        // camera moves to the first user instead. Failures are ignored.
        String source = ConnectionManager.getInstance().connectSource;
        String target = ConnectionManager.getInstance().connectTarget;

        Logger.e("maps-----getAroundTranslator---source: " + source + "---target: " + target);

        TwilioModelImpl model = new TwilioModelImpl();
        model.customerGetAround(source, target, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                final LbsAroundBean lbsAroundBean = (LbsAroundBean) data;
                if (lbsAroundBean != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            List<LbsAroundUsersBean> list = lbsAroundBean.list;

                            if (list != null && list.size() > 0) {

                                for (int i = 0; i < list.size(); i++) {
                                    LbsAroundUsersBean mData = list.get(i);

                                    if (mData != null) {
                                        if (DeviceUtils.checkGooglePlayServicesAvailable(CustomerLiveInterpretationActivity.this)) {
                                            showGoogleMarkers(mData);
                                        } else {
                                            addGaoDeMarker(mData);

                                        }
                                    }
                                }

                                if (LocalManager.lat == 0) {

                                    LbsAroundUsersBean data = list.get(0);
                                    moveCameraTo(new LatLng(data.lat, data.lon));
                                }
                            }

                        }
                    });

                }
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
            }
        });

    }

    private void moveCameraTo(LatLng latLng) {
        // Google uses zoom 14 and only once the map is ready; AMap uses zoom 15 with the
        // coordinates copied into its own LatLng type. Setting mIsLocated stops a later first AMap
        // fix from moving the camera again.
        if (DeviceUtils.checkGooglePlayServicesAvailable(CustomerLiveInterpretationActivity.this)) {

            if (mMap != null) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 14)));
            }
        } else {
            mGaoDeMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(com.amap.api.maps.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude), 15)));
        }
        mIsLocated = true;
    }

    /**
     * load estimated price
     */
    private void loadEstimatedPrice() {
        // Gets the price for the language pair and estimated time held in ConnectionManager. The
        // price is wrapped in HTML (a line break and enlarged text) and inserted into the string
        // resource before Html.fromHtml renders it; on failure the price line is hidden and the
        // error toasted.
        TwilioModelImpl model = new TwilioModelImpl();

        model.getStimatedInfo(ConnectionManager.getInstance().connectSource, ConnectionManager.getInstance().connectTarget, ConnectionManager.getInstance().stimatedTime, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                if (data != null) {
                    final LiveInterpretationInfoBean liveInterpretationInfoBean = (LiveInterpretationInfoBean) data;
                    if (liveInterpretationInfoBean != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPriceFormat = liveInterpretationInfoBean.price_format;
                                mApproxPriceView.setVisibility(View.VISIBLE);
                                String priceDescription = getString(R.string.str_live_interpretation_approx_price, "<font><br/><big>" + mPriceFormat + "</big></font>");
                                mApproxPriceView.setText(Html.fromHtml(priceDescription));
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mApproxPriceView.setVisibility(View.GONE);
                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                    }
                });

            }
        });

    }

    /**
     * save callsid to server
     * @param callSid
     */
    private void saveCallSid(String callSid) {
        // Stores the voice call SID against the job on the server; skipped without a job id or
        // SID, and the response is not used.
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id) && !StringUtils.isEmpty(callSid)) {

            TwilioModelImpl model = new TwilioModelImpl();
            model.setLiveInterpretationSid(ConnectionManager.getInstance().mLiveJobBean.id, callSid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {

                }

                @Override
                public void onLoadFailed(String errorMsg) {

                }
            });
        }
    }

    // seconds counted by the wait timer
    private int mElapsedSeconds;

    /**
     * start a one second timer that hides the approx price after a few seconds
     */
    private void startWaitTimer() {

        // Ticks every 1000 ms starting at once, counting on the UI thread. Trace: ticks at 0, 1, 2
        // and 3 seconds give counts 1 to 4; at 4 the count is past 3, so the timer is cancelled
        // and the approximate price hidden, about three seconds after the order was created.
        if (!mIsTimerRunning) {
            cancelWaitTimer();
            mIsTimerRunning = true;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mElapsedSeconds++;
                            Logger.e("------count: " + mElapsedSeconds);
                            if (mElapsedSeconds > 3) {

                                cancelWaitTimer();

                                mApproxPriceView.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }, 0, 1000);
        }

    }

    /**
     * Also zeroes the count, so the next start counts from 1 again.
     */
    private void cancelWaitTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mElapsedSeconds = 0;
    }

    /**
     * Set when the user picks try again in the wait alert, which cancels the order; it stops
     * cancelLiveOrder from adding the no-translator alert on top.
     */
    private boolean mIsClickNotWait = false;

    /**
     * if cancel response time over
     */
    @Override
    public void countTimeOver() {

        // Called by TimerManager when the order countdown runs out: the spinner stops,
        // mIsCreateJob clears and the order is cancelled as automatic, which shows the
        // no-translator notice unless the user already chose try again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("maps-----countTimeOver---");
                if (mRotateAnimation != null) {
                    mCreateOrderLayout.setVisibility(View.GONE);
                    mCreateOrderLayout.clearAnimation();
                }

                mIsCreateJob = false;

                cancelLiveOrder(true);
            }
        });

    }

    /**
     * if cancel over time show cancel alert
     */
    @Override
    public void countTimeOverWithOverTime() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("maps-----countTimeOverWithOverTime---");
                // Asks whether to keep waiting. Try again dismisses this alert, stops the spinner
                // and countdown, sets mIsClickNotWait and cancels the order; still wait only
                // closes the alert and leaves the countdown running.
                mWaitAlert = new PrirelorAlertViewNew.Builder(CustomerLiveInterpretationActivity.this)
                        .setMessage2(getString(R.string.str_talk_wait_message))
                        .setCancelable(false)
                        .setLeftButtonTitle(getString(R.string.str_talk_try_again), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {

                                dismissWaitAlert();

                                if (mRotateAnimation != null) {
                                    mCreateOrderLayout.setVisibility(View.GONE);
                                    mCreateOrderLayout.clearAnimation();
                                }

                                mIsCreateJob = false;
                                mIsClickNotWait = true;

                                if (mTimerManager != null) {
                                    mTimerManager.timerCancel();
                                }

                                cancelLiveOrder(true);
                            }
                        }).setRightButtonTitle(getString(R.string.str_talk_still_wait), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {

                        dismissWaitAlert();

                        // user still want to wait, cancel time will running
                        mIsClickNotWait = false;
                    }
                }).create();

                mWaitAlert.show();
            }
        });

    }

    private void dismissWaitAlert() {
        if (mWaitAlert != null) {
            mWaitAlert.dismiss();
            mWaitAlert = null;
        }
    }

    /**
     * nofity admin has no translator
     */
    private void noticeAdmin() {
        // Sends a no-translator notice for the current job; skipped without a job id, and the
        // response is ignored.
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {

            TwilioModelImpl model = new TwilioModelImpl();
            model.noticeAdminNoTranslator(ConnectionManager.getInstance().mLiveJobBean.id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {

                }

                @Override
                public void onLoadFailed(String errorMsg) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger.e("onKeyDown========keyCode: " + keyCode);

        // During a call with a named translator, back or home without overlay permission opens the
        // overlay settings prompt instead of leaving. Otherwise back does nothing while the
        // calling view is up. Every other key uses the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && ConnectionManager.getInstance().mLiveJobBean != null &&
                !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_name) &&
                mCallingView != null &&
                mCallingView.isShown() && !DeviceUtils.commonROMPermissionCheck(this)) {

            // if has not openfloat permission, alert
            showPermissionAlert(getString(R.string.str_float_permission_content), TYPE_OVERLAY_SETTINGS);

            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && mCallingView != null &&
                mCallingView.isShown()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPermissionAlert(String message, final int type) {
        // Single-button alert that opens a settings screen by type; other types only close it.
        // Starting the settings screen can throw, for example when no activity handles the intent,
        // which is caught and logged.
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(message)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.str_open_permission), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {

                        alertView.dismiss();

                        try {
                            if (type == TYPE_GPS_SETTINGS) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 11);
                            } else if (type == TYPE_OVERLAY_SETTINGS) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The package URI opens the overlay screen for this app; request
                                // code 10 is checked in onActivityResult.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 10);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    /**
     * click free hint
     *
     * @param view
     */
    @Event(R.id.tv_maps_free_call_hint)
    private void onClickFreeCallHintListener(View view) {

        // Explains the free call offer in a single-button alert.
        new PrirelorAlertViewNew.Builder(this)
                .setMessage2(getString(R.string.str_free_hint))
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();
    }

    /**
     * show select type alert，video or voice
     */
    private void showSelectTypeAlert() {

        // Bottom sheet to choose the talk type. The voice choice sets mIsVideoCall to false and
        // goes through requestLiveCall, which checks the language pair. The video choice needs
        // camera and audio permission; if either is missing it requests them with code 1 and
        // leaves the sheet open, otherwise it creates a video order directly.
        if (mSelectTypeAlert == null || !mSelectTypeAlert.isShown()) {
            mSelectTypeAlert = new TwilioSelectAlertView.Builder(CustomerLiveInterpretationActivity.this)
                    .setMessage(true)
                    .setOnCancelClickListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            dismissSelectTypeAlert();
                        }
                    })
                    .setOnSecondClickListener(getString(R.string.str_twilio_call), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dismissSelectTypeAlert();
                                    mIsVideoCall = false;
                                    requestLiveCall();
                                }
                            });
                        }
                    })
                    .setOnFirstItemClickListener(getString(R.string.str_twilio_video), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // check Record,Camera permission
                                    if (!hasCallPermissions()) {
                                        requestCallPermissions();
                                    } else {
                                        dismissSelectTypeAlert();

                                        mIsVideoCall = true;
                                        // show loading alert
                                        showLoadingAlertView();

                                        // create order
                                        createLiveOrder();
                                    }
                                }
                            });
                        }
                    })
                    .setCancelable(true)
                    .create();

            mSelectTypeAlert.showInBottom();
        }

    }

    private void dismissSelectTypeAlert() {
        if (mSelectTypeAlert != null) {
            mSelectTypeAlert.dismiss();
            mSelectTypeAlert = null;
        }
    }

    private void startVideoCall(final String jobId) {
        // With no job id only the loader closes. Otherwise the job is fetched, stored as the
        // shared live job, and a video token is requested for its id. With the token the spinner
        // and timers stop and CustomerVideoActivity opens; its end comes back through
        // handleVideoFinish. A token failure shows the network message and also stops the spinner
        // and timers.
        if (StringUtils.isEmpty(jobId)){
            dismissLoadingAlertView();
        }else {
            JobModelImpl model = new JobModelImpl();
            model.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissLoadingAlertView();

                            JobBean bean = (JobBean) data;

                            // Stored even when null, which clears the shared job.
                            ConnectionManager.getInstance().mLiveJobBean = bean;

                            if (bean != null && !StringUtils.isEmpty(bean.id)) {
                                TwilioVideoManager.getInstance().initToken(bean.id, new TwilioVideoManager.OnInitVideoTokenListener() {
                                    @Override
                                    public void onInitSuccess(String token) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (mRotateAnimation != null) {
                                                    mCreateOrderLayout.setVisibility(View.GONE);
                                                    mCreateOrderLayout.clearAnimation();
                                                }

                                                if (mTimerManager != null) {
                                                    mTimerManager.timerCancel();
                                                }
                                                cancelWaitTimer();

                                                Intent intent1 = new Intent(CustomerLiveInterpretationActivity.this, CustomerVideoActivity.class);
                                                startActivity(intent1);
                                                overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInitFail() {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.e("onInitFail-------CustomerLiveInterpretationActivity");
                                                DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.httpFaildMsg));
                                                if (mRotateAnimation != null) {
                                                    mCreateOrderLayout.setVisibility(View.GONE);
                                                    mCreateOrderLayout.clearAnimation();
                                                }

                                                if (mTimerManager != null) {
                                                    mTimerManager.timerCancel();
                                                }
                                                cancelWaitTimer();
                                            }
                                        });

                                    }
                                });
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, errorMsg);
                        }
                    });
                }
            });
        }
    }

    private boolean hasCallPermissions() {
        // Both camera and microphone must be granted; either one missing gives false.
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED && resultAudio == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCallPermissions() {
        // request whether or not a rationale is suggested, so the prompt appears again after a denial
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        ActivityCompat.requestPermissions(this,
                permissions,
                1);
    }

    /**
     * create a live order
     */
    private void createLiveOrder() {

        // Posts the order with talk type, language pair and estimated time. For video the loader
        // stays up until startVideoCall finishes. For voice the countdown starts with the server
        // limits in minutes times 60, so cancel_time 10 and wait_time 2 give 600 and 120 seconds,
        // and the wait timer later hides the price.
        TwilioModelImpl model = new TwilioModelImpl();
        model.createLiveInterpretaionOrder(mIsVideoCall ? "video" : "voice", ConnectionManager.getInstance().connectSource,
                ConnectionManager.getInstance().connectTarget, ConnectionManager.getInstance().stimatedTime,
                new OnLoadDataListenerNew() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsVideoCall) {
                                    dismissLoadingAlertView();
                                }

                                final JobBean createBean = (JobBean) data;

                                if (createBean != null) {

                                    ConnectionManager.getInstance().mLiveJobBean = createBean;

                                    mFreeCallView.setVisibility(View.INVISIBLE);

                                    if (mRotateAnimation != null) {
                                        mCreateOrderLayout.setVisibility(View.VISIBLE);
                                        mCreateOrderButton.setVisibility(View.VISIBLE);
                                        mCreateOrderLayout.startAnimation(mRotateAnimation);
                                    }

                                    if (mIsVideoCall) {
                                        startVideoCall(createBean.id);
                                    } else {
                                        ConnectionManager.getInstance().mIsCustomerAnswer = true;
                                        // start timer
                                        if (mTimerManager != null) {
                                            // Cancelled first, so an earlier countdown cannot
                                            // still fire for the new order.
                                            mTimerManager.timerCancel();

                                            // The server limits are used only when both are
                                            // non-zero; a zero in either falls back to 10 and 2
                                            // minutes.
                                            if (mCountTimeBean != null && mCountTimeBean.wait_time != 0 && mCountTimeBean.cancel_time != 0) {
                                                mTimerManager.timerCount(mCountTimeBean.cancel_time * 60, mCountTimeBean.wait_time * 60);
                                            } else {
                                                // default count times, in seconds
                                                mTimerManager.timerCount(10 * 60, 2 * 60);
                                            }
                                        }

                                        startWaitTimer();

                                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.str_press_again));
                                    }
                                }


                            }
                        });
                    }

                    @Override
                    public void onLoadFaild(final int eno, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared so the button can try again; two specific
                                // error numbers get an alert, any other error only a toast.
                                mIsCreateJob = false;
                                dismissLoadingAlertView();

                                if (300048 == eno || 410004 == eno){
                                    showCallFailAlert(eno, message);
                                }else {
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, message);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * True after the call-fail alert sends the user to the jobs list; handWxPayResult ignores
     * results while it is set.
     */
    private boolean mIsNavigatingToJobs;
    /**
     * 创建 job 失败时
     * @param eno
     * @param message
     */
    private void showCallFailAlert(int eno, String message){
        // Nothing is shown without a message. Error 410004 gets an OK-only alert; the other number
        // passed by createLiveOrder, 300048, gets Cancel and OK, where OK opens JobsListActivity
        // with extra type 6 and sets mIsNavigatingToJobs.
        if(!StringUtils.isEmpty(message)) {
            PrirelorAlertViewNew callFailedAlert;
            if(eno == 410004){
                callFailedAlert = new PrirelorAlertViewNew.Builder(CustomerLiveInterpretationActivity.this)
                        .setMessage2(message)
                        .setCancelable(true)
                        .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alert) {

                                alert.dismiss();
                            }
                        })

                        .create();

            }else {
                callFailedAlert = new PrirelorAlertViewNew.Builder(CustomerLiveInterpretationActivity.this)
                        .setMessage2(message)
                        .setCancelable(true)
                        .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                alert.dismiss();
                            }
                        }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                        alert.dismiss();

                        mIsNavigatingToJobs = true;
                        Intent intent = new Intent(CustomerLiveInterpretationActivity.this, JobsListActivity.class);
                        intent.putExtra("type", 6);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                    }
                }).create();
            }

            callFailedAlert.show();
        }
    }

    /**
     * ----------------------------------------------------Twilio Multi Phone----------------------------------------------------
     */

    /**
     * show add multi user dialog
     */
    private void showAddUserDialog() {

        // Both the keyboard action and the OK button validate the same way: a country prefix is
        // required, then a phone number, and the two are concatenated for MultiManager. A returned
        // state of 2 shows success, 0 shows failure, any other value no toast. The keyboard path
        // dismisses after the toast, the OK path before it.
        new TwilioMutliAddAlertView.Builder(this)
                .setMessage(mCountryCodes)
                .setOnKeyActionListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String pre, final String phone, final AlertView alertView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //hide keyboard
                                DeviceUtils.hideSoftMethod(CustomerLiveInterpretationActivity.this);

                                if (StringUtils.isEmpty(pre)) {
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.str_select_country_hint));
                                } else if (StringUtils.isEmpty(phone)) {
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "Please input a phone number.");
                                } else {

                                    // Uses the order_id of the shared live job, so a live job must
                                    // exist when this dialog is used.
                                    int state = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id, pre + phone, true);
                                    if (2 == state) {
                                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "add success");
                                    } else if (0 == state) {
                                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "add fail");
                                    }
                                    alertView.dismiss();
                                }
                            }
                        });

                    }
                })
                .setOnClickOkListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String pre, final String phone, final AlertView alertView) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //hide keyboard
                                DeviceUtils.hideSoftMethod(CustomerLiveInterpretationActivity.this);
                                if (StringUtils.isEmpty(pre)) {
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.str_select_country_hint));
                                } else if (StringUtils.isEmpty(phone)) {
                                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "please input a phone number");
                                } else {
                                    int state = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id, pre + phone, true);
                                    alertView.dismiss();
                                    if (2 == state) {
                                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "add success");
                                    } else if (0 == state) {
                                        DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, "add fail");
                                    }
                                }
                            }
                        });
                    }
                })
                .setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView alertView) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alertView.dismiss();
                                //hide keyboard
                                DeviceUtils.hideSoftMethod(CustomerLiveInterpretationActivity.this);
                            }
                        });
                    }
                })
                .setCancelable(true)
                .create()
                .show();

    }

    private void loadCountryCodes() {

        // Stores the list for showAddUserDialog; it stays null until the load succeeds. A failure
        // only closes the loader.
        SMSCodeModelImpl model = new SMSCodeModelImpl();
        model.getCountryCode(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {

                mCountryCodes = (List<CountryCodeBean>) data;
            }

            @Override
            public void onLoadFailed(final String errorMsg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                    }
                });

            }
        });
    }

    /**
     * change orders default call_time and cancel_time
     */
    private void loadDefaultCountTime() {
        // Loads wait and cancel limits for live orders of this language pair. On failure the bean
        // gets 10 and 2, the same values createLiveOrder uses when the bean is missing.
        IOrderModel model = new OrderModelImpl();
        model.getOrderDefaultCountTime("live_interpretation", ConnectionManager.getInstance().connectSource, ConnectionManager.getInstance().connectTarget, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                mCountTimeBean = (OrderDefaulCountTimeBean) data;
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                mCountTimeBean = new OrderDefaulCountTimeBean();
                mCountTimeBean.cancel_time = 10;
                mCountTimeBean.wait_time = 2;
            }
        });
    }


    /**
     * ------------------------------------VoiceManager Delegate-------------------------------------
     * accept the call and start audiostream
     */
    @Override
    public void onConnected() {

        // Plays the answer sound, stops the order countdown, records the start time if none was
        // taken, saves the call SID, hides the spinner and create button, and reloads the job with
        // TYPE_CALL_CONNECTED so the calling view shows the job's current data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsConnected = true;

                playMessageSendVoice(R.raw.answer);
                // cancel countdown timer
                if (mTimerManager != null) {
                    mTimerManager.timerCancel();
                }

                if (mCallStartTime == 0) {
                    mCallStartTime = System.currentTimeMillis();
                }

                Logger.e("------callSid: " + VoiceManager.getInstance().getCallSid());
                saveCallSid(VoiceManager.getInstance().getCallSid());

                mCreateOrderLayout.clearAnimation();
                mCreateOrderLayout.setVisibility(View.GONE);
                mCreateOrderButton.setVisibility(View.GONE);

                if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                    loadJobInfo(false, TYPE_CALL_CONNECTED, ConnectionManager.getInstance().mLiveJobBean.id);
                }
            }
        });

    }

    /**
     * Returns the screen to the ready state: getTime is called on the calling view before it
     * closes, the floating window stops, voice data resets, the estimated time goes back to "5",
     * mIsCreateJob clears and the create button shows again. The customer-side failure toast
     * appears only when connectTime gives an empty or "0" second count.
     */
    @Override
    public void onConnectFailure(int i, String s) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mIsConnected = false;

                dismissLoadingAlertView();

                if (mCallingView != null){
                    mCallingView.getTime();
                }
                dismissCallingView();

                Intent floatIntent = new Intent(getApplicationContext(), FloatWindowService.class);
                stopService(floatIntent);

                ConnectionManager.getInstance().resetConnectionVoice();
                ConnectionManager.getInstance().stimatedTime = "5";
                mIsCreateJob = false;
                if (mRotateAnimation != null) {
                    mCreateOrderLayout.clearAnimation();
                }
                mCreateOrderLayout.setVisibility(View.GONE);
                mCreateOrderButton.setVisibility(View.VISIBLE);
                if (mTimerManager != null) {
                    mTimerManager.timerCancel();
                }

                String twilioTime = DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                if (StringUtils.isEmpty(twilioTime) || "0".equals(twilioTime)) {
                    // pass TWILIO time is zore, customer hang up it

                    DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.str_twilio_connect_fail_by_customer));

                }
            }
        });
    }

    @Override
    public void onDisconnect() {

        // The two flags are cleared on the calling thread, before the UI work is posted. The UI
        // part mirrors onConnectFailure but ends by reporting the call to the server through
        // finishCallByCustomer2, which leads to rating or payment.
        mIsCreateJob = false;
        mIsConnected = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    if (mCallingView != null){
                        mCallingView.getTime();
                    }

                dismissLoadingAlertView();
                dismissCallingView();

                ConnectionManager.getInstance().resetConnectionVoice();

                Intent floatIntent = new Intent(getApplicationContext(), FloatWindowService.class);
                stopService(floatIntent);

                if (mRotateAnimation != null) {
                    mCreateOrderLayout.clearAnimation();
                    mCreateOrderLayout.setVisibility(View.GONE);
                }

                mCreateOrderButton.setVisibility(View.VISIBLE);

                ConnectionManager.getInstance().stimatedTime = "5";
                if (mTimerManager != null) {
                    mTimerManager.timerCancel();
                }
                finishCallByCustomer2();
            }
        });
    }

    @Override
    public void handleInComingCallIntent(String action) {

        // Incoming-call actions are used only when the stored user type is "customer" and a live
        // job with an id exists; loadJobInfo with isAutoCancel then either answers or reports the
        // order as closed. The token action fetches a new voice access token; other actions,
        // including ACTION_CANCEL_CALL, are ignored here.
        if (!StringUtils.isEmpty(action)) {
            Logger.e("handleInComingCallIntent------action: " + action);
            if ("ACTION_INCOMING_CALL".equals(action)) {

                if (!StringUtils.isEmpty(mUserType) && "customer".equals(mUserType)) {
                    if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                        loadJobInfo(true, TYPE_CALL_CONNECTED, ConnectionManager.getInstance().mLiveJobBean.id);
                    }
                }
            } else if ("ACTION_FCM_TOKEN".equals(action)) {
                VoiceManager.getInstance().retrieveAccessToken("");
            }
        }

    }

    private void loadUnfinishedJob() {
        // At start, a job with an order_id and a created time means an order is still open; it
        // becomes the shared live job and the user chooses. Cancel behaves like
        // showCancelLiveAlert. Still wait rebuilds the waiting state: video goes back to
        // startVideoCall, voice resumes the countdown.
        TwilioModelImpl model = new TwilioModelImpl();
        model.loadUnfinishOTPJob(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {

                final JobBean job = (JobBean) data;

                if (job != null && !StringUtils.isEmpty(job.order_id) && !StringUtils.isEmpty(job.created)) {
                    ConnectionManager.getInstance().mLiveJobBean = job;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                                new PrirelorAlertViewNew.Builder(CustomerLiveInterpretationActivity.this)
                                        .setMessage2(getString(R.string.str_talk_in_progress))
                                        .setCancelable(false)
                                        .setLeftButtonTitle(getString(R.string.str_cancel_book_job), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                            @Override
                                            public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                                alert.dismiss();

                                                if (mRotateAnimation != null) {
                                                    mCreateOrderLayout.setVisibility(View.GONE);
                                                    mCreateOrderLayout.clearAnimation();
                                                }

                                                if (mTimerManager != null) {
                                                    mTimerManager.timerCancel();
                                                }

                                                mIsCreateJob = false;
                                                cancelWaitTimer();

                                                cancelLiveOrder(false);
                                            }
                                        }).setRightButtonTitle(getString(R.string.str_talk_still_wait), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                    @Override
                                    public void onAlertViewBtnClick(PrirelorAlertViewNew alert) {
                                        alert.dismiss();
                                        // With the flag set again, a press of the create button
                                        // offers to cancel this restored order.
                                        mIsCreateJob = true;

                                        // Any talk_type other than "video" is treated as voice.
                                        if ("video".equals(job.talk_type)) {
                                            mIsVideoCall = true;
                                        } else {
                                            mIsVideoCall = false;
                                        }

                                        mFreeCallView.setVisibility(View.INVISIBLE);

                                        if (mRotateAnimation != null) {
                                            mCreateOrderLayout.setVisibility(View.VISIBLE);
                                            mCreateOrderButton.setVisibility(View.VISIBLE);
                                            mCreateOrderLayout.startAnimation(mRotateAnimation);
                                        }

                                        if (mIsVideoCall) {
                                            startVideoCall(job.id);
                                        } else {

                                            // start timer
                                            ConnectionManager.getInstance().mIsCustomerAnswer = true;

                                            if (mTimerManager != null) {
                                                mTimerManager.timerCancel();

                                                // created is compared in seconds, so it must hold
                                                // epoch seconds. Example: if created is 90 seconds
                                                // before currentTime, waitTime is 90 and the
                                                // countdown resumes at 90.
                                                long currentTime = System.currentTimeMillis() / 1000;

                                                // wait time, in seconds
                                                long waitTime = currentTime - Long.parseLong(job.created);
                                                mTimerManager.count = (int) waitTime;
                                                Logger.e("-----currentTime: " + currentTime + "-----waitTime: " + waitTime);

                                                // The trailing true resumes from the preset count
                                                // instead of starting from zero. Until
                                                // loadDefaultCountTime has returned, the defaults
                                                // from createLiveOrder are used.
                                                if (mCountTimeBean != null && mCountTimeBean.wait_time != 0 && mCountTimeBean.cancel_time != 0) {
                                                    mTimerManager.timerCount(mCountTimeBean.cancel_time * 60, mCountTimeBean.wait_time * 60, true);
                                                } else {
                                                    mTimerManager.timerCount(10 * 60, 2 * 60, true);
                                                }
                                            }

                                            startWaitTimer();

                                            DeviceUtils.showShortToast(CustomerLiveInterpretationActivity.this, getString(R.string.str_press_again));
                                        }
                                    }
                                }).create().show();

                            }
                        });

                }
            }

            @Override
            public void onLoadFailed(String errorMsg) {

            }
        });
    }
}
