/*
 * Registers a push token with the server under action "ios", func "token" and ver "3.0", along
 * with a client description and the current user's id. UserCenter.userType selects whether the
 * user id comes from the customer or the translator record of the shared UserCenter. The id is
 * sent as an empty string when that record is null.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import android.os.Build;

import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.INotifcationApi;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import unnamed.RegisterTokenCallBack;

public class NotificationApiImpl implements INotifcationApi {

    @Override
    public void registerToken(String token, IApiCallBack apiCallBack) {
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<>();
        map.put("action", "ios");
        map.put("ver", "3.0");
        map.put("token", token);
        String version = Build.VERSION.RELEASE;
        // Joins the Android release, "lingo", DeviceUtils.getVersion() and the phone model, with
        // spaces replaced by underscores. For example, release 10, version 2.1 and model "Pixel 4"
        // give "android_10-lingo_2.1-Pixel_4".
        StringBuilder clientName = new StringBuilder();
        clientName.append("android").append("_").append(version).append("-").
                append("lingo").append("_").append(DeviceUtils.getVersion()).append("-")
                .append(DeviceUtils.getPhoneModel().replace(" ", "_"));
        map.put("client_name", clientName.toString());

        map.put("func", "token");
        if (UserCenter.userType == "customer") {
            map.put("uid", UserCenter.defaultUserCenter().getCustomer() == null ? "" : UserCenter.defaultUserCenter().getCustomer().user_id);
        } else {
            map.put("uid", UserCenter.defaultUserCenter().getTranslator() == null ? "" : UserCenter.defaultUserCenter().getTranslator().user_id);
        }
        SHttpCientManager.postRequest(path, map, new RegisterTokenCallBack(this,apiCallBack));
    }
}
