/*
 * Keeps one shared manager that connects a Google Play services client and, once it is connected,
 * asks for fused location updates at a 10-second interval. On each fix it sends the address to the
 * listener through reverse geocoding and stores the coordinates in LocalManager. It uploads them
 * when the user's role allows and the device has moved more than 100 metres since the last upload.
 * getInstance must come first, then getGoogleLocation; stopRequestGoogleLocation drops the
 * singleton and the last uploaded position. The map is a static field set by getInstance or
 * onClickGooglMapListener, and the marker methods draw on it and return early while it is null.
 */
package com.prirelor.translator.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.MapLocationActivity;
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

/**
 * Google地图管理类(包括定位等)
 */
public class GoogleMapManager {

    /**
     * The single shared instance; stopRequestGoogleLocation resets it to null so that the next
     * getInstance builds a new one with the context given then.
     */
    private static GoogleMapManager instance = null;
    private GoogleApiClient apiClient;
    /**
     * Context from the call that created the instance; later getInstance calls do not replace it.
     */
    private Context context;
    /**
     * Static, so the map set through any getInstance or onClickGooglMapListener call is the one
     * every marker method draws on.
     */
    private static  GoogleMap googleMap;
    /**
     * Receives the reverse-geocoded address of each location fix; when it is null,
     * getCurrentAddress skips the callback.
     */
    private MapInterface mapListener;
    /**
     * Activity used only to show the location permission prompt; getGoogleLocation sets it.
     */
    private Activity activity;

    public void setMapListener(MapInterface listener) {
        this.mapListener = listener;
    }

    //单实例
    public static GoogleMapManager getInstance(Context context) {
        // savedPosition is created together with the instance, so the first fix after creation
        // finds zero coordinates and uploads at once.
        if (instance == null) {
            instance = new GoogleMapManager(context);
            savedPosition = new SavedPosition();
        }
        return instance;
    }

    //单实例
    public static GoogleMapManager getInstance(Context context,GoogleMap googleMaps) {
        if (instance == null) {
            instance = new GoogleMapManager(context);
            savedPosition = new SavedPosition();
        }
        // Replaces the static map on every call, even when the instance already exists.
        googleMap=googleMaps;
        return instance;
    }

    private static SavedPosition savedPosition;

    public GoogleMapManager(Context context) {
        this.context = context;
    }

    // 开始获取Google坐标
    public void getGoogleLocation(Activity activity) {
        this.activity = activity;
        // The client is built once per instance and reused, but connect runs on every call, and
        // onConnected then starts the updates.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addApi(LocationServices.API)
                    .build();
        }
        apiClient.connect();
    }

    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Location updates need a connected client, so they start only from this callback.
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };


    private void startLocationUpdates() {
        //检测Locatioin权限
        boolean isFirstStart = LangUtils.getBooleanSharedPref(x.app().getApplicationContext(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_IS_ALREADY_START);
        Logger.e("googlelocationpermission-------: " + DeviceUtils.checkLocationPermission() + "-----isFirstStart: " + isFirstStart);
        // Without permission, the system prompt appears only when the stored already-started flag
        // is false and an activity was given; otherwise nothing happens and no updates are
        // requested.
        if (!DeviceUtils.checkLocationPermission()) {
            if (!isFirstStart && activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PermissionRequestCode.PERMISSION_REQUEST_LOCATION);
            }
        } else {
            LocationRequest locationRequest = new LocationRequest();
            // Desired update interval in milliseconds, here 10 seconds.
            locationRequest.setInterval(10000);
            if (apiClient != null) {
                // Reconnects the client if it has dropped, before the request is made.
                if (!apiClient.isConnected()) {
                    apiClient.connect();
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
            }
        }
    }

    //监听位置改变事件
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                //反解析地址
                MapUtils.getCurrentAddress(context, latitude, longitude, 0, mapListener);
                // Stored before any upload, because uploadPosition reads these shared fields, not
                // the local values.
                LocalManager.lat = latitude;
                LocalManager.lng = longitude;
                TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
                CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
                String showType = LangUtils.getStringSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
                // Decides whether the current role may upload: show switch "translator" needs a
                // translator with a user_id, "customer" needs a customer with a user_id, and any
                // other value passes, while the next check also requires the switch to be set. For
                // example, "customer" with no logged-in customer gives false, so nothing is
                // uploaded.
                boolean translatorFull = !StringUtils.isEmpty(showType) && "translator".equals(showType) ? (null != translator && !StringUtils.isEmpty(translator.user_id)) : (!"customer".equals(showType) || (null != customerBean && !StringUtils.isEmpty(customerBean.user_id)));
                if (!StringUtils.isEmpty(showType) && translatorFull) {
                    // Zero coordinates mean nothing has been uploaded since the position was
                    // created, so the fix is sent right away.
                    if (null != savedPosition && (0 != savedPosition.latitude && 0 != savedPosition.longitude)) {
                        LatLng latLng1 = new LatLng(savedPosition.latitude, savedPosition.longitude);
                        LatLng latLng2 = new LatLng(latitude, longitude);
                        //计算位置的差值，来确定调几次接口
                        double distance = SphericalUtil.computeDistanceBetween(latLng1, latLng2);
                        // Distance is in metres: a move of 80 m keeps the old reference, while 120
                        // m sends an upload and makes the new point the reference.
                        if (distance > 100) {
                            uploadPosition();
                        }
                    } else {
                        uploadPosition();
                    }
                }
            }
        }
    };

    //将经纬度数据传到后台
    private void uploadPosition() {
        // The saved position is updated before the request is made, so it counts as the reference
        // even if the request fails, because the failure callback does nothing.
        if (null == savedPosition)
            savedPosition = new SavedPosition();
        savedPosition.latitude = LocalManager.lat;
        savedPosition.longitude = LocalManager.lng;
        TwilioModelImpl model = new TwilioModelImpl();
        model.translatorSendLbs(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object result) {
                Logger.e("GoogleMapManager-----sendPositionToServer");
            }

            @Override
            public void onLoadFailed(String errorMsg) {

            }
        });
    }

    //停止请求GOOGLE位置
    public void stopRequestGoogleLocation() {
        // Acts only while a client exists, so a second call after a stop does nothing.
        if (apiClient != null) {
            if (locationListener != null) {
                // Removing updates needs a connected client; when the client is disconnected this
                // step is skipped.
                if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener);
                }
            }
            if (null != connectionCallbacks) {
                apiClient.unregisterConnectionCallbacks(connectionCallbacks);
            }
            apiClient.disconnect();
            // Clearing the instance and the saved position makes the next getInstance start fresh,
            // and its first fix uploads at once.
            apiClient = null;
            savedPosition = null;
            instance = null;
        }
    }


    private void fetchCurrentPlace() {
        if (googleMap == null)
            return;
        PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi.getCurrentPlace(apiClient, null);
        result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
            @Override
            public void onResult(@NonNull PlaceLikelihoodBuffer likelyPlaces) {
                handlePlaces(likelyPlaces);
            }

            public void handlePlaces(@NonNull PlaceLikelihoodBuffer places) {


            }
        });
    }


    /**
     * Static list of markers drawn by showGoogleMarkers; each drawing call removes all of them
     * from the map before adding one new marker.
     */
    public static List<Marker> mGoogleMarkerList = new ArrayList<Marker>();

    /**
     * 显示google marker
     */
    public void showGoogleMarkers(boolean isSimple, double latitude, double longitude) {
        if (googleMap == null)
            return;
        // Draws only when both coordinates are nonzero; otherwise the existing markers stay on the
        // map.
        if (0.0 != latitude && 0.0 != latitude && 0.0 != longitude && 0.0 != longitude) {
            if (mGoogleMarkerList != null && mGoogleMarkerList.size() > 0) {
                for (int i = 0; i < mGoogleMarkerList.size(); i++) {
                    Marker marker = mGoogleMarkerList.get(i);
                    if (null != marker) {
                        marker.remove();
                    }
                }
                // A new list replaces the old one once its markers are off the map.
                mGoogleMarkerList = new ArrayList<>();
            }
            Marker marker;
            // Simple mode uses the position drawable and moves the camera to zoom 14; the other
            // mode renders the meet layout as a bitmap and leaves the camera where it is.
            if (isSimple) {
                marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_position));
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 14.0f)));
            } else {
                View markerView = LayoutInflater.from(context).inflate(R.layout.view_map_meet_item, null);
                MarkerOptions markerOptions = new MarkerOptions();
                IconGenerator iconGenerator = new IconGenerator(context);
                iconGenerator.setRotation(0);
                iconGenerator.setBackground(null);
                iconGenerator.setContentView(markerView);
                // IconGenerator renders the inflated view into a bitmap, and the marker uses the
                // anchor the generator computed for that bitmap.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                markerOptions.position(new LatLng(latitude, longitude));
                marker = googleMap.addMarker(markerOptions);
            }
            mGoogleMarkerList.add(marker);
        }
    }


    /**
     * Saves the given map as the shared one before the null checks, so a null map still clears it.
     * After that, a tap anywhere on the map opens MapLocationActivity for a result, passing the
     * user info and the move flag.
     */
    public  void onClickGooglMapListener(Activity activity, GoogleMap googleMaps, final LbsUserInfo info, final int requestCode){
        googleMap=googleMaps;
        if(googleMap==null||activity==null||info==null){
            return;
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(activity, MapLocationActivity.class);
                intent.putExtra("translator_info", info);
                intent.putExtra("show_trans_move", true);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Per-instance list that showGoogleMoveMarkers adds to; the avatar-load callbacks in both
     * avatar marker methods go through it, removing markers from the map.
     */
    private List<Marker> moveMarkers = new ArrayList<>();
    /**
     * The marker is added only after the avatar image loads, so its icon includes the avatar; on a
     * load error or cancel nothing is drawn.
     */
    public void showGoogleMoveMarkers(final LbsUserInfo info) {
        if (info==null || googleMap==null || context==null) {
            return;
        }

        final MarkerOptions options = new MarkerOptions();
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);

        View mapHead = View.inflate(context, R.layout.view_map_meet_user_item, null);
        iconGenerator.setContentView(mapHead);
        final RoundImageView avatarView = (RoundImageView) mapHead.findViewById(R.id.iv_map_meet_user_info_head);
        // When the user type is translator the translator avatar is loaded; for any other type the
        // customer avatar is loaded.
        String url="translator".equals(UserCenter.userType)?info.translator_avatar:info.customer_avatar;
        x.image().bind(avatarView, url, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                avatarView.setImageDrawable(drawable);
                if (moveMarkers.size() > 0) {
                    for (int i = 0; i < moveMarkers.size(); i++) {
                        if (moveMarkers.get(i) != null) {
                            moveMarkers.get(i).remove();
                            if (moveMarkers.size() > 0) {
                                moveMarkers.remove(moveMarkers.get(i));
                            }
                        }
                    }
                }
                // Missing coordinates default to 0.0; a non-empty string that is not a number
                // makes parseDouble throw.
                Double latitude =0.0;
                Double longitude =0.0;
                String lat=info.lat;
                String lon=info.lon;
                if (!StringUtils.isEmpty(lat))
                    latitude = Double.parseDouble(lat);
                if (!StringUtils.isEmpty(lon))
                    longitude = Double.parseDouble(lon);
                // The icon is rendered here, after the image view has the drawable, so the bitmap
                // shows the avatar.
                options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                options.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
                options.position(new LatLng(latitude, longitude));
                Marker marker = googleMap.addMarker(options);
                moveMarkers.add(marker);
                Logger.e("googlemove-----mGoogleMoveMarkList: " + moveMarkers.size());
                // The camera follows the new marker at zoom 14.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), 14.0f)));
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
     * 显示google moveMarker
     *
     */
    public  MarkerOptions showGoogleTranslatorMarker(final LbsUserInfo info) {
        // Returns null when info, map or context is missing, so callers must check the result.
        if (info==null || googleMap==null||context==null) {
            return null;
        }
        final MarkerOptions options = new MarkerOptions();
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setRotation(0);
        iconGenerator.setBackground(null);

        View mapHead = View.inflate(context, R.layout.view_map_meet_user_item, null);
        iconGenerator.setContentView(mapHead);
        final RoundImageView avatarView = (RoundImageView) mapHead.findViewById(R.id.iv_map_meet_user_info_head);
        String url="translator".equals(UserCenter.userType)?info.translator_avatar:info.customer_avatar;
        // The icon is set before returning, since a map copies the options when the caller adds
        // them; the avatar loaded below reaches only options added after it.
        options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        options.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
        // When the image loads, markers held in moveMarkers are removed from the map and the icon
        // and anchor are rebuilt on the same options object.
        x.image().bind(avatarView, url, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                avatarView.setImageDrawable(drawable);
                if (moveMarkers.size() > 0) {
                    for (int i = 0; i < moveMarkers.size(); i++) {
                        if (moveMarkers.get(i) != null) {
                            moveMarkers.get(i).remove();
                            if (moveMarkers.size() > 0) {
                                moveMarkers.remove(moveMarkers.get(i));
                            }
                        }
                    }
                }
                options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
                options.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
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
        // Returned at once, before the image load finishes, with no position set; the caller
        // supplies the position.
        return options;
    }

    /**
     * Builds non-draggable options with the meet layout as the icon and no position; the caller
     * sets the position and adds them to a map.
     */
    public static  MarkerOptions showGoogleMeetMarker(Context context) {
    MarkerOptions options = new MarkerOptions();
    options.draggable(false);
    View markerView = LayoutInflater.from(context).inflate(R.layout.view_map_meet_item, null);
    IconGenerator iconGenerator = new IconGenerator(context);
    iconGenerator.setRotation(0);
    iconGenerator.setBackground(null);
    iconGenerator.setContentView(markerView);
    options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
    options.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
    return options;
}

    //计算两个坐标之间的距离
    public static double getGoogleDistance(LatLng latLng1,LatLng latLng2){
        // Returns the distance in metres along the sphere, or 0 when either point is null; for
        // example, two points 0.001 degrees of latitude apart give about 111 m.
        double distance=0;
        if(null!=latLng1&&null!=latLng2){
            distance = SphericalUtil.computeDistanceBetween(latLng1, latLng2);
            Logger.e("getGoogleDistance-----distance: "+distance);
        }
        return  distance;
    }


    /**
     * Last coordinates sent by uploadPosition; zero in either field counts as nothing sent yet.
     */
    static class  SavedPosition{
        double latitude;
        double longitude;
    }
}
