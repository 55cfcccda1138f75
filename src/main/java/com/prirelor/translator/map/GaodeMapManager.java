/*
 * Wraps the AMap location client and 2D map behind one shared instance. getLatAndLonOnce either
 * asks for location permission or starts high-accuracy updates. Each successful update reaching
 * onLocationChanged goes to the camera listener, the map's LocationSource listener and the
 * MapInterface, is written into LocalManager, and is uploaded through TwilioModelImpl once it is
 * more than 100 metres from the last uploaded point. The static aMap, set by getInstance or
 * onClickGaodeMapListener, is shared by the marker methods, which draw a pin, a meeting icon or a
 * user avatar. stopGaodeRequest tears the client down and drops the singleton.
 */
package com.prirelor.translator.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.ServiceSettings;
import com.google.maps.android.ui.IconGenerator;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.MapLocationActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.common.PermissionRequestCode;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.common.Callback;
import org.xutils.x;

public class GaodeMapManager implements AMapLocationListener, LocationSource {
    /**
     * Static and shared by every caller. Each map passed to getInstance(Context, AMap) or
     * onClickGaodeMapListener replaces the earlier one.
     */
    private static AMap aMap;
    /**
     * Fixed by the getInstance call that creates the singleton; later calls with another context
     * do not change it. Location results are handled only when this is a BaseActivity.
     */
    private Context context;
    private Activity activity;
    /**
     * The last position sent to the server, copied from LocalManager in sendPositionToServer. Null
     * or a 0.0 coordinate means nothing has been sent yet, which forces the next upload.
     */
    private static CachedLocation cachedLocation;
    private boolean locationFailed = false;

    /**
     * Avatar markers added by showGaodeMoveMarkers. They are removed when a later avatar load
     * succeeds.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private boolean unusedFlag=false;

    public void setMapListener(MapInterface listener) {
        this.mapInterface = listener;
    }

    private MapInterface mapInterface;

    public GaodeMapManager(Context context) {
        this.context = context;
        // Sets the search service language once per instance from the device locale: "zh-CN" for
        // Chinese, "en" otherwise.
        if (DeviceUtils.isZh(context)) {
            ServiceSettings.getInstance().setLanguage("zh-CN");
        } else {
            ServiceSettings.getInstance().setLanguage("en");
        }
    }

    private static GaodeMapManager instance;

    /**
     * Creates the singleton and an empty cached location on first use; later calls return the same
     * object. World grid map loading is switched on at every call.
     */
    public static GaodeMapManager getInstance(Context context) {
        if (null == instance) {
            instance = new GaodeMapManager(context);
            cachedLocation = new CachedLocation();
        }
        MapsInitializer.loadWorldGridMap(true);
        return instance;
    }

    /**
     * Unlike the other overload, this one does not create cachedLocation; sendPositionToServer
     * creates it when needed. The map is replaced on every call, even when the instance already
     * exists.
     */
    public static GaodeMapManager getInstance(Context context, AMap aMap) {
        if (null == instance) {
            instance = new GaodeMapManager(context);
        }
        GaodeMapManager.aMap = aMap;
        MapsInitializer.loadWorldGridMap(true);
        return instance;
    }

    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    private OnLocationChangedListener onLocationChangedListener;

    public void getLatAndLonOnce(Activity paramActivity) {
        this.activity=paramActivity;
        // The client is created once and reused until deactivate or stopGaodeRequest destroys it.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(this);
        }
        
        // Shared-preference flag. When it is true, a missing permission is not requested again and
        // location does not start.
        boolean isAlreadyStart=LangUtils.getBooleanSharedPref(x.app().getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START);
        
         // Permission is requested only when it is missing and paramActivity is non-null. When
         // permission is granted, or no activity was passed, the client is configured and started
         // instead.
         if (!DeviceUtils.checkLocationPermission() && null!=activity) {
        	 if(!isAlreadyStart){
        		 ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                         Manifest.permission.ACCESS_FINE_LOCATION}, PermissionRequestCode.PERMISSION_REQUEST_LOCATION);
        	 }
        } else {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 5 * 1000 = 5000 ms between updates. Address lookup is on, so onLocationChanged can
            // read the address, city and country.
            locationOption.setInterval(5 * 1000);
            locationOption.setNeedAddress(true);
            //按系统语言设置地理语言
            if (DeviceUtils.isZh(context)) {
                locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            } else {
                locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
            }
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Held until deactivate. Each successful update is forwarded to it so the map can draw the
        // user's position.
        onLocationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        // The client is destroyed, not only stopped, so a later getLatAndLonOnce builds a new one.
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Records the current LocalManager coordinates as the last sent point before the upload call.
     * onLocationChanged writes LocalManager first, so the cache holds the update that triggered
     * the send. No coordinates are passed to translatorSendLbs, and the result is only logged.
     */
    private void sendPositionToServer() {
        if (null == cachedLocation) {
            cachedLocation = new CachedLocation();
        }
        cachedLocation.latitude = LocalManager.lat;
        cachedLocation.longitude = LocalManager.lng;

        new TwilioModelImpl().translatorSendLbs(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object response) {
                Logger.e("GaodeMapManager-----sendPositionToServer---success");
            }

            @Override
            public void onLoadFailed(String message) {
                Logger.e("GaodeMapManager-----sendPositionToServer---fail");
            }
        });
    }

    public void stopGaodeRequest() {
        // Does nothing when no client exists. Otherwise it also clears the cached position and the
        // singleton, so the next getInstance starts fresh. The static aMap is left as it is.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            cachedLocation = null;
            instance = null;
        }
    }

    public void setGaodMoveListener(GaodeMapManager.GaodeLocationChangeListener listener) {
        this.moveListener = listener;
    }

    private GaodeMapManager.GaodeLocationChangeListener moveListener;

    /**
     * Lets a screen move its camera on every successful location update.
     */
    public interface GaodeLocationChangeListener {
        /**
         * 移动高德地图视角
         */
        void moveGaodeCamera(AMapLocation aMapLocation);
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        // Results are handled only when the stored context is a BaseActivity. The work is posted
        // to its UI thread because the listeners touch views and the map.
        if (null == this.context) {
            return;
        }
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != aMapLocation) {
                        // Only error code 0 is treated as a location; any other code, or a null
                        // location, just sets locationFailed.
                        if (aMapLocation.getErrorCode() == 0) {

                            if ((null!=moveListener)) {
                                moveListener.moveGaodeCamera(aMapLocation);
                            }

                            if (null != onLocationChangedListener) {
                                onLocationChangedListener.onLocationChanged(aMapLocation);
                            }
                            float directionSurface = aMapLocation.getBearing(); //方向角
                            String addressCode = aMapLocation.getAdCode();//区域编码
                            String aoiName = aMapLocation.getAoiName();//兴趣区域
                            String poiName = aMapLocation.getPoiName(); //兴趣点

                           if(null!=mapInterface){
                               // MapInterface receives the coordinates and formatted address of
                               // every successful update.
                               mapInterface.getDetailAddress(1, aMapLocation.getLatitude(),aMapLocation.getLongitude(), aMapLocation.getAddress(), 0l);
                           }

                            // LocalManager must be written before the upload check, because
                            // sendPositionToServer copies its coordinates.
                            LocalManager.lat = aMapLocation.getLatitude();
                            LocalManager.lng = aMapLocation.getLongitude();
                            LocalManager.city = aMapLocation.getCity();
                            LocalManager.country = aMapLocation.getCountry();

                            TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
                            CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                            String str = LangUtils.getStringSharedPref(GaodeMapManager.this.context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);

                            // Upload gating on the stored role: an empty value never uploads.
                            // "translator" needs a translator bean with a user_id, and "customer"
                            // needs a customer bean with a user_id. Any other non-empty value
                            // uploads with no user check.
                            if (!StringUtils.isEmpty(str)
                                    && ("translator".equals(str)
                                    ? (null != translatorBean) && (!StringUtils.isEmpty(translatorBean.user_id))
                                    : !"customer".equals(str)
                                    || ((null != customerBean) && (!StringUtils.isEmpty(customerBean.user_id))))) {

                                // The first update after start, or after stopGaodeRequest, uploads
                                // at once. Later updates upload only when more than 100 m from the
                                // last uploaded point. For example, an update 80 m away is skipped
                                // and the cache stays put, so a further 30 m in the same direction
                                // (110 m in total) triggers the upload.
                                if ((null == cachedLocation)
                                        || (0.0 == cachedLocation.latitude) || (0.0 == cachedLocation.longitude)) {
                                    sendPositionToServer();
                                } else if (AMapUtils.calculateLineDistance(new LatLng(cachedLocation.latitude, cachedLocation.longitude),
                                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())) > 100) {
                                    sendPositionToServer();
                                }
                            }
                        } else {
                            if (!locationFailed) {
                                locationFailed = true;
                            }
                        }
                    } else {
                        if (!locationFailed) {
                            locationFailed = true;
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns early when there is no map or when either coordinate is exactly 0.0. Otherwise it
     * hides every marker on screen and adds one for the point. With unused true it also animates
     * the camera there at zoom level 15.
     */
    public void showGaodeMarkers(boolean unused, double latitude, double longitude) {
        if (null == aMap || 0.0 == latitude || 0.0 == latitude
                || 0.0 == longitude || 0.0 == longitude) {
            return;
        }
        List<Marker> markers=aMap.getMapScreenMarkers();
        if(null!=markers&&markers.size()>0){
            for(int i=0;i<markers.size();i++){
                Marker aMarker=markers.get(i);
                // Hidden, not removed, so these markers stay attached to the map.
                aMarker.setVisible(false);
            }
        }
        MarkerOptions markerOptions = definedGaodeMarker(this.context, latitude, longitude,unused);
        aMap.addMarker(markerOptions);
        if(unused){
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 15)));
        }

    }

    /**
     * 定义高德Marker点
     */
    public static MarkerOptions definedGaodeMarker(Context aContext, double latitude, double longitude,boolean unused) {
        //设置Marker点
        MarkerOptions markerOptions = new MarkerOptions();
        // Builds a non-draggable marker at the point. With unused true it uses the map_position
        // drawable. Otherwise it uses a bitmap rendered from view_map_meet_item with the
        // generator's anchor, and in that case it also adds the marker to the static aMap, which
        // must already be set.
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.draggable(false);
    if(unused){
        Bitmap bitmap = BitmapFactory.decodeResource(aContext.getResources(),
                R.drawable.map_position);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    } else {
        View view = LayoutInflater.from(aContext).inflate(R.layout.view_map_meet_item, null);
        IconGenerator iconGenerator = new IconGenerator(aContext);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(view);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        aMap.addMarker(markerOptions);
    }

    return markerOptions;
}

    /**
     * 监听地图响应事件
     */
    public void onClickGaodeMapListener(final Activity aActivity, AMap aMap, final LbsUserInfo info,final int requestCode) {
        // The map is stored before the null checks, so passing null also clears the shared map.
        GaodeMapManager.aMap = aMap;
        if (null == GaodeMapManager.aMap) {
            return;
        }
        if (null == aActivity) {
            return;
        }
        if (null == info) {
            return;
        }
        GaodeMapManager.aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map opens MapLocationActivity with the user info and
                // show_trans_move set to true. The result comes back to aActivity under
                // requestCode.
                Intent aIntent = new Intent(aActivity, MapLocationActivity.class);
                aIntent.putExtra("translator_info", info);
                aIntent.putExtra("show_trans_move", true);
                aActivity.startActivityForResult(aIntent,requestCode);
            }
        });
    }

    /**
     * 展示地图人物
     */
    public void showGaodeMoveMarkers(final LbsUserInfo info) {
        // Returns without drawing when the info, map or context is missing.
        if (null == info || null == aMap || null == this.context) {
            return;
        }
        final MarkerOptions markerOptions = new MarkerOptions();
        final IconGenerator iconGenerator = new IconGenerator(this.context);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);
        View view = View.inflate(this.context, R.layout.view_map_meet_user_item, null);
        iconGenerator.setContentView(view);
        final RoundImageView headImage = (RoundImageView) view.findViewById(R.id.iv_map_meet_user_info_head);
        String url = "";
        // Uses translator_avatar when the user type is "translator" and customer_avatar otherwise.
        // showGaodeTranslatorMarker makes the opposite choice.
        if ("translator".equals(UserCenter.userType)) {
            url = info.translator_avatar;
        } else {
            url = info.customer_avatar;
        }

        // The marker is built only after the avatar loads; on an error or a cancel nothing is
        // drawn. On success, each tracked marker the loop visits is removed from the map and the
        // list. The new marker is then added and tracked, and the camera animates to it at zoom
        // 14.
        x.image().bind(headImage, url, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                headImage.setImageDrawable(drawable);
                if (markers.size() > 0) {
                    for (int i = 0; i < markers.size(); i++) {
                        if (null != markers.get(i)) {
                            markers.get(i).remove();
                            if (markers.size() > 0) {
                                markers.remove(markers.get(i));
                            }
                        }
                    }
                }

                // An empty lat or lon becomes 0.0, and a non-numeric string makes parseDouble
                // throw NumberFormatException.
                Double latitude = StringUtils.isEmpty(info.lat) ? 0.0 : Double.parseDouble(info.lat);
                Double longitude = StringUtils.isEmpty(info.lon) ? 0.0 : Double.parseDouble(info.lon);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                markerOptions.position(new LatLng(latitude, longitude));
                Marker marker = aMap.addMarker(markerOptions);
                markers.add(marker);

                Logger.e("gaodemove-----mMoveMarkerList: " + markers.size());
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 14)));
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

    /**
     * Returns the options at once, with no position and no icon. The icon and anchor are filled in
     * later, when the avatar loads, and the marker is never added here, so the caller must set the
     * position and add it. On success it runs the same tracked-marker removal as
     * showGaodeMoveMarkers.
     */
    public MarkerOptions showGaodeTranslatorMarker(final LbsUserInfo info) {
        if (null == info || null == this.context) {
            return null;
        }

        final MarkerOptions markerOptions = new MarkerOptions();
        final IconGenerator iconGenerator = new IconGenerator(this.context);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);
        View view = View.inflate(this.context, R.layout.view_map_meet_user_item, null);
        iconGenerator.setContentView(view);
        final RoundImageView headImage = (RoundImageView) view.findViewById(R.id.iv_map_meet_user_info_head);
        String url = "";
        if ("translator".equals(UserCenter.userType)) {
            url = info.customer_avatar;
        } else {
            url = info.translator_avatar;
        }
        x.image().bind(headImage, url, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                headImage.setImageDrawable(drawable);
                if (markers.size() > 0) {
                    for (int i = 0; i < markers.size(); i++) {
                        if (null != markers.get(i)) {
                            markers.get(i).remove();
                            if (markers.size() > 0) {
                                markers.remove(markers.get(i));
                            }
                        }
                    }
                }

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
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
        return markerOptions;
    }

    /**
     * 生成meet标记
     */
    public static MarkerOptions showMeetMarker(Context aContext) {
        // Builds a non-draggable meeting icon from view_map_meet_item with no position, so the
        // caller must set one before adding it. Unlike definedGaodeMarker, it does not touch aMap.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        View view = LayoutInflater.from(aContext).inflate(R.layout.view_map_meet_item, null);
        IconGenerator iconGenerator = new IconGenerator(aContext);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(view);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());

        return markerOptions;
    }

    /**
     * Straight-line distance in metres between the two points. It returns 0 when either point is
     * null, so 0 can mean a missing point or the same spot.
     */
    public static double getGaodeDistance(LatLng locationLatLng, LatLng markerLatLng) {
        double dis = 0;
        if (null == locationLatLng || null == markerLatLng) {
            return dis;
        }
        dis = AMapUtils.calculateLineDistance(locationLatLng, markerLatLng);
        Logger.e("getGaodeDistance-----distance: " + dis);
        return dis;
    }

    /**
     * Holder for the last uploaded coordinates; 0.0 values count as not yet sent.
     */
    static class CachedLocation {
        double latitude;
        double longitude;
    }
}
