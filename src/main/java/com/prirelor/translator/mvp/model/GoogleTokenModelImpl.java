/*
 * Registers and withdraws the device's push token on the server for the signed-in account. Both
 * methods pick the user id from UserCenter according to the static userType, fall back to an empty
 * uid when that account's bean is missing, and post a string map through
 * SHttpCientManager.postRequestVer3RSANew. On success the whole ApiResponseVer3, not just its
 * data, goes to onLoadSuccess. A server failure passes failedMsg, and a transport failure passes
 * the httpFaildMsg string.
 */
package com.prirelor.translator.mvp.model;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * Description:保存谷歌推送token 以便以后推送消息
 */

public class GoogleTokenModelImpl implements GoogleTokenModel {

    /**
     * act is sent exactly as the caller gives it; logoutGoogleService instead fixes it to
     * "logout".
     */
    @Override
    public void saveGoogleToken(String token, String act, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "ios");
        map.put("func", "google");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();

        // userType must be non-null because equals is called on it; every value other than
        // "customer" is handled as a translator.
        if(UserCenter.userType.equals("customer")){
            if(customerBean == null){
                Logger.e("customerBean111------");
                // A missing customer bean does not stop the request; it is sent with an empty uid.
                map.put("uid", "");
            }else {
                Logger.e("customerBean222------");
                map.put("uid", customerBean.user_id);
            }
        }else {
            if(translatorBean == null){
                map.put("uid", "");
            }else {
                map.put("uid", translatorBean.user_id);
            }
        }
        map.put("token", token);
        map.put("act", act);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));

                }
            }

            @Override
            public void callSuccess(String result) {
                // The response is parsed only when a listener exists, so with a null listener the
                // result is dropped unread.
                if (listener != null) {
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new String(), result);
                    if (apiResponse.isSuccess)
                        listener.onLoadSuccess(apiResponse);
                    else
                        listener.onLoadFailed(apiResponse.failedMsg);
                }
            }
        });

    }

    @Override
    public void logoutGoogleService(String token, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();

        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        if (UserCenter.userType.equals("customer")) {
            map.put("uid", (customerBean == null) ? "" : customerBean.user_id);
        } else {
            map.put("uid", (translatorBean == null) ? "" : translatorBean.user_id);
        }
        map.put("action", "ios");
        // Logout posts func "token" where saving posts func "google"; both use action "ios".
        map.put("func", "token");
        map.put("token", token);
        map.put("act", "logout");

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new String(), result);
                    if (apiResponse.isSuccess)
                        listener.onLoadSuccess(apiResponse);
                    else
                        listener.onLoadFailed(apiResponse.failedMsg);
                }
            }
        });

    }


}
