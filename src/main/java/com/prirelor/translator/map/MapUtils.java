/*
 * Static helpers that turn coordinates into a readable address by three routes: the AMap reverse
 * geocoder, the Android Geocoder, and the Google Geocoding web service over HTTP. Each route
 * reports through a listener together with the caller's tag or order id, so one listener can match
 * answers to requests. The Android route also stores the region in LocalManager.city, and the web
 * route and the second AMap route drop addresses that read as unnamed.
 */
package com.prirelor.translator.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Google地图管理类
 */

public class MapUtils {
    // 查询地址
    public static void doSearchAddress(Context context, double lat, double lng, final long tag, final OnGoogleMapLocationListener listener) {
        // Each call builds its own search object and listener.
        GeocodeSearch geocodearsh = new GeocodeSearch(context);
        geocodearsh.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int index) {
                try {
                    // A null result or address reports an empty string with the caller's tag;
                    // otherwise only the formatted address is passed on.
                    if (result != null && result.getRegeocodeAddress() != null) {
                        RegeocodeAddress address = result.getRegeocodeAddress();
                        if (address == null) {
                            listener.onGoogleSearched("", tag);
                            return;
                        }
                        String city = address.getCity();
                        String building = address.getBuilding();
                        String district = address.getDistrict();
                        String formatAddr = address.getFormatAddress();
                        String province = address.getProvince();
                        address.getAois();
                        address.getBusinessAreas();
                        address.getPois();
                        listener.onGoogleSearched(formatAddr, tag);
                    } else {
                        listener.onGoogleSearched("", tag);
                    }
                } catch (Exception e) {
                    // Any exception in the callback reports an empty address with tag 0, not the
                    // caller's tag.
                    listener.onGoogleSearched("", 0);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Searches within 500 metres of the point, using the AMap coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodearsh.getFromLocationAsyn(query);
    }

    public interface OnMapLocationListener {
        void onPoiItemSearched(PoiItem data, int rCode, long tag);
    }


    // Google地图反解析
    public static void getCurrentAddress(Context context, double latitude, double longitude, final long orderId, final MapInterface mapListener) {
        if (context != null) {
            // Android Geocoder in the device locale; getFromLocation blocks until the lookup
            // returns, so the caller waits on it.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses;
                // When both coordinates are zero it falls back to the last fix in LocalManager,
                // yet the listener still receives the zeros passed in.
                if (0.0 == latitude && 0.0 == longitude)
                    addresses = geocoder.getFromLocation(LocalManager.lat, LocalManager.lng, 1);
                else
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // Only the first of at most one result is used; an empty list or an IOException
                // ends without any callback.
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String countryCode = address.getCountryCode();
                    String countryName = address.getCountryName();
                    String subLocality = address.getSubAdminArea();
                    String locality = address.getLocality();
                    String line1 = address.getAdminArea();
                    String line2 = address.getAddressLine(0);
                    String line3 = address.getAddressLine(1);
                    String line4 = address.getAddressLine(2);
                    String line5 = address.getThoroughfare();
                    // The administrative area, not the locality, is stored as the city.
                    LocalManager.city = line1;
                    if (null != mapListener) {
                        String addr = StringUtils.isEmpty(line2) ? "" : line2;
                        Logger.e("GaodeMapManager-----addr: " + addr);
                        // Type 2 is passed with the first address line, or an empty string when
                        // there is none.
                        mapListener.getDetailAddress(2, latitude, longitude, addr, orderId);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public interface OnGoogleMapLocationListener {
        void onGoogleSearched(String address, long tag);
    }

    /**
     * google根据经纬度调用接口获取地址
     */
    public static void searchAddressByGoogle(double latitude, double longitude, final long tag, final OnGoogleMapLocationListener listener) {
        // Skipped only when both coordinates are zero, so a point on the equator or on the prime
        // meridian is still looked up.
        if (0.0 != latitude || 0.0 != longitude) {
            if (null == listener)
                return;
            // Results come back in simplified Chinese on a Chinese-language device and in English
            // otherwise.
            String language = DeviceUtils.isZh(x.app()) ? "zh-CN" : "en";
            String searchUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&language=" + language;
            SHttpCientManager.sampleGet(searchUrl, new INetworkCallback() {
                // A failed request ends without calling the listener.
                @Override
                public void callFailed() {
                }

                @Override
                public void callSuccess(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject object = JSON.parseObject(result);
                        // The listener gets at most one address: the first non-empty entry in the
                        // results array that contains neither "unnamed" (checked
                        // case-insensitively) nor its Chinese counterpart; if no entry qualifies,
                        // nothing is reported.
                        JSONArray array = object.getJSONArray("results");
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                String address = array.getJSONObject(i).getString("formatted_address");
                                Logger.e("searchAddressByGoogle-------address: " + address);
                                if (!StringUtils.isEmpty(address) && !address.toLowerCase().contains("unnamed") && !address.contains("无名")) {
                                    listener.onGoogleSearched(address, tag);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 通过高德逆地理编码获取格式化地址
     */
    public static void testGoogleGeocoder(Context context, double latitude, double longitude, final long tag, final OnGoogleMapLocationListener listener) {
        // Same AMap search as doSearchAddress but within 200 metres, and nothing is reported
        // unless an address passes the filters.
        if (0.0 != latitude || 0.0 != longitude) {
            if (null == listener || null == context)
                return;
            GeocodeSearch geocodearsh = new GeocodeSearch(context);
            geocodearsh.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int index) {
                    // Only result code 1000 is handled; any other code ends without a callback.
                    if (index == 1000) {
                        if (null != result) {
                            String formatAddr = result.getRegeocodeAddress().getFormatAddress();
                            Logger.e("------formatAddr: " + formatAddr);
                            // Unlike the web route, the "unnamed" check here is case-sensitive.
                            if (!StringUtils.isEmpty(formatAddr) && !formatAddr.contains("unnamed") && !formatAddr.contains("无名")) {
                                listener.onGoogleSearched(formatAddr, tag);
                            }
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
                }
            });
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodearsh.getFromLocationAsyn(query);
        }
    }
}
