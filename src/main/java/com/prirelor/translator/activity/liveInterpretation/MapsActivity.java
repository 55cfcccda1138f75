package com.prirelor.translator.activity.liveInterpretation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.MyLocationStyle;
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
import com.prirelor.translator.twilio.multi.MultiManager;
import com.prirelor.translator.twilio.video.TwilioVideoManager;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voice.TwilioManager;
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
import com.twilio.client.Connection;
import com.twilio.client.Device;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements AMap's location listener and location source so the AMap layer pulls fixes through
 * activate/deactivate. It also implements Google's OnMapReadyCallback for the asynchronous Google
 * map, and TimerManager's callback so countTimeOver can cancel an unanswered order. Only one of
 * the two map stacks is set up per instance, chosen in onCreate.
 */
@ContentView(R.layout.activity_maps)
public class MapsActivity extends BaseActivity implements AMapLocationListener,LocationSource,OnMapReadyCallback, TimerManager.TimerCallbackInterface {
    /**
     * What codes for paymentHandler. MSG_ALIPAY_PREPAY starts the blocking Alipay call on a worker
     * thread, which then posts MSG_PAY_SUCCESS or MSG_PAY_FAILED back to the same handler.
     * handWxPayResult reuses the last two for WeChat results.
     */
    private static final int MSG_ALIPAY_PREPAY = 1;
    private static final int MSG_PAY_SUCCESS = 2;
    private static final int MSG_PAY_FAILED = 3;
    /**
     * Actions passed to handleJobInfo when it is not answering a call: ACTION_SHOW_CALLING opens
     * the calling view after the job is fetched, and ACTION_SHOW_RATING opens the rating dialog.
     */
    private static final int ACTION_SHOW_CALLING = 1;
    private static final int ACTION_SHOW_RATING = 2;

    /**
     * Action selectors for showPermissionAlert that pick which settings screen to open. They are
     * not the request codes: the location settings screen is started with 11 and the overlay
     * screen with 10, and only 10 is checked in onActivityResult.
     */
    private static final int LOCATION_SETTINGS_PERMISSION = 3;
    private static final int OVERLAY_PERMISSION = 4;
    /**
     * Handed over by AMap in activate and cleared in deactivate. onLocationChanged forwards fixes
     * only while it is non-null, so fixes arriving after deactivation are dropped.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;

    /**
     * Built once in hideKeyboard during onCreate and started on createOrderBackground after an
     * order is created. The many rotateAnimation != null checks therefore pass after onCreate, and
     * they also decide whether the spinning background is hidden and cleared.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Single-entry permission array for the voice call path. The video path requests camera and
     * microphone separately with request code 1.
     */
    private static String[] RECORD_AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};
    /**
     * Created lazily in activate and destroyed and nulled in deactivate. A null value means no
     * AMap location updates are running, so activate can start a fresh client.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Filled asynchronously by loadCountryCodes and null until that request succeeds. It is handed
     * to the multi-party add dialog as its country list.
     */
    private List<CountryCodeBean> countryCodes;

    @ViewInject(R.id.btn_maps_create_order)
    private Button createOrderButton;

    @ViewInject(R.id.tv_maps_free_call)
    private TextView freeCallHintView;

    @ViewInject(R.id.rl_maps_create_order_bg)
    private RelativeLayout createOrderBackground;

    @ViewInject(R.id.tv_maps_approx_price)
    private TextView approxPriceView;

    /**
     * Non-null while a calling dialog exists. showCallingView reuses it when it is shown, and
     * dismissCallingView nulls it only after dismissing a shown view.
     */
    private LiveInterpretationCallingView callingView;
    private LiveInterpretationRateView rateView;
    /**
     * These public map fields depend on the map chosen in onCreate. mGaoDeMapView and mGaoDeMap
     * are set only for AMap, and mMap only after Google's onMapReady, so code for the other stack
     * must not touch them.
     */
    public MapView mGaoDeMapView;
    public AMap mGaoDeMap;
    public GoogleMap mMap;
    public boolean isGoogleMap;
    /**
     * Read from shared preferences in dismissEarnView. onResume handles incoming Twilio connection
     * extras only when this equals "customer".
     */
    private String userRole = "";
    /**
     * Set when the create-order tap passes every check, and cleared by onResume, stop, error,
     * cancel, timeout, the "No" answer in the mobile-data alert and order failure. While it is
     * true, a further tap opens the cancel confirmation instead of creating a second order.
     */
    private boolean isCreatingOrder = false;
    /**
     * Set only when the user confirms hang-up in the calling view. It makes startFloatWindow
     * return early, so leaving the screen during hang-up does not open the floating call window.
     */
    private boolean isHungUp = false;
    /**
     * Star value from the rate view, truncated to an int. submitRating refuses to send while it is
     * 0.
     */
    private int rating;
    /**
     * True from onCalled until onCallStop or onCallError. startFloatWindow needs it, so the
     * floating window appears only for a live call.
     */
    private boolean isCallConnected = false;
    /**
     * Guards startCountdown so repeated calls do not start parallel timers. onDestroy clears it
     * before stopping the timer.
     */
    private boolean isCountdownRunning = false;
    /**
     * Ticks counted by the price-label countdown. stopCountdown resets it to 0.
     */
    int elapsedSeconds;
    private Timer countdownTimer;
    private TimerManager timerManager;
    private NoLongerShowAlertView noLongerShowAlert;
    private String priceText = "";
    /**
     * onCalled seeds this with wall-clock milliseconds, but only while it is still 0.
     * startFloatWindow overwrites it with the elapsed seconds parsed from the calling view's time
     * text, when that text is present, and forwards it to MyWindowManager.second only when it is
     * non-zero.
     */
    private long callStartTime;
    private TwilioSelectAlertView selectAlertView;
    /**
     * Chosen before createLiveOrder. It decides both the order type sent ("video" or "voice") and
     * whether success opens the video screen or waits for a voice call.
     */
    private boolean isVideoCall = false;
    /**
     * Created during activity construction, so it binds to the main thread's looper. handleMessage
     * therefore runs on the UI thread, and the runOnUiThread wrappers inside it run at once. The
     * Alipay worker thread posts its result here to get back to the UI.
     */
    private Handler paymentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //alipay
                case MSG_ALIPAY_PREPAY:
                    final AlipayPreBean prepayBean = (AlipayPreBean) msg.obj;
                    // An empty or missing order string skips payment entirely. The loading view
                    // was already dismissed when the prepay response arrived.
                    if(prepayBean != null && !StringUtils.isEmpty(prepayBean.order_str)){
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow finishes, so it runs on its
                                // own thread rather than the handler's UI thread. The result map
                                // is then turned into a new Message for the handler.
                                PayTask alipay = new PayTask(MapsActivity.this);
                                Map<String, String> result = alipay.payV2(prepayBean.order_str,true);
                                dismisAlertLoadingView();
                                Logger.e(result.toString());

                                final Message msg = new Message();
                                // resultStatus is mapped as follows. "9000" gives success with the
                                // success toast text, "60001" gives failure with no text, any
                                // other non-empty value gives failure with the fail text, and a
                                // missing status also gives failure with the fail text.
                                String resultStatus = result.get("resultStatus");
                                if(!StringUtils.isEmpty(resultStatus)){
                                    if ("9000".equals(resultStatus)) {
                                        msg.what = MSG_PAY_SUCCESS;
                                        msg.obj = getString(R.string.str_pay_success);
                                    } else if ("8000".equals(resultStatus)) {
                                        showAlertLoadingView();
                                        paymentHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismisAlertLoadingView();
                                                msg.what = MSG_PAY_SUCCESS;
                                            }
                                        }, 1000);
                                    } else if ("60001".equals(resultStatus)) {
                                        // obj stays null here, so the failure branch skips the
                                        // toast but still reopens the payment dialog.
                                        msg.what = MSG_PAY_FAILED;
                                    } else {
                                        msg.what = MSG_PAY_FAILED;
                                        msg.obj = getString(R.string.str_pay_fail);
                                    }
                                }else{
                                    msg.what = MSG_PAY_FAILED;
                                    msg.obj = getString(R.string.str_pay_fail);
                                }
                                paymentHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                // Success shows the optional toast text and then the rating dialog. showRateView
                // skips the dialog when the job has no spend time.
                case MSG_PAY_SUCCESS:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String resultText = (String) msg.obj;
                            if(!StringUtils.isEmpty(resultText)){
                                DeviceUtils.showShortToast(MapsActivity.this,resultText);
                            }
                            showRateView();
                        }
                    });
                    break;
                // Failure or cancellation reopens the payment dialog for the current live job, so
                // the customer can retry the payment.
                case MSG_PAY_FAILED:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String resultText = (String) msg.obj;
                            if(!StringUtils.isEmpty(resultText)){
                                DeviceUtils.showShortToast(MapsActivity.this,resultText);
                            }
                            showEarnView(ConnectionManager.getInstance().mLiveJobBean);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Set after the first camera move, either by the first AMap fix or by moveCameraTo. Without
     * it, every 2-second AMap fix would recentre the map and undo the user's panning.
     */
    private boolean hasCentredMap = false;

    /**
     * Resets the order button area: the create button is shown and the spinning background hidden.
     * It then builds an endless rotation of 0 to 359 degrees about the view centre, lasting 1200
     * ms per turn with linear speed and a 10 ms start offset. The animation is stored but not
     * started; createLiveOrder starts it once an order exists.
     */
    private void hideKeyboard(){
        createOrderButton.setVisibility(View.VISIBLE);
        createOrderBackground.setVisibility(View.GONE);
        rotateAnimation = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setStartOffset(10);
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult-------requestCode: "+requestCode);
        // Only the overlay settings screen, opened with request code 10, is inspected here, and a
        // grant is only logged. onResume re-checks the permission on return anyway and prompts
        // again if it is still missing.
        if (requestCode == 10 && Settings.canDrawOverlays(this)) {
            Logger.e("--------授权成功");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber registers twice, hence the check. onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        MyApplication.getInstance().setContext(this);

        // Despite its name, this runs the setup the later steps depend on: it reads the user role,
        // sets the title, creates the TimerManager and shows the free-call hint.
        dismissEarnView();

        // Picks the map stack once. loadAroundUsers and moveCameraTo repeat the same Play Services
        // check instead of reading isGoogleMap, so both paths reach the same stack.
        if(DeviceUtils.checkGooglePlayServicesAvailable(this)){
            initGoogleMap();
        }else{
            initGaoDeMap(savedInstanceState);
        }

        Logger.e("-----isOPen: "+DeviceUtils.isOPen(this));
        // When location services are off, the prompt's button opens the system location settings.
        if(!DeviceUtils.isOPen(this)){
            showPermissionAlert(getString(R.string.str_open_gps_content), LOCATION_SETTINGS_PERMISSION);
        }

        // The steps below start independent network requests whose callbacks update the UI later.
        // hideKeyboard runs synchronously, so the rotation animation exists before any order
        // callback can use it.
        loadAroundUsers();

        hideKeyboard();

        loadEstimatedPrice();

        loadCountryCodes();
    }

    private void dismissEarnView() {
        // The role comes from shared preferences, and the TimerManager is created with this
        // activity as its callback, so countTimeOver fires when a count started by createLiveOrder
        // runs out.
        userRole = LangUtils.getStringSharedPref(this,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH);
        setTitleText(getString(R.string.str_over_the_phone));
        timerManager=new TimerManager();
        timerManager.setTimerCallbackListener(this);
        freeCallHintView.setVisibility(View.VISIBLE);
    }

    /**
     * AMap's MapView needs its lifecycle forwarded by hand. onCreate here receives the saved
     * state, and onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
     * Registering this as the location source and then enabling the location layer makes AMap call
     * activate, which starts location updates. The map language follows the device locale: Chinese
     * when it is Chinese, English otherwise.
     */
    public void initGaoDeMap(Bundle savedInstanceState){
        isGoogleMap=false;
        findViewById(R.id.rl_map_gaode).setVisibility(View.VISIBLE);
        mGaoDeMapView = (MapView) findViewById(R.id.map_gaode);
        mGaoDeMapView.onCreate(savedInstanceState);
        if (mGaoDeMapView != null) {
            mGaoDeMap = mGaoDeMapView.getMap();
        }
        mGaoDeMap.setLocationSource(this);// 设置定位监听
        if(DeviceUtils.isZh(this)){
            mGaoDeMap.setMapLanguage("zh_cn");
        }else{
            mGaoDeMap.setMapLanguage("en");
        }
        UiSettings setting = mGaoDeMap.getUiSettings();
        if (setting != null) {
            setting.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        }
        mGaoDeMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * AMap calls this when the location layer becomes active. The listener is always refreshed,
     * but the client is built only when none exists, with a 2000 ms interval and high-accuracy
     * mode. Each fix then arrives in onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位间隔和高精度定位模式
            locationOption.setInterval(2000);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and nulls it so a later activate builds a new one. AMap calls
     * this when the layer is disabled, and onDestroy calls it for the AMap path.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * getMapAsync returns at once, so mMap stays null until onMapReady. isGoogleMap is set here,
     * while initGaoDeMap clears it.
     */
    public void initGoogleMap(){
        findViewById(R.id.rl_map_google).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_google);
        mapFragment.getMapAsync(this);
        isGoogleMap = true;
    }

    /**
     * Turns on Google's my-location layer and centres the camera at zoom 14 on the position cached
     * in LocalManager. When that latitude is 0, loadAroundUsers later moves the camera to the
     * first nearby translator instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        LatLng defaultLoc = new LatLng(LocalManager.lat,LocalManager.lng);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
                .fromLatLngZoom(defaultLoc, 14)));
    }

    /**
     * Builds one marker per nearby translator from an inflated item layout that IconGenerator
     * renders to a bitmap. The avatar loads asynchronously, and the marker is added only in
     * onSuccess, so a translator whose picture fails to load gets no marker and only a log line. A
     * null user is ignored.
     */
    public void showGoogleMarkers(final LbsAroundUsersBean user){
        if(user != null){
            final MarkerOptions markerOptions = new MarkerOptions();
            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            View view = View.inflate(this,R.layout.view_map_user_item,null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarImage = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameText = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);

            Logger.e("maps-----showGoogleMarkers---avatar: "+user.picture+"---name: "+user.user_name+"---score: "+user.score);

            x.image().bind(avatarImage, user.picture, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable o) {
                    Logger.e("around-----onSuccess");
                    avatarImage.setImageDrawable(o);
                    nameText.setText(user.user_name);
                    ratingBar.setRating(user.score);
                    // makeIcon snapshots the content view as it is now, which is why avatar, name
                    // and rating are all set first. The generator's anchor keeps the bubble's
                    // pointer on the translator's coordinates.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(new LatLng(user.lat,user.lon));
                    mMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Logger.e("around-----onError---b: "+b);
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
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
     * AMap twin of showGoogleMarkers, using the maps2d model classes. Load errors and
     * cancellations are ignored, so a failed avatar means no marker for that translator.
     */
    private void addGaodeMarker(final LbsAroundUsersBean user) {
        if (user != null) {
            final com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions();
            final IconGenerator iconGenerator = new IconGenerator(this);
            iconGenerator.setRotation(0);
            iconGenerator.setBackground(null);
            View view = View.inflate(this, R.layout.view_map_user_item, null);
            iconGenerator.setContentView(view);

            final RoundImageView avatarImage = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameText = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);

            Logger.e("maps-----showGaodeMarkers---avatar: " + user.picture + "---name: " + user.user_name + "---score: " + user.score);

            x.image().bind(avatarImage, user.picture, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable o) {
                    avatarImage.setImageDrawable(o);
                    nameText.setText(user.user_name);
                    ratingBar.setRating(user.score);
                    markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                    markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                    markerOptions.position(new com.amap.api.maps2d.model.LatLng(user.lat, user.lon));
                    mGaoDeMap.addMarker(markerOptions);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * True only when a live job exists and the server has assigned it a translator_id.
     */
    private boolean hasTranslator(){
        return ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_id);
    }

    /**
     * Called from onPause so an ongoing call stays visible in a floating window after the screen
     * is left. It returns early without overlay permission, after hang-up, before the call
     * connects, without an assigned translator, or without a job id. onResume stops the service
     * again.
     */
    private void startFloatWindow() {
        //通话结束/无权限/未接通/呼叫状态中/未分配译员，不显示该浮窗
        if(!DeviceUtils.commonROMPermissionCheck(this)
                || isHungUp
                || !isCallConnected
                || !hasTranslator()
                || ConnectionManager.getInstance().mLiveJobBean == null
                || StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
            return;
        }
        // These static fields are read by the floating window, so they are set before the service
        // starts.
        FloatWindowService.jobId = ConnectionManager.getInstance().mLiveJobBean.id;
        if (callingView != null && !StringUtils.isEmpty(callingView.getCurrentCallingTime())) {
            Logger.e("floatphone-----customer---time: "+callingView.getCurrentCallingTime() + "---seconds: "+DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
            // The calling view's time text is converted to seconds by DeviceUtils and parsed as a
            // long. The helper must return plain digits, or parseLong throws.
            callStartTime = Long.parseLong(DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
        }
        // Zero means no elapsed time is known, and MyWindowManager.second keeps its previous
        // value.
        if (0 != callStartTime) {
            MyWindowManager.second = (int) callStartTime;
        }

        Logger.e("start float service");
        MyWindowManager.mIsShowPhoneWindow = true;
        MyWindowManager.mIsCustomerPhone = true;
        Intent intent = new Intent(getApplicationContext(), FloatWindowService.class);
        startService(intent);
    }

    /**
     * Tears down the AMap location client and view, stops the spinning background, and resets the
     * ConnectionManager and TwilioVideoManager singletons so the next session starts from clean
     * call state. Also unregisters from EventBus and stops both timers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("customermap-----onDestroy");
        if(mGaoDeMapView != null){
            deactivate();
            mGaoDeMapView.onDestroy();
        }

        if(rotateAnimation != null){
            createOrderBackground.setVisibility(View.GONE);
            createOrderBackground.clearAnimation();
        }

        // Clears the estimated minutes. Other paths set "5" after a call, and loadEstimatedPrice
        // and createLiveOrder read this value.
        ConnectionManager.getInstance().stimatedTime = "";
        ConnectionManager.getInstance().resetConnectionData();
        ConnectionManager.getInstance().resetLanguages();
        ConnectionManager.getInstance().resetSystemSpeaker();
        TwilioVideoManager.getInstance().resetVideoDatas();
        EventBus.getDefault().unregister(this);
        isCountdownRunning = false;
        stopCountdown();
        if(timerManager != null){
            timerManager.timerCancel();
        }
    }

    /**
     * Refreshes the cached payment_type on the logged-in customer, which the create-order tap and
     * the post-call flow check. Any load failure opens the payment method screen. Nothing happens
     * when no customer is logged in.
     */
    private void loadPaymentInfo() {
        if(UserCenter.defaultUserCenter().getCustomer() != null){
            PaymentModelImpl model = new PaymentModelImpl();
            model.getCustomerPaymentInfo(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentInfoBean bean = (PaymentInfoBean) data;
                            if(bean != null){
                                UserCenter.defaultUserCenter().getCustomer().payment_type = bean.payment_type;
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errMsg) {
                    openPaymentList();
                }
            });
        }
    }

    /**
     * Chinese locales open PaymentListActivity and other locales open CreditCardListActivity. Both
     * slide up from the bottom.
     */
    private void openPaymentList(){
        Intent intent = new Intent();
        if(DeviceUtils.isZh(this)){
            intent.setClass(this, PaymentListActivity.class);
        }else{
            intent.setClass(this, CreditCardListActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
    }

    @Subscribe
    public void handWxPayResult(WxPayResultEvent event) { if(isNavigatingToJobs)return;
        if(event != null){
            int resultCode = (int) event.data;
            Message msg = new Message();
            switch (resultCode){
                case 0:
                    Logger.e("支付成功");
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = getString(R.string.str_pay_success);
                    paymentHandler.sendMessage(msg);
                    break;
                case -2:
                    Logger.e("支付取消");
                    msg.what = MSG_PAY_FAILED;
                    msg.obj = getString(R.string.str_pay_cancel);
                    paymentHandler.sendMessage(msg);
                    break;
                case -4:
                    Logger.e("支付失败");
                    msg.what = MSG_PAY_FAILED;
                    msg.obj = getString(R.string.str_pay_fail);
                    paymentHandler.sendMessage(msg);
                    break;
            }
        }
    }

    @Override
    @Subscribe
    public void handleVideoFinish(FinishVideoEvent event){
        if(event != null && event.data != null){
            Logger.e("handleVideoFinish-------mapsactivity22");
            if(event.data instanceof VideoEventBean) {
                VideoEventBean bean = (VideoEventBean) event.data;
                Logger.e("handleVideoFinish-------mapsactivity33: "+bean.type);
                if(bean.type == 102){
                    ConnectionManager.getInstance().stimatedTime = "5";
                    if(UserCenter.defaultUserCenter().getCustomer().payment_type.equals("credit_card")){
                        showRateView();
                    }else{
                        showEarnView(bean.jobBean);
                    }
                }
            }
        }
    }

    /**
     * Set when the user chooses to open the jobs list from the job notice, and cleared by
     * showEarnView. While it is set, WeChat payment results are not handled.
     */
    private boolean isNavigatingToJobs = false;
    @Override
    protected void onResume() {
        super.onResume();
        isCreatingOrder = false;

        Intent floatService = new Intent(getApplicationContext(), FloatWindowService.class);
        stopService(floatService);

        Logger.e("-----commonROMPermissionCheck: " + DeviceUtils.commonROMPermissionCheck(this));
        if(!DeviceUtils.commonROMPermissionCheck(this)){
            showPermissionAlert(getString(R.string.str_float_permission_content),OVERLAY_PERMISSION);
        }

        if(mGaoDeMapView != null){
            mGaoDeMapView.onResume();
        }

        //判断是否有付款方式
        loadPaymentInfo();

        Intent intent = getIntent();
        if(intent != null){
            if(!StringUtils.isEmpty(userRole) && "customer".equals(userRole)){
                Device device = (Device) intent.getParcelableExtra("com.twilio.client.Device");
                Connection connection = (Connection) intent.getParcelableExtra("com.twilio.client.Connection");
                Logger.e("------incomingConnection: " + connection);
                if (connection != null || device != null) {
                    // The extras are removed before use so later resumes of the same intent do not
                    // answer the call again.
                    intent.removeExtra("com.twilio.client.Device");
                    intent.removeExtra("com.twilio.client.Connection");
                    TwilioManager.shareInstance().setConnection(connection);
                    if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
                        // Answer mode: handleJobInfo answers only when the server says the order
                        // is not closed.
                        handleJobInfo(true,ACTION_SHOW_CALLING,ConnectionManager.getInstance().mLiveJobBean.id);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ConnectionManager.getInstance().mIsCustomerAnswer = true;
        setIntent(intent);
        Logger.e("maps------onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("customermap-----onPause");
        if (mGaoDeMapView != null) {
            mGaoDeMapView.onPause();
        }
        startFloatWindow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mGaoDeMapView != null){
            mGaoDeMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Needs both languages in ConnectionManager, otherwise nothing happens. It registers the
     * Twilio hold listener before sending the order, so the callbacks are in place when the
     * translator's call arrives. The loading view shown here is dismissed by createLiveOrder,
     * handleJobInfo or the call callbacks.
     */
    private void startCall(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("-----source: "+ConnectionManager.getInstance().connectSource+"---target: "+ConnectionManager.getInstance().connectTarget);
                if(!StringUtils.isEmpty(ConnectionManager.getInstance().connectSource) && !StringUtils.isEmpty(ConnectionManager.getInstance().connectTarget)){
                    showLoadingAlertView();
                    TwilioManager.shareInstance().hold(MapsActivity.this, new TwilioManager.OnCallListener() {
                        @Override
                        public void onCalling(Connection inboundConnection) {
                            Logger.e("MapsA --- onCalling");
                        }

                        @Override
                        public void onCalled(final Connection inboundConnection) {
                            // The call is connected. The flag is raised, the answer sound plays
                            // and the 60 count is cancelled so the order is not auto-cancelled.
                            // The start time is recorded once, the CallSid is sent to the server,
                            // the order button is hidden, and the job is fetched to open the
                            // calling view.
                            Logger.e("MapsA --- onCalled");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallConnected = true;
                                    playMessageSendVoice(R.raw.answer);
                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }
                                    if(callStartTime == 0){
                                        callStartTime = System.currentTimeMillis();
                                    }
                                    // CallSid comes from the Twilio connection parameters.
                                    // bindCallSid skips it when empty or when no job id exists.
                                    bindCallSid((String) inboundConnection.getParameters().get("CallSid"));
                                    createOrderBackground.clearAnimation();
                                    createOrderBackground.setVisibility(View.GONE);
                                    createOrderButton.setVisibility(View.GONE);
                                    if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
                                        handleJobInfo(false,ACTION_SHOW_CALLING,ConnectionManager.getInstance().mLiveJobBean.id);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCallStop(Connection connection) {
                            // The flags are cleared right away on the callback thread. The UI work
                            // runs on the main thread: getTime is called while the calling view
                            // still exists, then the view, loading dialog and floating window are
                            // closed, the button is restored, the estimate is reset to "5", and
                            // finishCall reports the call.
                            Logger.e("MapsA --- onCallStop");
                            isCreatingOrder = false;
                            isCallConnected = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(callingView != null){
                                        callingView.getTime();
                                    }
                                    dismissLoadingAlertView();
                                    dismissCallingView();
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    Intent floatService = new Intent(getApplicationContext(), FloatWindowService.class);
                                    stopService(floatService);
                                    if(rotateAnimation != null){
                                        createOrderBackground.clearAnimation();
                                        createOrderBackground.setVisibility(View.GONE);
                                    }
                                    createOrderButton.setVisibility(View.VISIBLE);
                                    ConnectionManager.getInstance().stimatedTime = "5";
                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }
                                    finishCall();
                                }
                            });
                        }

                        @Override
                        public void onCallError(Connection connection, int errorCode, String errorMessage) {
                            // Same cleanup as onCallStop, but the call is not reported to the
                            // server. The only extra step is a toast when the connect time
                            // converts to empty or "0" seconds, meaning the call never ran.
                            Logger.e("MapsA --- onCallError");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallConnected = false;
                                    dismissLoadingAlertView();
                                    if(callingView != null){
                                        callingView.getTime();
                                    }
                                    dismissCallingView();
                                    Intent floatService = new Intent(getApplicationContext(), FloatWindowService.class);
                                    stopService(floatService);
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    ConnectionManager.getInstance().stimatedTime = "5";
                                    isCreatingOrder = false;
                                    if(rotateAnimation != null){
                                        createOrderBackground.clearAnimation();
                                    }
                                    createOrderBackground.setVisibility(View.GONE);
                                    createOrderButton.setVisibility(View.VISIBLE);
                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }
                                    // For example, a connect time that converts to "0" shows the
                                    // connection-failed toast, while one that converts to "42"
                                    // shows nothing.
                                    String seconds = DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                                    if(StringUtils.isEmpty(seconds) || "0".equals(seconds)){
                                        DeviceUtils.showShortToast(MapsActivity.this,getString(R.string.str_twilio_connect_fail_by_customer));
                                    }
                                }
                            });
                        }
                    });

                    createLiveOrder();
                }
            }
        });
    }

    @Event(value = R.id.btn_maps_create_order)
    private void onClickCreateOrderListener(View view){
        if(!DeviceUtils.isNetworkAvailable(this)){
            DeviceUtils.showShortToast(this,getString(R.string.httpFaildMsg));
        }else{
            CustomerBean cus = UserCenter.defaultUserCenter().getCustomer();
            if(cus != null && !StringUtils.isEmpty(cus.user_id)){
                //判断是否有付款方式
                String type = UserCenter.defaultUserCenter().getCustomer().payment_type;
                if(!PaymentType.checkPaymentType(type)){
                    openPaymentList();
                }else{
                    Logger.e("showData-----mIsCreateJob"+isCreatingOrder);
                    if(!isCreatingOrder){
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, RECORD_AUDIO_PERMISSION, PermissionRequestCode.PERMISSION_REQUEST_AUDIO);
                        }else {
                            isCreatingOrder = true;
                            boolean noLonger = LangUtils.getBooleanSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA);
                            Logger.e("showData-----map" + noLonger);
                            // The warning is shown only off Wi-Fi and only until the user asks
                            // not to see it again.
                            if (!DeviceUtils.isWifi(this) && !noLonger) {
                                showMobileDataAlert();
                            } else {
                                isVideoCall = false;
                                startCall();
                            }
                        }
                    }else{
                        showCancelConfirm();
                    }
                }
            }else{
                DeviceUtils.goLoginDialog(this);
            }
        }
    }

    /**
     * Fetches the job and acts in one of two modes. In answer mode (isAnswer) it answers the
     * incoming call only when is_close_order is exactly "no", and otherwise tells the user the
     * customer side cancelled. In the other mode it stores the job as the live job and opens the
     * calling or rating view chosen by action. An empty jobId does nothing, and failures dismiss
     * loading and show the server message.
     */
    private void handleJobInfo(final boolean isAnswer, final int action, String jobId) {
        if(!StringUtils.isEmpty(jobId)){
            Logger.e("maps-----getJobInfo---jobId: "+jobId);
            TwilioModelImpl model = new TwilioModelImpl();
            model.getJobInfo(jobId, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JobBean bean = (JobBean) data;
                            if(bean != null){
                                if(isAnswer){
                                    Logger.e("getJobInfo-----is_close_order: "+bean.is_close_order);
                                    if(!"no".equals(bean.is_close_order)){
                                        DeviceUtils.showShortToast(MapsActivity.this,getString(R.string.trans_receive_cus_cancel_job));
                                    }else{
                                        TwilioManager.shareInstance().answer();
                                    }
                                }else{
                                    dismissLoadingAlertView();
                                    ConnectionManager.getInstance().mLiveJobBean = bean;
                                    if(action == ACTION_SHOW_CALLING){
                                        showCallingView();
                                    }else if(action == ACTION_SHOW_RATING){
                                        showRateView();
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(MapsActivity.this,errMsg);
                        }
                    });
                }
            });
        }
    }

    private void showCallingView(){
        // Builds the calling dialog only when none is showing, so repeated onCalled or resume
        // paths do not stack dialogs. The dialog cannot be cancelled, and the back key is also
        // swallowed in onKeyDown.
        if(callingView == null || !callingView.isShown()){
            Toast toast = Toast.makeText(this,null,Toast.LENGTH_LONG);
            toast.setText(getString(R.string.str_connect));
            toast.show();
            callingView = new LiveInterpretationCallingView.Builder(this)
                    .setMessage(userRole,ConnectionManager.getInstance().mLiveJobBean)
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
                                    new PrirelorAlertViewNew.Builder(MapsActivity.this)
                                            .setMessage2(getString(R.string.end_job_alert_msg))
                                            .setCancelable(false)
                                            .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                @Override
                                                public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                                                    savn.dismiss();
                                                }
                                            })
                                            .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                @Override
                                                public void onAlertViewBtnClick(final PrirelorAlertViewNew savn) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            savn.dismiss();
                                                            showLoadingAlertView();
                                                            // isHungUp is raised before stopCall so onPause will
                                                            // not open the floating window. stopCall leads to
                                                            // onCallStop, which runs the normal end-of-call
                                                            // flow.
                                                            isHungUp = true;
                                                            if(callingView != null){
                                                                if(callingView.isShown()){
                                                                    callingView.getTime();
                                                                }
                                                            }
                                                            TwilioManager.shareInstance().stopCall();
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
                            // Applies the shared mMuteState to the current connection; nothing
                            // happens when there is no connection.
                            if(TwilioManager.shareInstance().getConnection() != null){
                                TwilioManager.shareInstance().getConnection().setMuted(ConnectionManager.getInstance().mMuteState);
                            }
                        }
                    })
                    .setOnClickSpeakerListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                        }
                    })
                    .create();
            callingView.show();
        }
    }

    private void dismissCallingView(){
        // Only a shown view is dismissed and forgotten; a hidden one keeps its reference.
        if(callingView != null && callingView.isShown()){
            callingView.dismiss();
            callingView = null;
        }
    }

    private void showRateView(){
        // Any calling dialog is closed first. When there is no job or spend_time is zero, it
        // cleans up loading, rate view, video data and estimate and returns without rating,
        // because nothing was used.
        dismissCallingView();
        if(rateView == null || !rateView.isShown()){
            if(ConnectionManager.getInstance().mLiveJobBean == null || 0.0f == ConnectionManager.getInstance().mLiveJobBean.spend_time || 0.0 == ConnectionManager.getInstance().mLiveJobBean.spend_time){
                dismisAlertLoadingView();
                dismissRateView();
                TwilioVideoManager.getInstance().resetVideoDatas();
                ConnectionManager.getInstance().stimatedTime = "5";
                return;
            }
            rateView = new LiveInterpretationRateView.Builder(this)
                    .setMessage(false,ConnectionManager.getInstance().mLiveJobBean)
                    .setCancelable(false)
                    .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlerViewSubmitClick(float rating) {
                            // The float rating is truncated: 4.5 becomes 4, and 0.5 becomes 0,
                            // which submitRating rejects.
                            MapsActivity.this.rating = (int) rating;

                        }
                    })
                    .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            submitRating();
                        }
                    })
                    .create();
            rateView.show();
        }
    }

    private void dismissRateView(){
        if(rateView != null){
            rateView.dismiss();
            rateView = null;
        }
    }

    private void submitRating(){
        // Needs a live job id. A rating of 0 only asks the user to rate. Otherwise the same int is
        // sent for both score arguments with an empty comment, for example 4 and 4; success closes
        // the rate view, and failure keeps it open and shows the error.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
            if(rating == 0){
                DeviceUtils.showShortToast(this,getString(R.string.str_please_rate_to_translator));
            }else{
                showLoadingAlertView();

                TwilioModelImpl model = new TwilioModelImpl();
                model.customerRatingStar(ConnectionManager.getInstance().mLiveJobBean.id, rating, rating, "", new OnLoadDataLister() {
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
                    public void onLoadFailed(final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(MapsActivity.this,errMsg);
                            }
                        });
                    }
                });
            }
        }
    }

    private void finishCall(){
        // Reports the call length to the server as seconds derived from
        // ConnectionManager.connectTime, then replaces the live job with the server's updated job.
        // If that request fails, the job is fetched again and the rating dialog is shown instead.
        // Nothing happens without a job id.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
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
                            // Only a non-zero charge continues; "0", "0.0", "0.00" or empty show
                            // nothing. For example "12.50" goes on: credit_card customers rate
                            // right away, and other payment types must pay first through
                            // showEarnView.
                            if(ConnectionManager.getInstance().mLiveJobBean != null &&
                                    !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money) &&
                                    !"0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money) &&
                                    !"0.0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money) &&
                                    !"0.00".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    ){
                                String paymentType = UserCenter.defaultUserCenter().getCustomer().payment_type;
                                if(paymentType.equals("credit_card")){//card
                                    showRateView();
                                }else{//wechat、alipay
                                    showEarnView(ConnectionManager.getInstance().mLiveJobBean);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)){
                                handleJobInfo(false,ACTION_SHOW_RATING,ConnectionManager.getInstance().mLiveJobBean.id);
                            }
                        }
                    });
                }
            });
        }
    }

    private void showEarnView(final JobBean job){
        // Clears the jobs-list flag so WeChat results are handled again. The payment dialog is
        // skipped when the job is null or the charge text is exactly "0.00". It shows the charge
        // title and current payment type, and its pay button starts the payment.
        isNavigatingToJobs = false;
        if(job != null && !job.customer_spend_money.equals("0.00")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String payment_type = UserCenter.defaultUserCenter().getCustomer().payment_type;
                    new SelectPaymentTypeAlertView.Builder(MapsActivity.this)
                            .setMoneyTitle(job.customer_spend_money_title)
                            .setPaymentType(payment_type)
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
                                    startPayment(job);
                                }
                            })
                            .create().show();
                }
            });
        }
    }

    private void startPayment(JobBean bean) {
        // Only the "wechat" and "alipay" types send a prepay request. WeChat additionally requires
        // its app to be installed. The WeChat result comes back later as a WxPayResultEvent, while
        // the Alipay prepay goes through paymentHandler.
        String paymentType = UserCenter.defaultUserCenter().getCustomer().payment_type;
        if(bean != null && !StringUtils.isEmpty(paymentType)){
            if(paymentType.equals("wechat") && !DeviceUtils.isAppInstalled(this,"com.tencent.mm")){
                DeviceUtils.showShortToast(this, getString(R.string.str_no_install_wx));
            }else{
                showAlertLoadingView();
                IOrderModel model = new OrderModelImpl();
                if(paymentType.equals("wechat")){
                    model.createWechatPrePayment(bean.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            dismisAlertLoadingView();
                            PreWechatPaymentBean bean_ = (PreWechatPaymentBean) data;
                            // The request is filled from the server's prepay fields plus the fixed
                            // package value and sent through the application's shared WeChat API
                            // instance.
                            PayReq req = new PayReq();
                            req.appId			= "YOUR_WECHAT_APP_ID";
                            req.nonceStr		= bean_.noncestr;
                            req.partnerId		= bean_.partnerid;
                            req.sign            = bean_.sign;
                            req.timeStamp		= bean_.timestamp;
                            req.prepayId		= bean_.prepayid;
                            req.packageValue	= "Sign=WXPay";
                            MyApplication.wxApi.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(final String errMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(MapsActivity.this,errMsg);
                                }
                            });
                        }
                    });
                }else if(paymentType.equals("alipay")){
                    model.createAlipayPrePayment(bean.order_id, new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object data) {
                            dismisAlertLoadingView();
                            AlipayPreBean bean_ = (AlipayPreBean) data;
                            // The prepay bean goes to paymentHandler, which starts the blocking
                            // Alipay call on a worker thread.
                            Message msg = new Message();
                            msg.what = MSG_ALIPAY_PREPAY;
                            msg.obj = bean_;
                            paymentHandler.sendMessage(msg);
                        }

                        @Override
                        public void onLoadFailed(final String errMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    DeviceUtils.showShortToast(MapsActivity.this,errMsg);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    private void showMobileDataAlert() {
        // Shown at most once at a time. "Yes" starts the call. "No" clears isCreatingOrder so the
        // button can be tapped again.
        if (noLongerShowAlert == null || !noLongerShowAlert.isShown()) {
            noLongerShowAlert = new NoLongerShowAlertView.Builder(MapsActivity.this)
                    .setMessage(getString(R.string.str_data_on_flows_note))
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.str_no), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                            isCreatingOrder = false;
                        }
                    })
                    .setRightButtonTitle(getString(R.string.Yes), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                            startCall();
                        }
                    })
                    .create();
            noLongerShowAlert.show();
        }
    }

    private void showCancelConfirm() {
        // Confirming stops the spinning background, the 60 count and the price countdown, clears
        // isCreatingOrder, and cancels the order on the server. Passing false means the server
        // error is shown as a toast and the not-accepted alert is not shown.
        new PrirelorAlertViewNew.Builder(MapsActivity.this)
                .setMessage2(getString(R.string.str_cancel_live_interpretation))
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                        savn.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(rotateAnimation != null){
                                    createOrderBackground.setVisibility(View.GONE);
                                    createOrderBackground.clearAnimation();
                                }
                                if(timerManager != null){
                                    timerManager.timerCancel();
                                }
                                isCreatingOrder = false;
                                stopCountdown();
                                cancelLiveInterpretation(false);
                            }
                        });
                    }
                }).create().show();
    }

    private void isVersionBelow(String msg) {
        // Shows msg in a single-button alert; cancelLiveInterpretation uses it for the
        // not-accepted notice.
        new PrirelorAlertViewNew.Builder(MapsActivity.this)
                .setMessage2(msg)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();
    }

    private void cancelLiveInterpretation(final boolean showNotAccepted){
        // Needs the live job's order_id. showNotAccepted is true only from countTimeOver: success
        // then shows the not-accepted alert and failures stay silent. A user cancel passes false,
        // so failures show a toast. Success restores the free-call hint and price label.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.order_id)){
            showLoadingAlertView();
            TwilioModelImpl model = new TwilioModelImpl();
            model.cancelLiveInterpretationOrder(ConnectionManager.getInstance().mLiveJobBean.order_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            if(showNotAccepted){
                                isVersionBelow(getString(R.string.NotTranslatorAccept));
                            }
                            freeCallHintView.setVisibility(View.VISIBLE);
                            approxPriceView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            if(!showNotAccepted){
                                DeviceUtils.showShortToast(MapsActivity.this,errMsg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Replaces AMap's default location dot with the app icon, with a mostly opaque blue border 1
     * px wide and a nearly transparent fill. onLocationChanged applies it again on each good fix.
     */
    private void setLocationStyle(){
        //自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置小蓝点的图标
        myLocationStyle.myLocationIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory
                .fromResource(R.drawable.maps_my_location));
        myLocationStyle.strokeColor(Color.argb(180, 3, 145, 255));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(10, 0, 0, 180));// 设置圆形的填充颜色
        // 将自定义的 myLocationStyle 对象添加到地图上
        mGaoDeMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only fixes with error code 0 reach the map; the others are logged. The first good fix
        // centres the camera at zoom 15, unless moveCameraTo has already set hasCentredMap.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                setLocationStyle();

                if(!hasCentredMap){
                    mGaoDeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 15f)));
                    hasCentredMap = true;
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Logger.e("AmapErr", errText);
            }
        }
    }

    private void loadAroundUsers(){
        // Fetches translators near the customer for the current language pair and adds a marker
        // for each non-null entry on whichever map is active. When LocalManager has no latitude
        // (0), the camera moves to the first entry. Load failures are ignored, so the map simply
        // shows no markers.
        String source = ConnectionManager.getInstance().connectSource;
        String target = ConnectionManager.getInstance().connectTarget;
        Logger.e("maps-----getAroundTranslator---source: "+source+"---target: "+target);
        TwilioModelImpl model = new TwilioModelImpl();
        model.customerGetAround(source, target, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                final LbsAroundBean aroundBean = (LbsAroundBean) data;
                if(aroundBean != null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<LbsAroundUsersBean> users = aroundBean.list;
                            if(users != null && users.size() > 0){
                                for (int i = 0; i < users.size(); i++) {
                                    LbsAroundUsersBean user = users.get(i);
                                    if(user != null){
                                        if(DeviceUtils.checkGooglePlayServicesAvailable(MapsActivity.this)){
                                            showGoogleMarkers(user);
                                        }else{
                                            addGaodeMarker(user);
                                        }
                                    }
                                }

                                if(LocalManager.lat == 0){
                                    LbsAroundUsersBean bean = users.get(0);
                                    moveCameraTo(new LatLng(bean.lat,bean.lon));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(String errMsg) {

            }
        });
    }

    /**
     * Google uses zoom 14 and AMap zoom 15, and the Google LatLng is converted to the AMap type.
     * Setting hasCentredMap stops the first AMap fix from moving the camera away again.
     */
    private void moveCameraTo(LatLng latLng){
        if(DeviceUtils.checkGooglePlayServicesAvailable(this)){
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition
                    .fromLatLngZoom(latLng, 14)));
        }else{
            mGaoDeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(latLng.latitude,latLng.longitude), 15f)));
        }
        hasCentredMap = true;
    }

    private void loadEstimatedPrice() {
        // Asks the server for a price estimate for the language pair and
        // ConnectionManager.stimatedTime minutes. A failure hides the price label and shows the
        // message.
        String source = ConnectionManager.getInstance().connectSource;
        String target = ConnectionManager.getInstance().connectTarget;
        String minutes = ConnectionManager.getInstance().stimatedTime;
        TwilioModelImpl model = new TwilioModelImpl();
        model.getStimatedInfo(source, target, minutes, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                if(data != null){
                    final LiveInterpretationInfoBean infoBean = (LiveInterpretationInfoBean) data;
                    if(infoBean != null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                priceText = infoBean.price_format;
                                approxPriceView.setVisibility(View.VISIBLE);
                                // The price is wrapped in HTML so Html.fromHtml puts it on its own
                                // line in a larger font. For example, "12.00" becomes
                                // "<font><br/><big>12.00</big></font>" inside the localized
                                // sentence.
                                String format = getString(R.string.str_live_interpretation_approx_price, "<font><br/><big>" + priceText + "</big></font>");
                                approxPriceView.setText(Html.fromHtml(format));
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadFailed(final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        approxPriceView.setVisibility(View.GONE);
                        DeviceUtils.showShortToast(MapsActivity.this, errMsg);
                    }
                });
            }
        });
    }

    private void bindCallSid(String callSid) {
        // Sends the call's CallSid to the server so it is tied to the job. Both outcomes are
        // ignored.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id) && !StringUtils.isEmpty(callSid)){
            TwilioModelImpl model = new TwilioModelImpl();
            model.setLiveInterpretationSid(ConnectionManager.getInstance().mLiveJobBean.id, callSid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {

                }

                @Override
                public void onLoadFailed(String errMsg) {

                }
            });
        }
    }

    private void startCountdown() {
        // The Timer fires at once and then every 1000 ms on its own thread, and each tick runs on
        // the UI thread. Ticks at 0, 1, 2 and 3 s raise the count to 1, 2, 3 and 4; on 4 (more
        // than 3) the timer stops and the price label hides, about three seconds after the order.
        if (!isCountdownRunning) {
            // Cancels any leftover timer and resets the count before the new one starts.
            stopCountdown();
            isCountdownRunning = true;
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            elapsedSeconds++;
                            Logger.e("------count: "+elapsedSeconds);
                            if (elapsedSeconds > 3) {
                                stopCountdown();
                                approxPriceView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    private void stopCountdown() {
        // Cancels and forgets the timer. The count is reset even when no timer exists.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        elapsedSeconds = 0;
    }

    @Override
    public void countTimeOver() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("maps-----countTimeOver---");
                if(rotateAnimation != null){
                    createOrderBackground.setVisibility(View.GONE);
                    createOrderBackground.clearAnimation();
                }
                isCreatingOrder = false;
                cancelLiveInterpretation(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the calling dialog is showing, so the user cannot leave mid-call
        // without hanging up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(callingView != null && callingView.isShown()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPermissionAlert(String content, final int action) {
        // The single button opens the screen chosen by action: the location settings with request
        // code 11, or this app's overlay permission page with request code 10, which
        // onActivityResult checks. A failure to start the screen is caught and only printed.
        new PrirelorAlertViewNew.Builder(MapsActivity.this)
                .setMessage2(content)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.str_open_permission), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        try {
                            if(action == LOCATION_SETTINGS_PERMISSION){
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 11);
                            }else if(action == OVERLAY_PERMISSION){
                                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    @Event(value = R.id.tv_maps_free_call)
    private void onClickFreeCallHintListener(View view){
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

    private void showSelectAlert() {
        // Bottom sheet for choosing a voice or video call, shown once at a time. Voice goes
        // through startCall and the Twilio hold listener. Video needs camera and microphone;
        // without them it requests both and leaves the sheet open. With them it marks the order as
        // video and calls createLiveOrder directly, keeping the loading view until the video
        // screen opens.
        if(selectAlertView == null || !selectAlertView.isShown()){
            selectAlertView = new TwilioSelectAlertView.Builder(this)
                    .setMessage(true)
                    .setOnCancelClickListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            dismissSelectAlert();
                        }
                    })
                    .setOnSecondClickListener(getString(R.string.str_twilio_call), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissSelectAlert();
                                    isVideoCall = false;
                                    startCall();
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
                                    if (!hasCameraAndAudioPermission()) {
                                        requestCameraAndAudioPermission();
                                    } else {
                                        dismissSelectAlert();
                                        isVideoCall = true;
                                        showLoadingAlertView();
                                        createLiveOrder();
                                    }
                                }
                            });
                        }
                    }).setCancelable(true).create();

            selectAlertView.showInBottom();
        }
    }

    private void dismissSelectAlert(){
        // Dismisses the sheet and drops the reference so the next showSelectAlert builds a fresh
        // one.
        if(selectAlertView != null){
            selectAlertView.dismiss();
            selectAlertView = null;
        }
    }

    private void loadJobAndStartVideo(String jobId) {
        // Video path after a video order is created. An empty job id only dismisses loading.
        // Otherwise the job is fetched and stored as the live job, even when null, and a video
        // token is requested for its id. Success stops the waiting UI and opens
        // CustomerVideoActivity; token failure stops the waiting UI and shows the network error.
        if(StringUtils.isEmpty(jobId)){
            dismissLoadingAlertView();
        }else{
            JobModelImpl model = new JobModelImpl();
            model.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            JobBean bean = (JobBean) data;
                            ConnectionManager.getInstance().mLiveJobBean = bean;
                            if(bean != null && !StringUtils.isEmpty(bean.id)){
                                TwilioVideoManager.getInstance().initToken(bean.id, new TwilioVideoManager.OnInitVideoTokenListener() {
                                    @Override
                                    public void onInitSuccess(String token) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(rotateAnimation != null){
                                                    createOrderBackground.setVisibility(View.GONE);
                                                    createOrderBackground.clearAnimation();
                                                }
                                                if(timerManager != null){
                                                    timerManager.timerCancel();
                                                }
                                                stopCountdown();
                                                Intent intent = new Intent(MapsActivity.this,CustomerVideoActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.activity_open_from_bottom,R.anim.activity_stay);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onInitFail() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.e("onInitFail-------mapsactivity");
                                                DeviceUtils.showShortToast(MapsActivity.this, getString(R.string.httpFaildMsg));
                                                if(rotateAnimation != null){
                                                    createOrderBackground.setVisibility(View.GONE);
                                                    createOrderBackground.clearAnimation();
                                                }
                                                if(timerManager != null){
                                                    timerManager.timerCancel();
                                                }
                                                stopCountdown();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(MapsActivity.this, errMsg);
                        }
                    });
                }
            });
        }
    }

    /*
     * Returns true if the Camera and Audio permissions have been granted
     */
    private boolean hasCameraAndAudioPermission() {
        int cameraPermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int micPermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        return cameraPermissionState == PackageManager.PERMISSION_GRANTED &&
                micPermissionState == PackageManager.PERMISSION_GRANTED;
    }

    /*
     * Request permissions for camera and microphone.
     */
    private void requestCameraAndAudioPermission() {
        // Asks for camera and microphone whether or not a rationale is suggested, so the system
        // prompt appears again after an earlier denial. The request code is 1.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                1);
    }

    /**
     * Creates the order on the server with the call type, languages and estimated minutes. Voice
     * dismisses the loading view at once, while video keeps it for loadJobAndStartVideo. On
     * success the job becomes the live job, the free-call hint goes away and the background starts
     * spinning. Voice then marks the customer as answering, restarts the 60 count that leads to
     * countTimeOver and starts the price countdown.
     */
    private void createLiveOrder(){
        TwilioModelImpl model = new TwilioModelImpl();
        model.createLiveInterpretaionOrder(isVideoCall ? "video" : "voice", ConnectionManager.getInstance().connectSource, ConnectionManager.getInstance().connectTarget, ConnectionManager.getInstance().stimatedTime, new OnLoadDataListenerNew() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isVideoCall) {
                            dismissLoadingAlertView();
                        }
                        JobBean bean = (JobBean) data;
                        if(bean != null){
                            ConnectionManager.getInstance().mLiveJobBean = bean;
                            freeCallHintView.setVisibility(View.INVISIBLE);
                            if(rotateAnimation != null){
                                createOrderBackground.setVisibility(View.VISIBLE);
                                createOrderButton.setVisibility(View.VISIBLE);
                                createOrderBackground.startAnimation(rotateAnimation);
                            }
                            if(isVideoCall){
                                loadJobAndStartVideo(bean.id);
                            }else{
                                ConnectionManager.getInstance().mIsCustomerAnswer = true;
                                if(timerManager != null){
                                    timerManager.timerCancel();
                                    timerManager.timerCount(60);
                                }
                                startCountdown();
                                DeviceUtils.showShortToast(MapsActivity.this, getString(R.string.str_press_again));
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadFaild(final int errCode, final String errorCodeMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCreatingOrder = false;
                        dismissLoadingAlertView();
                        //您有一个Job正在进行中，是否进入Job进程
                        if(errCode == 300048){
                            showJobNotice(errorCodeMsg);
                        }else{
                            DeviceUtils.showShortToast(MapsActivity.this, errorCodeMsg);
                        }
                    }
                });
            }
        });
    }

    private void showJobNotice(String errorCodeMsg) {
        // No dialog for an empty message. OK sets isNavigatingToJobs, so WeChat results are
        // ignored meanwhile, and opens JobsListActivity with type 6.
        if(!StringUtils.isEmpty(errorCodeMsg)){
            new PrirelorAlertViewNew.Builder(this)
                    .setMessage2(errorCodeMsg)
                    .setCancelable(true)
                    .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                        }
                    })
                    .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(PrirelorAlertViewNew savn) {
                            savn.dismiss();
                            isNavigatingToJobs = true;
                            Intent intent = new Intent(MapsActivity.this, JobsListActivity.class);
                            intent.putExtra("type", 6);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    }).create().show();
        }
    }

    /**
     * Dialog for adding another phone number to the live call's order. The keyboard action and the
     * OK button both require a country code and a number, then send them joined without a
     * separator to MultiManager. A result of 2 shows success, 0 shows failure, and any other value
     * shows nothing. The keyboard path toasts before dismissing, while OK dismisses first. A live
     * job must exist, since its order_id is read directly.
     */
    private void showMultiAddAlert() {
        new TwilioMutliAddAlertView.Builder(this)
                .setMessage(countryCodes)
                .setOnKeyActionListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String countryCode, final String number, final AlertView alertView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.hideSoftMethod(MapsActivity.this);
                                if(StringUtils.isEmpty(countryCode)){
                                    DeviceUtils.showShortToast(MapsActivity.this,getString(R.string.str_select_country_hint));
                                }else if(StringUtils.isEmpty(number)){
                                    DeviceUtils.showShortToast(MapsActivity.this,"Please input a phone number.");
                                }else{
                                    int result = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id,countryCode + number,true);
                                    if(2 == result){
                                        DeviceUtils.showShortToast(MapsActivity.this,"add success");
                                    }else if(result == 0){
                                        DeviceUtils.showShortToast(MapsActivity.this,"add fail");
                                    }
                                    alertView.dismiss();
                                }
                            }
                        });
                    }
                })
                .setOnClickOkListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String countryCode, final String number, final AlertView alertView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.hideSoftMethod(MapsActivity.this);
                                if(StringUtils.isEmpty(countryCode)){
                                    DeviceUtils.showShortToast(MapsActivity.this,getString(R.string.str_select_country_hint));
                                }else if(StringUtils.isEmpty(number)){
                                    DeviceUtils.showShortToast(MapsActivity.this,"please input a phone number");
                                }else{
                                    int result = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id,countryCode + number,true);
                                    alertView.dismiss();
                                    if(2 == result){
                                        DeviceUtils.showShortToast(MapsActivity.this,"add success");
                                    }else if(result == 0){
                                        DeviceUtils.showShortToast(MapsActivity.this,"add fail");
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
                                DeviceUtils.hideSoftMethod(MapsActivity.this);
                            }
                        });
                    }
                }).setCancelable(true).create().show();
    }
    /**
     * Loads the country list for the multi-add dialog. Success stores it, possibly off the UI
     * thread, and failure only dismisses any loading view.
     */
    private void loadCountryCodes() {
        SMSCodeModelImpl model = new SMSCodeModelImpl();
        model.getCountryCode(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                countryCodes = (List<CountryCodeBean>) data;
            }

            @Override
            public void onLoadFailed(String errMsg) {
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
