/*
 * Asks the server, through postRequestVer3RSANew, for the newest Android app version and builds an
 * ApiResponseVer3 from the reply with a VersionModel as the model. If isSuccess is true the
 * response goes to callSuccess; otherwise its failedMsg goes to callFailed.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IVersionApi;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;

import java.util.HashMap;
import java.util.Map;

public class VersionApiImpl implements IVersionApi {

    @Override
    public void loadVersionInfo(String versionCode, final IApiCallBack callback) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "app");
        requestParams.put("func", "get_lastest_version");
        requestParams.put("android", "android");
        SHttpCientManager.postRequestVer3RSANew(requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3(new VersionModel(), result);
                    // Only this success branch decides between the two callback methods.
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else{
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }
}
