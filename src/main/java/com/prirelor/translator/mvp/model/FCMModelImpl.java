/*
 * Sends a device token to the server and hands the reply to a callback. The method builds a string
 * parameter map and posts it through SHttpCientManager.postRequestVer3RSA. A
 * FcmNotificationCallback built from this model and the caller's listener receives the result, so
 * the listener is reached through that callback and never called here directly.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.FcmNotificationCallback;

public class FCMModelImpl implements FCMModel {

    @Override
    public void loadFcmNotificationData(String tonken, OnLoadDataLister onLoadDataLister) {
        // The api, func and token keys make up the whole request; the token goes in as given.
        Map<String, String> fcmParams = new HashMap<>();
        fcmParams.put("api", "cart");
        fcmParams.put("func", "google_notification");
        fcmParams.put("token", tonken);
        SHttpCientManager.postRequestVer3RSA(fcmParams, new FcmNotificationCallback(this, onLoadDataLister));
    }

}
