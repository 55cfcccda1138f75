package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IUserApi;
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
        // An empty user name or password returns without calling back.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd))
            return;

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "login");
        requestParams.put("ver", "2.0");
        // Both values are URL-encoded with the platform default charset before the request layer
        // sees them.
        requestParams.put("user", URLEncoder.encode(userName));
        requestParams.put("type", "android");
        requestParams.put("pwd", URLEncoder.encode(pwd));

        SHttpCientManager.postRequest(Global.apiUrl, requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    // Network failure passes an empty message, so the caller has to supply its own
                    // text.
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
}
