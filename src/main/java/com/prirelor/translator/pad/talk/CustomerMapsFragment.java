/*
 * Shows the customer a map of nearby translators and drives a live interpretation order from
 * creation through the call to payment or rating. The map is Google Maps when Play Services are
 * available and AMap (Gaode) otherwise, and translator markers are drawn as bitmaps from one
 * shared item layout. The create-order button runs network, login, payment-type and permission
 * checks, registers the Twilio voice listener, then creates a voice or video order. The order, its
 * language pair and the estimated time live in the shared ConnectionManager singleton, which the
 * rest of the code reads from and writes back to. After a voice order is created, a 60-second
 * TimerManager countdown cancels it unless onCalled arrives first; when the call ends, the job is
 * finished on the server and the customer is sent to WeChat or Alipay payment or to the rating
 * dialog.
 */
package com.prirelor.translator.pad.talk;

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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.prirelor.translator.activity.customer.CreditCardListActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.PaymentListActivity;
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
import com.prirelor.translator.fragment.common.BaseFragment;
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
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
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
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

@ContentView(R.layout.activity_maps)
public class CustomerMapsFragment extends BaseFragment implements AMapLocationListener, LocationSource, OnMapReadyCallback, TimerManager.TimerCallbackInterface {
    /**
     * Assigned only in onMapReady, so it stays null until the Google map loads asynchronously;
     * showGoogleMarkers and moveCameraTo dereference it without a check.
     */
    public GoogleMap mMap;
    /**
     * Set only by initGaoDeMap; the lifecycle forwarding in onResume, onPause, onSaveInstanceState
     * and onDestroy uses its null check to tell whether the Gaode map is in use.
     */
    public MapView mGaoDeMapView;
    public AMap mGaoDeMap;
    /**
     * Set by both init methods, but marker and camera code call checkGooglePlayServicesAvailable
     * again instead of reading this flag.
     */
    public boolean isGoogleMap;


    /**
     * What codes for payHandler: 1 carries an AlipayPreBean and starts the Alipay flow; 2 and 3
     * carry an optional String that is shown as a toast before the rating or payment view.
     */
    private static final int MSG_PREPAY_ALIPAY_REQUEST = 1;
    private static final int MSG_PAY_SUCCESS = 2;
    private static final int MSG_PAY_FAILED = 3;

    /**
     * Read from shared preferences in initTitleAndTimer; onResume handles incoming Twilio extras
     * only when it equals "customer", and it is also passed to the calling view.
     */
    private String showSwitchType = "";

    /**
     * Actions that fetchJobAndAct carries out once the job has been fetched and stored: show the
     * in-call view or the rating view.
     */
    private static final int JOB_ACTION_SHOW_CALLING = 1;
    private static final int JOB_ACTION_SHOW_RATING = 2;
    /**
     * Alert types for showPermissionAlert, which compares them against the literals 3 and 4, so
     * those numbers must stay in step with these constants.
     */
    private static final int ALERT_LOCATION_SETTINGS = 3;
    private static final int ALERT_OVERLAY_PERMISSION = 4;

    private static String [] RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private LiveInterpretationCallingView callingView;
    private LiveInterpretationRateView rateView;

    /**
     * True from a successful order creation until the call stops, errors, times out, the order is
     * cancelled or the fragment resumes; while true, the create button offers to cancel the order
     * instead of creating another one.
     */
    private boolean isCreatingJob = false;
    /**
     * Set when the customer confirms hang-up. Once it is true, startFloatWindowIfNeeded no longer
     * starts the floating call window.
     */
    private boolean isCallEnded = false;
    /**
     * True between onCalled and onCallStop/onCallError; startFloatWindowIfNeeded only starts the
     * floating window while a call is connected.
     */
    private boolean isCallConnected = false;
    /**
     * Star value from the rate view, truncated to int, so 4.5 becomes 4. A value of 0 means the
     * customer has not rated, and submitRating refuses to send it.
     */
    private int rating;
    /**
     * Holds the wall-clock millis from onCalled when it is still 0, but startFloatWindowIfNeeded
     * overwrites it with the seconds parsed from the calling view's chronometer. Whichever value
     * was stored last is cast to int for MyWindowManager.second.
     */
    private long callStartMillis;
    /**
     * Guards startPriceTimer. Only onDestroy sets it back to false, because stopPriceTimer leaves
     * it set, so the approximate price is shown at most once per fragment instance.
     */
    private boolean priceTimerRunning = false;
    /**
     * Filled by loadStimatedInfo. Until that request succeeds, the price timer renders an empty
     * string inside the big font tags.
     */
    private String priceText = "";
    /**
     * Selects "video" or "voice" in createLiveInterpretaionOrder and decides whether a successful
     * order opens the video screen or starts the voice countdown.
     */
    private boolean isVideoCall = false;

    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so each activation after
     * a deactivation builds a new client.
     */
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    /**
     * AMap's own listener, handed over in activate; it is null while inactive, and
     * onLocationChanged drops every fix in that state.
     */
    private OnLocationChangedListener mapLocationListener;

    /**
     * Filled asynchronously by loadCountryCodes and stays null if that request fails or has not
     * returned; showAddUserDialog passes it as is.
     */
    private List<CountryCodeBean> countryCodes;
    private NoLongerShowAlertView noLongerShowAlertView;
    private TwilioSelectAlertView twilioSelectAlertView;
    /**
     * java.util.Timer behind the approximate-price display; created in startPriceTimer and
     * cancelled and nulled in stopPriceTimer.
     */
    private Timer priceTimer;
    /**
     * Runs the 60-second wait for a translator after a voice order is created; countTimeOver is
     * its expiry callback, and every path that connects, stops or cancels calls timerCancel.
     */
    private TimerManager timerManager;

    @ViewInject(R.id.title_bar_left_menu)
    private LinearLayout titleBarLeftMenu;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. The worker thread and the payment callbacks post here to get
     * results back onto that looper.
     */
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_PREPAY_ALIPAY_REQUEST:
                    final AlipayPreBean alipayBean = (AlipayPreBean)msg.obj;
                    // An empty order_str does nothing; the loading view was already dismissed in
                    // the prepayment callback.
                    if(alipayBean != null && !StringUtils.isEmpty(alipayBean.order_str)){
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow returns, which is why it runs
                                // on the worker thread started below and not on the handler's
                                // thread.
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(alipayBean.order_str, true);

                                dismisAlertLoadingView();
                                Logger.e(result.toString());
                                // The status decides the follow-up message: "9000" gives success
                                // with a toast, "60001" gives failure with no toast, any other or
                                // missing value gives failure with the fail text.
                                String resultStatus = result.get("resultStatus");
                                Message message = new Message();
                                if(!StringUtils.isEmpty(resultStatus)){
                                    if ("9000".equals(resultStatus)) {//后台异步通知更新
                                        message.what = MSG_PAY_SUCCESS;
                                        message.obj = getString(R.string.str_pay_success);

                                    } else if ("8000".equals(resultStatus)) {//支付结果确认中
                                        showAlertLoadingView();
                                        payHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismisAlertLoadingView();
                                                message.what = MSG_PAY_SUCCESS;
                                            }
                                        }, 1000);

                                    } else if("60001".equals(resultStatus)){
                                        // No obj is set here, so the failure case opens the
                                        // payment view again without a toast.
                                        message.what = MSG_PAY_FAILED;
                                    }else {
                                        message.what = MSG_PAY_FAILED;
                                        message.obj = getString(R.string.str_pay_fail);
                                    }
                                }else{
                                    message.what = MSG_PAY_FAILED;
                                    message.obj = getString(R.string.str_pay_fail);
                                }
                                // Hands the outcome from the worker thread back to payHandler,
                                // which shows the rating view on success and the payment view on
                                // failure.
                                payHandler.sendMessage(message);
                            }
                        };

                        new Thread(payRunnable).start();
                    }
                    break;
                // Payment succeeded: show the optional message, then let the customer rate the
                // translator.
                case MSG_PAY_SUCCESS:
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (String) msg.obj;
                            if(!StringUtils.isEmpty(message)){
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                            showRatingView();
                        }
                    });

                    break;
                // Payment failed or was cancelled: reopen the payment dialog for the job held in
                // ConnectionManager so the customer can try again.
                case MSG_PAY_FAILED:
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = (String) msg.obj;
                            if(!StringUtils.isEmpty(message)){
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                            showEarnView(ConnectionManager.getInstance().mLiveJobBean);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Created once in setupCreateOrderViews; elsewhere its null check tells whether the order
     * views have been set up before the spinner background is touched.
     */
    private RotateAnimation rotateAnimation = null;

    @ViewInject(R.id.tv_maps_approx_price)
    private TextView approxPriceView;
    @ViewInject(R.id.rl_maps_create_order_bg)
    private RelativeLayout createOrderBgLayout;
    @ViewInject(R.id.btn_maps_create_order)
    private Button createOrderButton;

    /**
     * Resets the button and spinner background to the idle state and builds the spinner: a 0 to
     * 359 degree turn around the view centre, 1200 ms per turn at constant speed, repeated without
     * end. It only starts once an order is created, in createLiveInterpretaionOrder.
     */
    private void setupCreateOrderViews() {
        createOrderButton.setVisibility(View.VISIBLE);
        createOrderBgLayout.setVisibility(View.GONE);
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1200);// 设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotateAnimation.setFillAfter(false);// 动画执行完后是否停留在执行完的状态
        rotateAnimation.setStartOffset(10);// 执行前的等待时间
    }

    /**
     * Request code 10 is the overlay-permission settings screen opened by showPermissionAlert, and
     * the result is only logged. Settings.canDrawOverlays exists from API 23, hence the TargetApi
     * annotation.
     */
    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult-------requestCode: " + requestCode);
        if (requestCode == 10) {
            if (Settings.canDrawOverlays(getActivity())) {
                Logger.e("--------授权成功");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the @ContentView layout and binds the @ViewInject fields and @Event
        // click methods, so the injected views are usable only after this returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initTitleAndTimer runs first because it touches injected views and creates timerManager,
        // which later steps rely on. The map is chosen next, then the GPS and overlay alerts, then
        // the network loads.
        super.onActivityCreated(savedInstanceState);
        initTitleAndTimer();
        // The same Play Services check is repeated in loadAroundTranslators and moveCameraTo, so
        // both maps stay consistent only while its answer does not change.
        if(DeviceUtils.checkGooglePlayServicesAvailable(getActivity())){
            initGoogleMap();
        }else{
            initGaoDeMap(savedInstanceState);
        }

        //打开GPS提示
        if(!DeviceUtils.isOPen(getActivity())){
            showPermissionAlert(getString(R.string.str_open_gps_content), ALERT_LOCATION_SETTINGS);
        }

        Logger.e("commonROMPermissionCheck-----onHiddenChanged---: " + DeviceUtils.commonROMPermissionCheck(getActivity()));
        // If GPS is off and the overlay permission is also missing, two permission alerts open one
        // after the other.
        if(!DeviceUtils.commonROMPermissionCheck(getActivity())){
            showPermissionAlert(getString(R.string.str_float_permission_content), ALERT_OVERLAY_PERMISSION);
        }
        // The translator search, the price estimate and the order itself all use connectSource and
        // connectTarget from ConnectionManager, so those must be set before this screen opens.
        loadAroundTranslators();
        // Must run before any order is created, because later code checks rotateAnimation to
        // decide whether to animate the spinner background.
        setupCreateOrderViews();
        loadStimatedInfo();
        loadCountryCodes();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Reads the switch type, sets up the title and back action, and creates the TimerManager with
     * this fragment as its callback so countTimeOver fires when a countdown ends.
     */
    private void initTitleAndTimer() {

        showSwitchType = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);

        setTitleText(getString(R.string.str_over_the_phone));
        timerManager = new TimerManager();
        timerManager.setTimerCallbackListener(this);
        freeCallView.setVisibility(View.VISIBLE);

        titleBarLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action goes through PadBackStackUtil with the live-interpretation tag,
                // the same call onKeyDown makes.
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_LIVE_INTERPRETATION2);
            }
        });
    }

    /**
     * savedInstanceState must reach MapView.onCreate before getMap so the Gaode map can restore
     * its state; onSaveInstanceState supplies that bundle.
     */
    public void initGaoDeMap(Bundle savedInstanceState){
        isGoogleMap = false;
        getActivity().findViewById(R.id.rl_map_gaode).setVisibility(View.VISIBLE);
        mGaoDeMapView = (MapView) getActivity().findViewById(R.id.map_gaode);
        mGaoDeMapView.onCreate(savedInstanceState);
        if (mGaoDeMapView != null) {
            mGaoDeMap = mGaoDeMapView.getMap();
        }
        // Registering this fragment as the LocationSource makes AMap call activate when the
        // my-location layer is enabled and deactivate when it is torn down.
        mGaoDeMap.setLocationSource(this);
        // Map labels follow the device language: Simplified Chinese on Chinese devices, English on
        // all others.
        if(DeviceUtils.isZh(getActivity())){
            mGaoDeMap.setMapLanguage("zh_cn");
        }else{
            mGaoDeMap.setMapLanguage("en");
        }
        UiSettings uiSettings = mGaoDeMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(true);
        }
        // Turning on the my-location layer is what triggers activate and so starts location
        // updates.
        mGaoDeMap.setMyLocationEnabled(true);
    }

    /**
     * Stores AMap's listener and starts a high-accuracy AMapLocationClient that reports every 2000
     * ms to onLocationChanged. The client is built only when none exists, so a repeated activate
     * replaces the listener but keeps the running client.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Logger.e("gaode active");
        mapLocationListener = onLocationChangedListener;
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(getActivity());
            aMapLocationClientOption = new AMapLocationClientOption();
            aMapLocationClient.setLocationListener(this);
            aMapLocationClientOption.setInterval(2000);
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            aMapLocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and clears both references, so onLocationChanged ignores late
     * fixes and the next activate starts from scratch; onDestroy also calls this.
     */
    @Override
    public void deactivate() {
        Logger.e("gaode deactivate");
        mapLocationListener = null;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = null;
    }

    /**
     * The map fragment is looked up in the activity's support fragment manager. If it is not
     * found, getMapAsync never runs, onMapReady never fires and mMap stays null.
     */
    public void initGoogleMap(){
        getActivity().findViewById(R.id.rl_map_google).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map_google);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        isGoogleMap = true;
    }

    /**
     * Keeps the map for later marker and camera calls and centres it on the last position in
     * LocalManager at zoom 14. setMyLocationEnabled needs location permission to have been granted
     * already.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);
        LatLng currentLocation = new LatLng(LocalManager.lat, LocalManager.lng);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(currentLocation, 14)));
    }

    /**
     * Renders one translator as a marker. The item layout is inflated and handed to IconGenerator,
     * and the marker is added only when the avatar image loads successfully; on error or
     * cancellation no marker appears. A null bean is ignored.
     */
    public void showGoogleMarkers(LbsAroundUsersBean bean) {
        if(bean != null){
            MarkerOptions markerOptions = new MarkerOptions();
            IconGenerator mIconGenerator = new IconGenerator(getActivity());
            mIconGenerator.setRotation(0);
            mIconGenerator.setBackground(null);
            View view = View.inflate(getActivity(), R.layout.view_map_user_item, null);
            mIconGenerator.setContentView(view);
            final RoundImageView avatarImage = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameText = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar starBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);
            Logger.e("maps-----showGoogleMarkers---avatar: " + bean.picture + "---name: " + bean.user_name + "---score: " + bean.score);
            x.image().bind(avatarImage, bean.picture, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    avatarImage.setImageDrawable(drawable);
                    nameText.setText(bean.user_name);
                    starBar.setRating(bean.score);
                    // makeIcon snapshots the view, so the avatar, name and rating must be set on
                    // it before this call or the bitmap shows empty fields.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
                    markerOptions.anchor(mIconGenerator.getAnchorU(), mIconGenerator.getAnchorV());
                    // bean.lat and bean.lon become the marker position, and the generator's anchor
                    // keeps the drawn pin tip on that point.
                    markerOptions.position(new LatLng(bean.lat, bean.lon));
                    mMap.addMarker(markerOptions);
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
     * Adds a translator marker on the Gaode map.
     */
    private void addGaodeMarker(LbsAroundUsersBean bean) {
        // Same rendering as showGoogleMarkers, but with the AMap marker, descriptor and LatLng
        // types. The Google IconGenerator is still used only to turn the inflated view into a
        // bitmap.
        if(bean != null){
            com.amap.api.maps2d.model.MarkerOptions markerOptions = new com.amap.api.maps2d.model.MarkerOptions();
            IconGenerator mIconGenerator = new IconGenerator(getActivity());
            mIconGenerator.setRotation(0);
            mIconGenerator.setBackground(null);
            View view = View.inflate(getActivity(), R.layout.view_map_user_item, null);
            mIconGenerator.setContentView(view);
            final RoundImageView avatarImage = (RoundImageView) view.findViewById(R.id.iv_map_user_avatar);
            final TextView nameText = (TextView) view.findViewById(R.id.tv_map_user_name);
            final RatingBar starBar = (RatingBar) view.findViewById(R.id.iv_map_user_star);

            Logger.e("maps-----showGaodeMarkers---avatar: " + bean.picture + "---name: " + bean.user_name + "---score: " + bean.score);
            x.image().bind(avatarImage, bean.picture, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    avatarImage.setImageDrawable(drawable);
                    nameText.setText(bean.user_name);
                    starBar.setRating(bean.score);

                    markerOptions.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
                    markerOptions.anchor(mIconGenerator.getAnchorU(), mIconGenerator.getAnchorV());
                    markerOptions.position(new com.amap.api.maps2d.model.LatLng(bean.lat, bean.lon));
                    // Needs mGaoDeMap to be set, which holds whenever loadAroundTranslators picked
                    // this path, because both choices use the same Play Services check.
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
     * A translator is assigned once the live job exists and carries a non-empty translator_id.
     */
    private boolean hasAssignedTranslator(){
        return ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.translator_id);
    }
    /**
     * Called from onPause so a connected call stays visible in a floating window while the
     * fragment is away. It requires the overlay permission, a connected call that has not been
     * ended, an assigned translator and a job id.
     */
    private void startFloatWindowIfNeeded() {
        if (DeviceUtils.commonROMPermissionCheck(getActivity())) {
            if (!isCallEnded && isCallConnected && hasAssignedTranslator() && ConnectionManager.getInstance().mLiveJobBean != null
                    && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                // These static fields on FloatWindowService and MyWindowManager are how the
                // service learns the job, the elapsed seconds and the window kind, so they must be
                // written before startService.
                FloatWindowService.jobId = ConnectionManager.getInstance().mLiveJobBean.id;
                if (callingView != null && !StringUtils.isEmpty(callingView.getCurrentCallingTime())) {
                    Logger.e("floatphone-----customer---time: " + callingView.getCurrentCallingTime() + "---seconds: " + DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                    callStartMillis = Long.parseLong(DeviceUtils.getChronometerToSeconds(callingView.getCurrentCallingTime()));
                }
                // A zero value leaves MyWindowManager.second as it was, so the floating timer then
                // starts from whatever the window manager already held.
                if (0 != callStartMillis) {
                    MyWindowManager.second = (int) callStartMillis;
                }
                Logger.e("start float service");
                MyWindowManager.mIsShowPhoneWindow = true;
                MyWindowManager.mIsCustomerPhone = true;
                getActivity().startService(new Intent(getActivity(), FloatWindowService.class));
            }
        }

    }

    @Override
    public void onDestroy() {
        // Tears down the Gaode map, the spinner animation and all shared call state in
        // ConnectionManager and TwilioVideoManager, so the next screen does not inherit this
        // order's job, languages or speaker setting.
        super.onDestroy();
        Logger.e("customermap-----onDestroy");
        if (mGaoDeMapView != null) {
            deactivate();
            mGaoDeMapView.onDestroy();
        }

        if(rotateAnimation != null){
            createOrderBgLayout.setVisibility(View.GONE);
            createOrderBgLayout.clearAnimation();
        }
        // The estimated time is cleared here, while call stop, error and video finish set it back
        // to "5" instead.
        ConnectionManager.getInstance().stimatedTime = "";
        ConnectionManager.getInstance().resetConnectionData();
        ConnectionManager.getInstance().resetLanguages();
        ConnectionManager.getInstance().resetSystemSpeaker();
        TwilioVideoManager.getInstance().resetVideoDatas();

        // Pairs with the register in onCreate; after this, WeChat pay and video-finish events are
        // no longer delivered to this fragment.
        EventBus.getDefault().unregister(this);
        // Clearing the running flag before stopPriceTimer is the only place it goes false, so a
        // new instance can show the price again.
        priceTimerRunning = false;
        stopPriceTimer();

        if(timerManager != null){
            timerManager.timerCancel();
        }
    }

    // 查询客户是否有支付方式，否则弹出支付列表让其选择支付方式
    private void loadCustomerPaymentInfo(){
        // Runs only for a logged-in customer. On success it copies the server's payment_type into
        // the cached customer, which the create button and payment flow read; on failure it sends
        // the customer to the payment list.
        if (UserCenter.defaultUserCenter().getCustomer() != null){
            PaymentModelImpl paymentModel = new PaymentModelImpl();
            paymentModel.getCustomerPaymentInfo(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    final PaymentInfoBean paymentInfoBean = (PaymentInfoBean)data;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (paymentInfoBean != null){
                                UserCenter.defaultUserCenter().getCustomer().payment_type = paymentInfoBean.payment_type;
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
                    openPaymentList();
                }
            });
        }
    }

    /**
     * Chinese-locale devices get the general payment list; all others go straight to the
     * credit-card list. The activity check avoids a crash when the fragment is already detached.
     */
    private void openPaymentList(){
        Intent intent = new Intent();
        if (getActivity() != null){
            if (DeviceUtils.isZh(getActivity())){
                intent.setClass(getActivity(), PaymentListActivity.class);
            }else{
                intent.setClass(getActivity(), CreditCardListActivity.class);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
        }
    }

    /**
     * Set when the customer leaves for the jobs list and reset by showEarnView; while it is true,
     * WeChat pay results are dropped.
     */
    private boolean isPaymentDismissed = false;
    @Subscribe
    public void handWxPayResult(WxPayResultEvent event){
        if (isPaymentDismissed)return;
        if (event == null)
            return;
        // event.data is cast to int, so the posted event must carry the integer WeChat error code.
        int result = (int) event.data;
        Message msg = new Message();
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                Logger.e("支付成功");
                msg.what = MSG_PAY_SUCCESS;
                msg.obj = getString(R.string.str_pay_success);
                payHandler.sendMessage(msg);

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                Logger.e("支付失败");
                msg.what = MSG_PAY_FAILED;
                msg.obj = getString(R.string.str_pay_fail);
                payHandler.sendMessage(msg);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.e("支付取消");
                msg.what = MSG_PAY_FAILED;
                msg.obj = getString(R.string.str_pay_cancel);
                payHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void handleVideoFinish(FinishVideoEvent event){
        if(event != null && event.data != null){
            Logger.e("handleVideoFinish-------mapsactivity22");
            if(event.data instanceof VideoEventBean){
                VideoEventBean bean = (VideoEventBean)event.data;
                Logger.e("handleVideoFinish-------mapsactivity33: " + bean.type);
                if(bean.type == 102){
                    ConnectionManager.getInstance().stimatedTime = "5";

                    if(UserCenter.defaultUserCenter().getCustomer().payment_type.equals("credit_card")){
                        showRatingView();
                    }else{
                        showEarnView(bean.jobBean);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if (!DeviceUtils.commonROMPermissionCheck(getActivity())) {
                showPermissionAlert(getString(R.string.str_float_permission_content), ALERT_OVERLAY_PERMISSION);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on every resume means a return from another screen always lets the
        // create button start a new order.
        isCreatingJob = false;
        if (mGaoDeMapView != null) {
            mGaoDeMapView.onResume();
        }
        // Reloads the payment method on each resume, so a method added in the payment list is
        // picked up when the customer comes back.
        loadCustomerPaymentInfo();

        if(getActivity() != null){
            Intent intent = getActivity().getIntent();
            // The Twilio Device and Connection extras arrive through the activity intent, which
            // onNewIntent replaces. They are removed right after reading so a later resume does
            // not handle the same incoming call twice.
            if(intent != null && !StringUtils.isEmpty(showSwitchType) && "customer".equals(showSwitchType)){
                Device incomingDevice = intent.getParcelableExtra("com.twilio.client.Device");
                Connection incomingConnection = intent.getParcelableExtra("com.twilio.client.Connection");
                Logger.e("------incomingConnection: "+incomingConnection);
                if(incomingConnection != null || incomingDevice != null){
                    intent.removeExtra("com.twilio.client.Device");
                    intent.removeExtra("com.twilio.client.Connection");
                    TwilioManager.shareInstance().setConnection(incomingConnection);
                    if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                        // isCloseCheck is true here: the call is answered only if the server says
                        // the order is not closed.
                        fetchJobAndAct(true, JOB_ACTION_SHOW_CALLING, ConnectionManager.getInstance().mLiveJobBean.id);
                    }
                }
            }


        }

    }

    /**
     * Not an override; the host activity must forward its own onNewIntent. Replacing the activity
     * intent is what lets the next onResume see the new Twilio extras.
     */
    public void onNewIntent(Intent paramIntent) {
        ConnectionManager.getInstance().mIsCustomerAnswer = true;
        getActivity().setIntent(paramIntent);
        Logger.e("maps------onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("customermap-----onPause");
        if (mGaoDeMapView != null) {
            mGaoDeMapView.onPause();
        }
        // Runs after the Gaode pause, so a connected call moves into the floating window whenever
        // the screen goes to the background.
        startFloatWindowIfNeeded();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Forwards state only for Gaode; initGaoDeMap restores it from the bundle passed to
        // MapView.onCreate.
        if(mGaoDeMapView != null){
            mGaoDeMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Does nothing, without feedback, unless both languages are set. Otherwise it registers the
     * Twilio call listener through TwilioManager.hold and only then creates the order, so the
     * callbacks below are already in place when the order request is sent.
     */
    private void startCallWithTranslator(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("-----source: " + ConnectionManager.getInstance().connectSource + "---target: " + ConnectionManager.getInstance().connectTarget);
                if(!StringUtils.isEmpty(ConnectionManager.getInstance().connectSource) && !StringUtils.isEmpty(ConnectionManager.getInstance().connectTarget)){
                    showAlertLoadingView();

                    TwilioManager.shareInstance().hold(getActivity(), new TwilioManager.OnCallListener() {
                        @Override
                        public void onCalling(Connection connection) {
                            Logger.e("MapsA --- onCalling");
                        }

                        // The translator's call connected: the 60-second timeout is cancelled so
                        // countTimeOver cannot cancel a live order, the CallSid is reported for
                        // the job, the spinner and button are hidden, and the job is refetched to
                        // show the in-call view.
                        @Override
                        public void onCalled(Connection connection) {
                            Logger.e("MapsA --- onCalled");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallConnected = true;
                                    playMessageSendVoice(R.raw.answer);
                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }

                                    // Recorded only while still zero, so a later onCalled keeps
                                    // the first start time.
                                    if (callStartMillis == 0) {
                                        callStartMillis = System.currentTimeMillis();
                                    }
                                    setLiveInterpretationSid((String) connection.getParameters().get("CallSid"));
                                    if(rotateAnimation != null){
                                        createOrderBgLayout.clearAnimation();
                                        createOrderBgLayout.setVisibility(View.GONE);
                                        createOrderButton.setVisibility(View.GONE);
                                    }
                                    if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                        fetchJobAndAct(false, JOB_ACTION_SHOW_CALLING, ConnectionManager.getInstance().mLiveJobBean.id);
                                    }
                                }
                            });
                        }

                        // The call ended: flags are cleared on the callback thread and the UI is
                        // reset on the main thread. finishCallByCustomer then reports the duration
                        // and decides between payment and rating.
                        @Override
                        public void onCallStop(Connection connection) {
                            Logger.e("MapsA --- onCallStop");
                            isCreatingJob = false;
                            isCallConnected = false;
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(callingView != null){
                                        // Called before the calling view is dismissed, since
                                        // dismissCallingView drops the reference.
                                        callingView.getTime();
                                    }
                                    dismisAlertLoadingView();
                                    dismissCallingView();
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    // Stops the floating call window that startFloatWindowIfNeeded
                                    // may have started in onPause.
                                    getActivity().stopService(new Intent(getActivity(), FloatWindowService.class));
                                    if(rotateAnimation != null){
                                        createOrderBgLayout.clearAnimation();
                                        createOrderBgLayout.setVisibility(View.GONE);
                                    }
                                    createOrderButton.setVisibility(View.VISIBLE);
                                    ConnectionManager.getInstance().stimatedTime = "5";

                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }
                                    finishCallByCustomer();
                                }
                            });
                        }

                        @Override
                        public void onCallError(Connection connection, int errorCode, String errorMessage) {
                            Logger.e("MapsA --- onCallError");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCallConnected = false;
                                    dismisAlertLoadingView();
                                    if(callingView != null){
                                        callingView.getTime();
                                    }
                                    dismissCallingView();
                                    getActivity().stopService(new Intent(getActivity(), FloatWindowService.class));
                                    ConnectionManager.getInstance().resetConnectionVoice();
                                    ConnectionManager.getInstance().stimatedTime = "5";
                                    isCreatingJob = false;
                                    if(rotateAnimation != null){
                                        createOrderBgLayout.clearAnimation();
                                    }
                                    createOrderBgLayout.setVisibility(View.GONE);
                                    createOrderButton.setVisibility(View.VISIBLE);

                                    if(timerManager != null){
                                        timerManager.timerCancel();
                                    }
                                    String secondTime = DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime);
                                    if(StringUtils.isEmpty(secondTime) || "0".equals(secondTime)){
                                        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_twilio_connect_fail_by_customer));
                                    }
                                }
                            });
                        }
                    });
                    createLiveInterpretaionOrder();
                }
            }
        });
    }

    @Event(value = R.id.btn_maps_create_order)
    private void onClickCreateOrderListener(View view){
        if(!DeviceUtils.isNetworkAvailable(getActivity())){
            DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
            return;
        }
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        if (customer == null || StringUtils.isEmpty(customer.user_id)){
            DeviceUtils.goLoginDialog(getActivity());
            return;
        }
        // An unknown or missing payment type sends the customer to choose a method instead of
        // creating an order.
        if (!PaymentType.checkPaymentType(UserCenter.defaultUserCenter().getCustomer().payment_type)){
            openPaymentList();
        }else{
            Logger.e("showData-----mIsCreateJob"+isCreatingJob);
            if(!isCreatingJob){
                //检查权限
                if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(), RECORD_AUDIO_PERMISSIONS, PermissionRequestCode.PERMISSION_REQUEST_AUDIO);
                }else{
                    // Off Wi-Fi the mobile-data warning is shown until the user asks not to see it
                    // again. When it is shown, the path goes on to the voice/video choice, not
                    // straight to a voice call.
                    boolean noLongerShow = LangUtils.getBooleanSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_NO_LONGER_SHOW_MOBILE_DATA);
                    Logger.e("showData-----map"+noLongerShow);
                    //3G发起时提示
                    if(!DeviceUtils.isWifi(getActivity()) && !noLongerShow) {
                        showMobileDataAlert();
                    } else {
                        isVideoCall = false;
                        startCallWithTranslator();
                    }
                }
            }else {
                // Tapping while an order is waiting for a translator asks whether to cancel it.
                showCancelLiveOrderAlert();
            }
        }
    }

    /**
     * Fetches a job and then either decides whether to answer an incoming call (isCloseCheck true)
     * or stores the job in ConnectionManager and shows the in-call or rating view. An empty jobId
     * and a null result both do nothing.
     */
    private void fetchJobAndAct(final boolean isCloseCheck, final int action, String jobId){
        if(!StringUtils.isEmpty(jobId)){
            Logger.e("maps-----getJobInfo---jobId: " + jobId);
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.getJobInfo(jobId, true, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            JobBean bean = (JobBean)data;
                            if(bean != null){
                                if(isCloseCheck){
                                    Logger.e("getJobInfo-----is_close_order: " + bean.is_close_order);
                                    // Answers only when is_close_order is exactly "no"; any other
                                    // value means the customer cancelled the order, so the call is
                                    // left unanswered. This branch does not dismiss the loading
                                    // view.
                                    if("no".equals(bean.is_close_order)){
                                        TwilioManager.shareInstance().answer();
                                    }else{
                                        DeviceUtils.showShortToast(getActivity(), getString(R.string.trans_receive_cus_cancel_job));
                                    }

                                }else{
                                    dismisAlertLoadingView();
                                    ConnectionManager.getInstance().mLiveJobBean = bean;
                                    if (action == JOB_ACTION_SHOW_CALLING){
                                        showCallingView();
                                    }else if(action == JOB_ACTION_SHOW_RATING){
                                        showRatingView();
                                    }
                                }

                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), message);
                        }
                    });
                }
            });
        }
    }

    /**
     * 呼叫中布局
     */
    private void showCallingView(){
        // Only one calling view is built at a time. The toast is built with null text and set
        // afterwards. Hang-up asks for confirmation, then marks the call ended, snapshots the time
        // and stops the Twilio call, which leads into onCallStop.
        if(callingView == null || !callingView.isShown()){
            Toast toast = Toast.makeText(getActivity(), null, Toast.LENGTH_LONG);
            toast.setText(getString(R.string.str_connect));
            toast.show();
            callingView = new LiveInterpretationCallingView.Builder(getActivity())
                    .setMessage(showSwitchType, ConnectionManager.getInstance().mLiveJobBean)
                    .setCancelable(false)
                    .setOnClickAddUserPhoneListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                        }
                    }).setOnClickHangUpListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    new PrirelorAlertViewNew.Builder(getActivity())
                                            .setMessage2(getString(R.string.end_job_alert_msg))
                                            .setCancelable(false)
                                            .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                                @Override
                                                public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                                                    alertView.dismiss();
                                                }
                                            }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                                        @Override
                                        public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    alertView.dismiss();
                                                    showAlertLoadingView();
                                                    isCallEnded = true;
                                                    if(callingView != null && callingView.isShown()){
                                                        callingView.getTime();
                                                    }
                                                    TwilioManager.shareInstance().stopCall();
                                                }
                                            });

                                        }
                                    }).create()
                                            .show();
                                }
                            });

                        }
                    }).setOnClickMuteListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            if (TwilioManager.shareInstance().getConnection() != null) {
                                // The mute state is read from ConnectionManager each time and
                                // applied to the current Twilio connection, if one exists.
                                TwilioManager.shareInstance().getConnection().setMuted(ConnectionManager.getInstance().mMuteState);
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
    /**
     * The reference is cleared only when the view was showing, so the next showCallingView builds
     * a fresh view with the current job.
     */
    private void dismissCallingView(){
        if(callingView != null && callingView.isShown()){
            callingView.dismiss();
            callingView = null;
        }
    }

    /**
     * 结束调用UI部分
     */
    private void showRatingView() {
        // The in-call view always goes first. The rate view is built only when the job has a
        // non-zero spend_time; otherwise the loading view, any old rate view and the video data
        // are cleared and the estimated time goes back to "5".
        dismissCallingView();
        if(rateView == null || !rateView.isShown()){
            if (ConnectionManager.getInstance().mLiveJobBean != null && 0.0f != ConnectionManager.getInstance().mLiveJobBean.spend_time && 0.0 != ConnectionManager.getInstance().mLiveJobBean.spend_time) {
                rateView = new LiveInterpretationRateView.Builder(getActivity())
                        .setMessage(false, ConnectionManager.getInstance().mLiveJobBean)
                        .setCancelable(false)
                        .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlerViewSubmitClick(float returnedValue) {
                                // Keeps the latest star value; nothing is sent until the submit
                                // button calls submitRating.
                                rating = (int) returnedValue;
                            }
                        })
                        .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alertView) {
                                submitRating();
                            }
                        }).create();
                rateView.show();
            }else{
                dismisAlertLoadingView();
                dismissRatingView2();
                TwilioVideoManager.getInstance().resetVideoDatas();
                ConnectionManager.getInstance().stimatedTime = "5";
            }

        }
    }

    /**
     * Dismisses and forgets the rate view whether or not it is showing, so showRatingView can
     * build a new one.
     */
    private void dismissRatingView2(){
        if(rateView != null){
            rateView.dismiss();
            rateView = null;
        }
    }

    /**
     * Needs the live job id and a non-zero rating. The same rating is sent for both score
     * arguments of customerRatingStar, with an empty text field. On success the rate view closes;
     * on failure it stays open behind a toast so the customer can resend.
     */
    private void submitRating(){
        if (ConnectionManager.getInstance().mLiveJobBean != null
                && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            if(0 == rating){
                DeviceUtils.showShortToast(getActivity(), getString(R.string.str_please_rate_to_translator));
            }else{
                showAlertLoadingView();
                TwilioModelImpl twilioModel = new TwilioModelImpl();
                twilioModel.customerRatingStar(ConnectionManager.getInstance().mLiveJobBean.id, rating, rating, "", new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                dismissRatingView2();
                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Sends the job id and the call length in seconds, converted from the connectTime chronometer
     * text. The returned job replaces the one in ConnectionManager; if the request fails, the job
     * is fetched again and the rating view is shown.
     */
    private void finishCallByCustomer(){
        if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
            showAlertLoadingView();
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.finishCallByCustomer(ConnectionManager.getInstance().mLiveJobBean.id, DeviceUtils.getChronometerToSeconds(ConnectionManager.getInstance().connectTime), new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            ConnectionManager.getInstance().mLiveJobBean = (JobBean)data;
                            // A call costs money only when customer_spend_money is non-empty and
                            // not "0", "0.0" or "0.00". Free calls end here with no payment or
                            // rating view.
                            if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0.0".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)
                                    && !"0.00".equals(ConnectionManager.getInstance().mLiveJobBean.customer_spend_money)) {
                                if (UserCenter.defaultUserCenter().getCustomer().payment_type.equals("credit_card")) {
                                    showRatingView();
                                } else {
                                    //유료 付费
                                    showEarnView(ConnectionManager.getInstance().mLiveJobBean);
                                }
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if (ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id)) {
                                fetchJobAndAct(false, JOB_ACTION_SHOW_RATING, ConnectionManager.getInstance().mLiveJobBean.id);
                            }
                        }
                    });
                }
            });
        }
    }

    //展示付款页面
    private void showEarnView(final JobBean job){
        // Clearing the flag re-enables handWxPayResult for the payment started from this dialog.
        isPaymentDismissed = false;
        if(job != null){
            // An amount of exactly "0.00" skips the dialog; a null customer_spend_money would
            // throw here.
            if(!job.customer_spend_money.equals("0.00")){
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog shows the job's money title and the customer's current
                        // payment type; close only dismisses it, confirm starts payForOrder.
                        final String payment_type = UserCenter.defaultUserCenter().getCustomer().payment_type;

                        new SelectPaymentTypeAlertView.Builder(getActivity())
                                .setMoneyTitle(job.customer_spend_money_title)
                                .setPaymentType(payment_type)
                                .setOnClickCloseListener(new AlertView.OnAlertViewBtnClickLister(){

                                    @Override
                                    public void onAlertViewBtnClick(AlertView alertView) {
                                        alertView.dismiss();
                                    }
                                }).setOnAlertViewBtnClickLister(new AlertView.OnAlertViewBtnClickLister() {
                            @Override
                            public void onAlertViewBtnClick(AlertView alertView) {
                                alertView.dismiss();
                                payForOrder(job);
                            }
                        }).create().show();
                    }
                });

            }
        }
    }
    //---------------------------------支付，微信、支付宝支付----------------------------
    private void payForOrder(JobBean jobBean) {

        // A WeChat payment is refused with a toast when the WeChat app is not installed. The
        // loading view stays up until the prepayment request returns.
        String payType = UserCenter.defaultUserCenter().getCustomer().payment_type;
        if(jobBean != null && !StringUtils.isEmpty(payType)){
            if(payType.equals("wechat")){
                if(!DeviceUtils.isAppInstalled(getActivity(), "com.tencent.mm")){
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_no_install_wx));
                    return;
                }
            }
            showAlertLoadingView();
            IOrderModel orderModel = new OrderModelImpl();
            if(payType.equals("wechat")){
                // The server prepares the WeChat order; its fields are copied into a PayReq and
                // sent through the shared WeChat API, and the result comes back later as a
                // WxPayResultEvent to handWxPayResult.
                orderModel.createWechatPrePayment(jobBean.order_id, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        dismisAlertLoadingView();
                        PreWechatPaymentBean bean = (PreWechatPaymentBean)data;

                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.nonceStr = bean.noncestr;
                        req.partnerId = bean.partnerid;
                        req.sign = bean.sign;
                        req.timeStamp = bean.timestamp;
                        req.prepayId = bean.prepayid;
                        // The WeChat pay SDK expects the fixed package value "Sign=WXPay" for
                        // in-app payments.
                        req.packageValue = "Sign=WXPay";
                        MyApplication.wxApi.sendReq(req);
                    }

                    @Override
                    public void onLoadFailed(final String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        });

                    }
                });
            }else if(payType.equals("alipay")){
                // For Alipay the prepayment bean goes to payHandler, whose first case runs the
                // blocking Alipay call on a worker thread.
                orderModel.createAlipayPrePayment(jobBean.order_id, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        dismisAlertLoadingView();
                        AlipayPreBean bean = (AlipayPreBean)data;

                        Message msg = new Message();
                        msg.what = MSG_PREPAY_ALIPAY_REQUEST;
                        msg.obj = bean;
                        payHandler.sendMessage(msg);

                    }
                    @Override
                    public void onLoadFailed(final String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        });
                    }
                });
            }
        }
    }

    //检测是否enable 3G提示
    private void showMobileDataAlert(){
        // Only one warning is kept on screen. "No" just closes it, and "Yes" leads to the
        // voice/video choice instead of starting a call directly.
        if(noLongerShowAlertView == null || !noLongerShowAlertView.isShown()){
            noLongerShowAlertView = new NoLongerShowAlertView.Builder(getActivity())
                    .setMessage(getString(R.string.str_data_on_flows_note))
                    .setCancelable(false)
                    .setLeftButtonTitle(getString(R.string.str_no), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                        }
                    }).setRightButtonTitle(getString(R.string.Yes), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            alertView.dismiss();
                            showCallTypeDialog();
                        }
                    })
                    .create();
            noLongerShowAlertView.show();
        }

    }
    /**
     * 提示取消订单
     */
    private void showCancelLiveOrderAlert(){
        // On OK, every piece of waiting state is stopped (spinner, 60-second countdown, price
        // display and the in-progress flag) before the order is cancelled with showNotAccepted
        // false, so only a failure shows a message.
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getString(R.string.str_cancel_live_interpretation))
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                    }
                }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                alertView.dismiss();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rotateAnimation != null){
                            createOrderBgLayout.setVisibility(View.GONE);
                            createOrderBgLayout.clearAnimation();
                        }

                        if(timerManager != null){
                            timerManager.timerCancel();
                        }
                        isCreatingJob = false;
                        stopPriceTimer();
                        cancelLiveInterpretationOrder(false);
                    }
                });

            }
        }).create().show();
    }


    /**
     * A single-button dialog used here to report that no translator accepted the order.
     */
    private void showSimpleAlert(String message){
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(message)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();
    }

    /**
     * 取消实时口译订单
     */
    private void cancelLiveInterpretationOrder(final boolean showNotAccepted){
        // Needs an order_id on the live job. With showNotAccepted true (the timeout path) a
        // success shows the no-translator alert and a failure stays silent; with false a success
        // is silent and a failure shows a toast. Either success shows the free-call hint again.
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.order_id)){
            showAlertLoadingView();
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.cancelLiveInterpretationOrder(ConnectionManager.getInstance().mLiveJobBean.order_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if(showNotAccepted){
                                showSimpleAlert(getString(R.string.NotTranslatorAccept));
                            }
                            freeCallView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            if(!showNotAccepted){
                                DeviceUtils.showShortToast(getActivity(), message);
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * Replaces the AMap my-location marker with the app's icon, a thin blue outline and a nearly
     * transparent accuracy circle; onLocationChanged reapplies it on every successful fix.
     */
    private void setupMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.maps_my_location));
        myLocationStyle.strokeColor(Color.argb(180, 3, 145, 255));
        myLocationStyle.strokeWidth(1.0f);
        myLocationStyle.radiusFillColor(Color.argb(10, 0, 0, 180));// 设置圆形的填充颜色
        mGaoDeMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Set by the first successful fix or by moveCameraTo, so later fixes only move the dot and
     * never pull the camera away from where the user panned.
     */
    private boolean hasMovedCamera = false;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a usable fix, which is forwarded to AMap to move the
        // my-location dot; failed fixes are only logged.
        if (mapLocationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mapLocationListener.onLocationChanged(aMapLocation);
                setupMyLocationStyle();
                if(!hasMovedCamera){
                    mGaoDeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15)));
                    hasMovedCamera = true;
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Logger.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Asks for translators around the customer for the current language pair and adds one marker
     * per non-null entry on whichever map is in use. When LocalManager has no latitude (0), the
     * camera jumps to the first translator. A failed request is ignored.
     */
    private void loadAroundTranslators(){
        final String connectSource = ConnectionManager.getInstance().connectSource;
        final String connectTarget = ConnectionManager.getInstance().connectTarget;

        Logger.e("maps-----getAroundTranslator---source: " + connectSource
                + "---target: " + connectTarget);
        TwilioModelImpl twilioModel = new TwilioModelImpl();
        twilioModel.customerGetAround(connectSource, connectTarget, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                final LbsAroundBean aroundBean = (LbsAroundBean)data;
                if(aroundBean != null){
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            List<LbsAroundUsersBean> usersBeenList = aroundBean.list;
                            if(usersBeenList != null && usersBeenList.size() > 0){
                                for(int i = 0; i < usersBeenList.size(); i++){
                                    LbsAroundUsersBean bean = usersBeenList.get(i);
                                    if(bean != null){
                                        if(DeviceUtils.checkGooglePlayServicesAvailable(getActivity())){
                                            showGoogleMarkers(bean);
                                        }else{
                                            addGaodeMarker(bean);
                                        }
                                    }
                                }
                                // Uses index 0 right after checking the list is non-empty, so it
                                // always exists; the list may hold a null entry there, though,
                                // which the loop above skips.
                                if(LocalManager.lat == 0){
                                    LbsAroundUsersBean bean = usersBeenList.get(0);
                                    moveCameraTo(new LatLng(bean.lat, bean.lon));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String message) {
            }
        });
    }

    /**
     * Takes a Google LatLng for both maps and converts it for Gaode. Zoom is 14 on Google and 15
     * on Gaode, matching each map's initial zoom elsewhere in this class. Setting hasMovedCamera
     * stops the first Gaode fix from overriding this position.
     */
    private void moveCameraTo(LatLng latLng){
        if(DeviceUtils.checkGooglePlayServicesAvailable(getActivity())){
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 14)));
        }else{
            mGaoDeMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(com.amap.api.maps2d.model.CameraPosition.fromLatLngZoom(new com.amap.api.maps2d.model.LatLng(latLng.latitude, latLng.longitude), 15)));
        }
        hasMovedCamera = true;
    }

    /**
     * Visible before an order, hidden once an order is created, and shown again after a successful
     * cancel.
     */
    @ViewInject(R.id.tv_maps_free_call)
    private TextView freeCallView;
    /**
     * 获取评估时间价格
     */
    private void loadStimatedInfo(){
        // The request carries the language pair and ConnectionManager.stimatedTime. Success only
        // stores price_format for the price display later on; failure hides the price view and
        // shows the server message.
        TwilioModelImpl twilioModel = new TwilioModelImpl();
        twilioModel.getStimatedInfo(ConnectionManager.getInstance().connectSource, ConnectionManager.getInstance().connectTarget, ConnectionManager.getInstance().stimatedTime, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                if(data != null){
                    final LiveInterpretationInfoBean infoBean = (LiveInterpretationInfoBean)data;
                    if(infoBean != null){
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                priceText = infoBean.price_format;
                            }
                        });

                    }
                }
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        approxPriceView.setVisibility(View.GONE);
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });

            }
        });
    }

    /**
     * Reports the Twilio CallSid for the live job when both are present; the server's answer is
     * ignored either way.
     */
    private void setLiveInterpretationSid(String sid){
        if(ConnectionManager.getInstance().mLiveJobBean != null && !StringUtils.isEmpty(ConnectionManager.getInstance().mLiveJobBean.id) && !StringUtils.isEmpty(sid)){
            TwilioModelImpl twilioModel = new TwilioModelImpl();
            twilioModel.setLiveInterpretationSid(ConnectionManager.getInstance().mLiveJobBean.id, sid, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {

                }

                @Override
                public void onLoadFailed(String message) {

                }
            });
        }
    }

    // number of seconds the approximate price has been shown
    int priceTickCount;
    /**
     * Shows the approximate price on a one-second schedule that starts at once. Ticks 1 to 3
     * redraw it; tick 4 pushes the count to 4, which is above 3, so the timer stops and the view
     * hides, leaving it on screen for about three seconds.
     */
    private void startPriceTimer(){
        if(!priceTimerRunning){
            // Cancels any earlier Timer and resets the tick count, so two schedules never update
            // the view at the same time.
            stopPriceTimer();
            priceTimerRunning = true;
            priceTimer = new Timer();
            priceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view update is posted back
                    // to the main thread.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            priceTickCount++;
                            approxPriceView.setVisibility(View.VISIBLE);
                            // The price goes on its own line in a bigger font and is placed into
                            // the localized approx-price string before being rendered from HTML.
                            String val = "<font><br/><big>" + priceText + "</big></font>";
                            String text = getString(R.string.str_live_interpretation_approx_price, val);
                            approxPriceView.setText(Html.fromHtml(text));
                            if(priceTickCount > 3){
                                stopPriceTimer();
                                approxPriceView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Resetting the count lets a later display run its full four ticks; priceTimerRunning is left
     * as it is.
     */
    private void stopPriceTimer(){
        if(priceTimer != null){
            priceTimer.cancel();
            priceTimer = null;
        }
        priceTickCount = 0;
    }

    @Override
    public void countTimeOver() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.e("maps-----countTimeOver---");
                if(rotateAnimation != null){
                    createOrderBgLayout.setVisibility(View.GONE);
                    createOrderBgLayout.clearAnimation();
                }
                isCreatingJob = false;
                cancelLiveInterpretationOrder(true);
            }
        });
    }

    /**
     * Not an override; the host activity must forward key events. Key code 4 navigates back only
     * when no calling view is on screen, and every key is reported as handled because the method
     * always returns true.
     */
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if ((paramInt == 4) && ((this.callingView == null) || (!this.callingView.isShown())))
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CREATE_LIVE_INTERPRETATION2);
        return true;
    }

    /**
     * Type 3 opens the location settings (request code 11); type 4 opens the overlay-permission
     * screen for this package (request code 10, checked in onActivityResult). Any exception from
     * starting the settings screen is caught and printed.
     */
    private void showPermissionAlert(String message, final int type){
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(message)
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.str_open_permission), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                        try {
                            if(type == 3){
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 11);
                            }else if(type == 4) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, 10);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).create().show();
    }

    @Event(R.id.tv_maps_free_call)
    private void onClickFreeCallHintListener(View v){
        // A single-button dialog explaining the free-call offer, opened from the free-call hint
        // text.
        new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(getString(R.string.str_free_hint))
                .setCancelable(false)
                .setSingleButtonListener(getString(R.string.OK), new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(AlertView alertView) {
                        alertView.dismiss();
                    }
                }).create().show();
    }

    //选择语音通话还是视频通话
    private void showCallTypeDialog(){
        // Only one chooser is kept on screen. Voice starts the Twilio listener and then the order;
        // video needs camera and microphone permission and creates the order directly, without a
        // Twilio voice listener.
        if(twilioSelectAlertView == null || !twilioSelectAlertView.isShown()){
            twilioSelectAlertView = new TwilioSelectAlertView.Builder(getActivity())
                    .setMessage(true)
                    .setOnCancelClickListener(new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            dismissCallTypeDialog();
                        }
                    }).setOnSecondClickListener(getString(R.string.str_twilio_call), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissCallTypeDialog();
                                    isVideoCall = false;
                                    startCallWithTranslator();
                                }
                            });
                        }
                    }).setOnFirstItemClickListener(getString(R.string.str_twilio_video), new AlertView.OnAlertViewBtnClickLister() {
                        @Override
                        public void onAlertViewBtnClick(AlertView alertView) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When a permission is missing, the system request is made and
                                    // the chooser stays open, so the customer taps video again
                                    // after granting.
                                    if(!hasCameraAndAudioPermissions()){
                                        requestCameraAndAudioPermissions();
                                    }else{
                                        dismissCallTypeDialog();
                                        isVideoCall = true;
                                        // The loading view stays up through order creation and
                                        // openVideoCall, which dismisses it once the job is
                                        // fetched.
                                        showAlertLoadingView();
                                        createLiveInterpretaionOrder();
                                    }
                                }
                            });
                        }
                    }).setCancelable(true).create();
            twilioSelectAlertView.showInBottom();
        }
    }

    private void dismissCallTypeDialog(){
        if(twilioSelectAlertView != null){
            twilioSelectAlertView.dismiss();
            twilioSelectAlertView = null;
        }
    }

    /**
     * Fetches the job for the new video order, stores it in ConnectionManager and asks
     * TwilioVideoManager for a token. Only once the token arrives are the waiting UI and timers
     * stopped and CustomerVideoActivity opened; its end comes back through FinishVideoEvent. An
     * empty jobId only dismisses the loading view.
     */
    private void openVideoCall(String jobId){
        if(StringUtils.isEmpty(jobId)){
            dismisAlertLoadingView();
        }else{
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            JobBean bean = (JobBean)data;
                            ConnectionManager.getInstance().mLiveJobBean = bean;
                            if(bean != null && !StringUtils.isEmpty(bean.id)){
                                TwilioVideoManager.getInstance().initToken(bean.id, new TwilioVideoManager.OnInitVideoTokenListener() {
                                    @Override
                                    public void onInitSuccess(String token) {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(rotateAnimation != null){
                                                    createOrderBgLayout.setVisibility(View.GONE);
                                                    createOrderBgLayout.clearAnimation();
                                                }
                                                if(timerManager != null){
                                                    timerManager.timerCancel();
                                                }
                                                stopPriceTimer();
                                                Intent intent = new Intent(getActivity(), CustomerVideoActivity.class);
                                                startActivity(intent);
                                                getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                                            }
                                        });
                                    }

                                    // A token failure stops the spinner and timers but leaves the
                                    // created order in place; the customer is only told about a
                                    // network failure.
                                    @Override
                                    public void onInitFail() {
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.e("onInitFail-------mapsactivity");
                                                DeviceUtils.showShortToast(getActivity(), getString(R.string.httpFaildMsg));
                                                if(rotateAnimation != null){
                                                    createOrderBgLayout.setVisibility(View.GONE);
                                                    createOrderBgLayout.clearAnimation();
                                                }
                                                if(timerManager != null){
                                                    timerManager.timerCancel();
                                                }
                                                stopPriceTimer();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), message);
                        }
                    });

                }
            });
        }


    }

    /**
     * Video calls need both camera and microphone; one missing permission is enough to return
     * false.
     */
    private boolean hasCameraAndAudioPermissions(){
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraAndAudioPermissions(){
        // The request is made whether or not a rationale is suggested, so the system prompt
        // appears again after an earlier denial.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
    }

    /**
     * 创建实时口译订单（视频或语音）
     */
    private void createLiveInterpretaionOrder(){
        // Sends "video" or "voice", the language pair and the estimated time. On success the flag
        // is set before the job is checked, so even a null job blocks a second order until the
        // next cancel, timeout or resume. A voice order restarts the 60-second countdown
        // (cancelled first, so only one runs) and starts the price display.
        TwilioModelImpl twilioModel = new TwilioModelImpl();
        twilioModel.createLiveInterpretaionOrder(isVideoCall ? "video" : "voice", ConnectionManager.getInstance().connectSource,
                ConnectionManager.getInstance().connectTarget, ConnectionManager.getInstance().stimatedTime, new OnLoadDataListenerNew() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                isCreatingJob = true;
                                if(!isVideoCall){
                                    // Video orders keep the loading view up until openVideoCall
                                    // finishes fetching the job.
                                    dismisAlertLoadingView();
                                }
                                JobBean bean = (JobBean)data;
                                if(bean != null){
                                    ConnectionManager.getInstance().mLiveJobBean = bean;
                                    // create order success
                                    freeCallView.setVisibility(View.INVISIBLE);
                                    if(rotateAnimation != null){
                                        createOrderBgLayout.setVisibility(View.VISIBLE);
                                        createOrderButton.setVisibility(View.VISIBLE);
                                        createOrderBgLayout.startAnimation(rotateAnimation);
                                    }
                                    //如果是视频，跳转视频主页面，音频开始计时等电话
                                    if(isVideoCall){
                                        openVideoCall(bean.id);
                                    }else{
                                        ConnectionManager.getInstance().mIsCustomerAnswer = true;
                                        if(timerManager != null){
                                            timerManager.timerCancel();
                                            timerManager.timerCount(60);
                                        }
                                        startPriceTimer();
                                        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_press_again));
                                    }

                                }
                            }
                        });

                    }

                    @Override
                    public void onLoadFaild(final int statusCode, final String message) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                isCreatingJob = false;
                                dismisAlertLoadingView();
                                // Status 300048 offers a jump to the jobs list with the server
                                // message; every other failure is a toast.
                                if(300048 == statusCode){
                                    showJobsListAlert(message);
                                }else{
                                    DeviceUtils.showShortToast(getActivity(), message);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * On OK it marks payments as dismissed, so later WeChat results are ignored, and switches the
     * CustomerMenuActivity content to a JobsListFragment with type 6. The cast requires the host
     * activity to be a CustomerMenuActivity. An empty message shows nothing.
     */
    private void showJobsListAlert(String message){
        if(!StringUtils.isEmpty(message)){
            new PrirelorAlertViewNew.Builder(getActivity())
                    .setMessage2(message)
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

                            isPaymentDismissed = true;
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 6);
                            JobsListFragment jobsListFragment = new JobsListFragment();
                            jobsListFragment.setArguments(bundle);

                            CustomerMenuActivity activity = (CustomerMenuActivity)getActivity();

                            activity.switchFragment(activity.mContent, jobsListFragment);

                            getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, R.anim.activity_stay);
                        }
                    }).create().show();
        }
    }

    /**
     * Both the keyboard action and the OK button hide the keyboard and run the same checks, then
     * send the country id joined to the number to MultiManager for the live job's order. Result 2
     * shows success and 0 shows failure; any other value shows nothing. The live job must exist,
     * because its order_id is read without a check.
     */
    private void showAddUserDialog(){
        new TwilioMutliAddAlertView.Builder(getActivity())
                .setMessage(countryCodes)
                .setOnKeyActionListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String countryId, final String num, final AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.hideSoftMethod(getActivity());
                                if(StringUtils.isEmpty(countryId)){
                                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_select_country_hint));
                                }else if(StringUtils.isEmpty(num)){
                                    DeviceUtils.showShortToast(getActivity(), "Please input a phone number.");
                                }else{
                                    int result = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id, countryId + num, true);
                                    if(2 == result){
                                        DeviceUtils.showShortToast(getActivity(), "add success");
                                    }else if(result == 0){
                                        DeviceUtils.showShortToast(getActivity(), "add fail");
                                    }
                                    alertView.dismiss();
                                }

                            }
                        });

                    }
                }).setOnClickOkListener(new TwilioMutliAddAlertView.TwilioAddUserListener() {
                    @Override
                    public void addUserNum(final String countryId, final String num, final AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceUtils.hideSoftMethod(getActivity());
                                if(StringUtils.isEmpty(countryId)){
                                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_select_country_hint));
                                }else if(StringUtils.isEmpty(num)){
                                    DeviceUtils.showShortToast(getActivity(), "please input a phone number");
                                }else{
                                    int result = MultiManager.getInstance().requestMultiServer(ConnectionManager.getInstance().mLiveJobBean.order_id, countryId + num, true);
                                    alertView.dismiss();
                                    if(2 == result){
                                        DeviceUtils.showShortToast(getActivity(), "add success");
                                    }else if(result == 0){
                                        DeviceUtils.showShortToast(getActivity(), "add fail");
                                    }
                                }
                            }
                        });

                    }
                }).setOnClickCancelListener(new AlertView.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final AlertView alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                alertView.dismiss();
                                DeviceUtils.hideSoftMethod(getActivity());
                            }
                        });

                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Stores the country list for showAddUserDialog; a failure only dismisses the loading view,
     * leaving countryCodes as it was.
     */
    private void loadCountryCodes(){
        SMSCodeModelImpl smsCode = new SMSCodeModelImpl();
        smsCode.getCountryCode(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                countryCodes = (List<CountryCodeBean>) data;
            }

            @Override
            public void onLoadFailed(String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                    }
                });

            }
        });
    }
}
