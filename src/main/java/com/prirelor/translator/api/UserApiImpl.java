/*
 * Sends user account requests to Global.apiUrl through postRequest and turns the replies into
 * ApiResponse objects. login builds its map inline. changeUserProfile and rateList build theirs
 * and share the private post helper, passing a fresh bean as the model. In each case a reply whose
 * isSuccess is false goes to callFailed with its failedMsg, and a transport failure goes to
 * callFailed with an empty string.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IUserApi;
import com.prirelor.translator.mvp.bean.RateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 用户相关的网络请求
 *
 */

public class UserApiImpl implements IUserApi {

    //登陆
    @Override
    public void login(String userName, String pwd, final IApiCallBack callback) {
        // A missing user name or password returns at once, with no request and no callback.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd))
            return;

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "login");
        requestParams.put("ver", "2.0");
        // The user name and password are URL-encoded with the platform default charset before
        // going into the map.
        requestParams.put("user", URLEncoder.encode(userName));
        requestParams.put("type", "android");
        requestParams.put("pwd", URLEncoder.encode(pwd));

        SHttpCientManager.postRequest(Global.apiUrl, requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    // A transport failure passes an empty message, unlike the job and workbench
                    // calls, which pass a localized string.
                    callback.callFailed("");
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponse response = new ApiResponse(new TranslatorBean(), result);
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else {
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    // Profile of the signed-in translator as the older profile screen edits it; the reply is the
    // updated TranslatorBean.
    public void changeUserProfile(String realName, String email, String source, String target, String industry,
                                  String imageUrl, IApiCallBack callback) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "changeprofile");
        requestParams.put("ver", "2.0");
        requestParams.put("real_name", realName);
        requestParams.put("email", email);
        requestParams.put("source", source);
        requestParams.put("target", target);
        requestParams.put("industry", industry);
        requestParams.put("image_url", imageUrl);
        post(requestParams, new TranslatorBean(), callback);
    }

    // A page of the ratings a translator got for the language pair; the reply lists RateBean.
    public void rateList(String userId, String source, String target, int page, int limit, IApiCallBack callback) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "ratelist");
        requestParams.put("ver", "2.0");
        requestParams.put("user_id", userId);
        requestParams.put("source", source);
        requestParams.put("target", target);
        // page and limit are sent as decimal strings, so page 2 with limit 20 becomes "2" and
        // "20".
        requestParams.put("page", page + "");
        requestParams.put("limit", limit + "");
        post(requestParams, new RateBean(), callback);
    }

    /**
     * Shared sender for the maps built above. model is captured final and handed to ApiResponse
     * together with the result text, so each caller picks the bean type of its reply.
     */
    private void post(Map<String, String> requestParams, final Object model, final IApiCallBack callback) {
        SHttpCientManager.postRequest(Global.apiUrl, requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.callFailed("");
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponse response = new ApiResponse(model, result);
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else {
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }
}
