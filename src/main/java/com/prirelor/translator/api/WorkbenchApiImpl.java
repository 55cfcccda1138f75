/*
 * Sends workbench translation requests through postRequestVer3RSANew and reports replies through
 * three callback styles. OnLoadDataLister serves the list and money loads, OnLoadDataListenerNew
 * serves pushTranslateItem and also receives an error id, and IApiCallBack serves translateItem
 * and loadTranslateList. Every method builds a map with action and func, adds the job and, where
 * needed, the signed-in translator's id from UserCenter, and builds an ApiResponseVer3 with a
 * fresh bean as model. A false isSuccess always forwards failedMsg. A transport failure forwards
 * either the localized httpFaildMsg or an empty string, depending on the method.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IWorkbenchApi;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslateListResponeBean;
import com.prirelor.translator.mvp.bean.TranslateSegmentBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.model.OnLoadDataListenerNew;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class WorkbenchApiImpl implements IWorkbenchApi {

    @Override
    public void loadTestJobsTranslateList(String jobId, int page, final OnLoadDataLister callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "translate_list_normal");
        params.put("job_id", jobId);
        params.put("page", page + "");
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                // Only response.data goes to onLoadSuccess, not the response object itself.
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new TranslateListResponeBean(), result);
                    if (response.isSuccess){
                        callback.onLoadSuccess(response.data);
                    }else {
                        callback.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void pushTranslateItem(boolean isFast, boolean isIgnorWarning, TranslateBean bean, final OnLoadDataListenerNew callback) {
        // A null bean returns with no request and no callback.
        if (bean == null)
            return;
        TranslatorBean user = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "normal_translator_push");
        params.put("job_id", bean.p_id);
        // With no signed-in translator, the id is sent as an empty string and the push still goes
        // out.
        params.put("translator_id", user == null ? "" : user.user_id);
        params.put("source_segment_id", bean.id);
        params.put("is_mt", bean.is_mt);

        if (isIgnorWarning) { // 忽略提示
            params.put("ignore", "yes");
        }
        // segment_time is sent only when the bean holds a non-empty value; otherwise the key is
        // left out entirely.
        if (!StringUtils.isEmpty(bean.segment_time)) {
            params.put("segment_time", bean.segment_time);
        }

        // A fast review sends no content field. A text push sends the target string URL-encoded,
        // or an empty string when that string is null or empty.
        if (isFast) {// 快速评论
            params.put("message_type", "fast_review");
        } else {
            params.put("message_type", "text");
            params.put("content", StringUtils.isEmpty(bean.segment_target_string) ? "" : URLEncoder.encode(bean.segment_target_string));
        }
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    // -1 stands for a transport failure; a server rejection passes
                    // response.errorId instead.
                    callback.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new JobBean(), result);
                    if (response.isSuccess){
                        callback.onLoadSuccess(response.data);
                    }else {
                        callback.onLoadFaild(response.errorId, response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void loadSegmentList(String jobId, int nowIndex, String to, int page, final OnLoadDataLister callback) {
//        job_id 项目id
//                now_index 当前页句子的index
//                to 向前向后加载的标示（before，after）
//        limit 单页加载条数
//                page
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "segment_list");
        params.put("job_id", jobId);
        // A negative index sends an empty now_index, so -1 gives "" while 0 gives "0".
        if (nowIndex >= 0) {
            params.put("now_index", nowIndex + "");
        } else {
            params.put("now_index", "");
        }

        params.put("to", to);
        // page is left out only when to is "before"; for "after" or any other value it is sent. to
        // must not be null, because equals is called on it.
        if (!to.equals("before")) {
            params.put("page", page + "");
        }
        // The page size is fixed at ten, as it is in loadSegmentUnitList and loadTranslateList.
        params.put("limit", "10");
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new TranslateBean(), result);
                    if (response.isSuccess){
                        // This load hands on response.dataList, while the other OnLoadDataLister
                        // loads hand on response.data.
                        callback.onLoadSuccess(response.dataList);
                    }else{
                        callback.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });

    }

    @Override
    public void loadSegmentUnitList(String jobId, int nowIndex, String to, int page, final OnLoadDataLister listener) {
//        job_id 项目id
//                now_index 当前页句子的index
//                to 向前向后加载的标示（before，after）
//        limit 单页加载条数
//                page
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "segment_unit_list");
        params.put("job_id", jobId);
        // Unlike loadSegmentList, now_index and page are sent whatever their values, so a negative
        // index goes out as its number, such as "-1".
        params.put("now_index", nowIndex + "");
        params.put("to", to);
        params.put("page", page + "");
        params.put("limit", "10");

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new TranslateSegmentBean(), result);
                    if (response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void translateItem(TranslateBean bean, final IApiCallBack callback) {
        // A null bean returns with no request and no callback.
        if (bean == null)
            return;

        TranslatorBean user = UserCenter.defaultUserCenter().getTranslator();
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        // Uses the same func as pushTranslateItem, but always as a text message, with no ignore
        // flag or segment_time.
        params.put("func", "normal_translator_push");
        params.put("message_type", "text");
        params.put("job_id", bean.p_id);
        params.put("translator_id", user == null ? "" : user.user_id);
        params.put("source_segment_id", bean.id);
        // A null or empty target string is sent as empty content.
        params.put("content", StringUtils.isEmpty(bean.segment_target_string) ? "" : URLEncoder.encode(bean.segment_target_string));
        params.put("is_mt", bean.is_mt);
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    // A transport failure here passes an empty message rather than httpFaildMsg.
                    callback.callFailed("");
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new String(), result);
                    if (response.isSuccess){
                        callback.callSuccess(response);
                    }else{
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getTranslateMoney(String jobId, final OnLoadDataLister callback) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "translate");
        requestParams.put("func", "get_translator_money");
        // With no signed-in translator, the id is sent as an empty string. The reply, built with a
        // JobBean model, passes its data to onLoadSuccess.
        TranslatorBean user = UserCenter.defaultUserCenter().getTranslator();
        requestParams.put("translator_id", user == null ? "" : user.user_id);
        requestParams.put("job_id", jobId);
        SHttpCientManager.postRequestVer3RSANew(requestParams, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new JobBean(), result);
                    if (response.isSuccess){
                        callback.onLoadSuccess(response.data);
                    }else{
                        callback.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }


    /*
     * 加载翻译句子列表
     */
    @Override
    public void loadTranslateList(String jobId, int source_segment_id, final IApiCallBack callback) {
        // A null or empty jobId returns with no request and no callback.
        if (StringUtils.isEmpty(jobId))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "translate_list");
        params.put("job_id", jobId);
        params.put("limit", "10");
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (callback != null){
                    callback.callFailed("");
                }
            }

            @Override
            public void callSuccess(String result) {
                if (callback != null){
                    ApiResponseVer3 response = new ApiResponseVer3<>(new UnTranslateListBean(), result);
                    if (response.isSuccess){
                        List dataList = response.dataList;
                        List<TranslateBean> data = ((UnTranslateListBean) response.data).list;
                        // The whole response goes to callSuccess, so the caller reads the list
                        // from it.
                        callback.callSuccess(response);
                    }else {
                        callback.callFailed(response.failedMsg);
                    }
                }
            }
        });
    }

}
