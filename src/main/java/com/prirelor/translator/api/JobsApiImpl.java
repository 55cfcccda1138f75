/*
 * Sends job requests to the server and hands the replies to an IApiCallBack. Each method builds a
 * parameter map naming an action (plus a func for the newer calls) and posts it. jobInfo uses
 * postRequest to Global.apiUrl and wraps the reply in ApiResponse, while the other methods use
 * postRequestVer3RSANew and ApiResponseVer3. A transport failure reports the localized
 * httpFaildMsg string. For the Ver3 calls, a reply whose isSuccess is false reports its failedMsg
 * through callFailed instead of callSuccess.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.ApiResponse;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IJobsApi;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * 任务详情API
 *
 */

public class JobsApiImpl implements IJobsApi {


    @Override
    public void jobInfo(String jobId, final IApiCallBack callback) {
        // A null id reports "job id null" at once, without sending any request.
        if (jobId ==null){
            callback.callFailed("job id null");
        }else {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("action", "job_info");
            requestParams.put("job_id", jobId);

            SHttpCientManager.postRequest(Global.apiUrl, requestParams, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (callback != null){
                        callback.callFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String result) {
                    if (callback != null){
                        // Unlike the Ver3 methods, this reply goes to callSuccess without any
                        // isSuccess check, so the caller has to inspect it.
                        ApiResponse response = new ApiResponse<>(new JobBean(), result);
                        callback.callSuccess(response);
                    }
                }
            });
        }
    }

    @Override
    public void finishJob(String jobId, final IApiCallBack callback) {
        // A null or empty id returns with no request and no callback, so the caller hears nothing
        // back.
        if (StringUtils.isEmpty(jobId))
            return;

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "order");
        requestParams.put("func", "finish_job");
        requestParams.put("job_id", jobId);
        // The email comes from the translator currently held by UserCenter.
        requestParams.put("email", UserCenter.defaultUserCenter().getTranslator().user_email);
        SHttpCientManager.postRequestVer3RSANew(requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.callFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new JobBean(), result);
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else {
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void deleteJobs(String jobId, final IApiCallBack callback) {
        if (StringUtils.isEmpty(jobId))
            return;

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "project");
        requestParams.put("func", "delete_job");
        requestParams.put("job_id", jobId);
        TranslatorBean user = UserCenter.defaultUserCenter().getTranslator();
        // With no signed-in translator, the id is sent as an empty string and the request still
        // goes out.
        requestParams.put("translator_id", user == null ? "" : user.user_id);
        SHttpCientManager.postRequestVer3RSANew(requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.callFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new String(), result);
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else {
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void changeJobToEdit(String jobId, final IApiCallBack callback) {
        // Unlike finishJob and deleteJobs, this method has no id check, so a null or empty jobId
        // is still put into the request map.
        TranslatorBean user = UserCenter.defaultUserCenter(x.app()).getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "change_job_can_edit");
        params.put("job_id", jobId);
        params.put("translator_id", user == null ? "" : user.user_id);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.callFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    // As in finishJob, the reply is parsed with a JobBean model, and isSuccess
                    // decides between callSuccess and callFailed.
                    ApiResponseVer3 response = new ApiResponseVer3<>(new JobBean(), result);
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
