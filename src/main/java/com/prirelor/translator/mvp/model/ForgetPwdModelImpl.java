/*
 * Sends the two password-recovery requests to the server: a reset email and a password change.
 * Both methods read the stored show-switch preference to choose customer or translator parameters,
 * build a flat string map and post it through SHttpCientManager.postRequestVer3RSANew. The reply
 * is parsed with ApiResponseVer3 and routed to the listener's onLoadSuccess with the parsed data,
 * or to onLoadFailed with the server's failedMsg. A transport failure reports the app's
 * httpFaildMsg string instead.
 */
package com.prirelor.translator.mvp.model;

import android.content.Context;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class ForgetPwdModelImpl implements ForgetPwdModel {

    /**
     * 找回密码，发送邮件 verison3
     * @param context
     * @param emailString
     * @param listener
     */
    @Override
    public void sendEmail(Context context,String emailString, final OnLoadDataLister listener) {

        final Map<String, String> map = new HashMap<>();
        // The switch is read from the user shared preferences on every call, so the role stored at
        // call time decides the parameters.
        String showSwitch = LangUtils.getStringSharedPref(context,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH);
        // Only the exact values "customer" and "translator" fill the map; any other value, null
        // included, leaves it empty, and the empty map is still posted.
        if ("customer".equals(showSwitch)){
            map.put("action", "customer");
            map.put("func", "find_password");
            map.put("email", emailString);
        }else if ("translator".equals(showSwitch)){
            map.put("action", "translator");
            map.put("func", "find_password_prirelor");
            map.put("user_name", emailString);
            map.put("host","Prirelor");
        }

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callSuccess(String result) {
                // Parsing happens before the listener check, so the response is parsed even when
                // no listener was given.
                ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new String(), result);
                if (listener != null)
                    if (apiResponse.isSuccess) {
                        listener.onLoadSuccess(apiResponse.data);
                    } else {
                        listener.onLoadFailed(apiResponse.failedMsg);
                    }
            }

            @Override
            public void callFailed() {
                if (listener != null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }
        });
    }

    @Override
    public void resetPassword(Context context, String userName, String oldPassword, String newPwd, final OnLoadDataLister listener) {
        final Map<String, String> map = new HashMap<>();
        String showSwitch = LangUtils.getStringSharedPref(context,LangUtils.TYPE_PRIRELOR_USER,LangUtils.KEY_SHOW_SWITCH);
        if ("customer".equals(showSwitch)) {
            map.put("action", "customer");
        } else if ("translator".equals(showSwitch)) {
            map.put("action", "translator");
        }
        // Unlike action, func and the credentials are added whatever the switch holds, so with an
        // unknown switch the request goes out without an action.
        map.put("func", "reset_password");
        map.put("email", userName);
        // Both passwords are passed through TWStringUtils.getEntryptStr and then URL-encoded
        // before being put in the map.
        map.put("old_password", URLEncoder.encode(TWStringUtils.getEntryptStr(oldPassword)));
        map.put("password", URLEncoder.encode(TWStringUtils.getEntryptStr(newPwd)));

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callSuccess(String result) {
                ApiResponseVer3 apiResponse = new ApiResponseVer3<>(new String(), result);
                if (listener != null)
                    if (apiResponse.isSuccess) {
                        listener.onLoadSuccess(apiResponse.data);
                    } else {
                        listener.onLoadFailed(apiResponse.failedMsg);
                    }
            }

            @Override
            public void callFailed() {
                if (listener != null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }
        });
    }


}
