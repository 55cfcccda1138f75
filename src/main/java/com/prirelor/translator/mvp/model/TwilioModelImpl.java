/*
 * Sends live-interpretation and location requests to the app server and hands the parsed results
 * back through listener callbacks. Every method fills a string map whose "action" and "func"
 * entries pick the server operation. It adds job, language or position values, usually adds the
 * signed-in customer's or translator's id from UserCenter, and posts the map with
 * SHttpCientManager.postRequestVer3RSANew. A transport failure is reported with the localized
 * httpFaildMsg text. A server reply is wrapped in ApiResponseVer3 and routed to success with its
 * data or to failure with its message. The class keeps no state between calls and does not enforce
 * any order of calls.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LbsAroundBean;
import com.prirelor.translator.mvp.bean.LbsUserInfo;
import com.prirelor.translator.mvp.bean.LiveInterpretationInfoBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Holds no fields. User ids are read from UserCenter at the moment each request map is built, so
 * they reflect whoever is signed in at call time, not when the reply arrives.
 */
public class TwilioModelImpl implements TwilioModel {

    /**
     * Creates a live interpretation order for the current customer and reports through the newer
     * listener type, whose failure callback also takes an error id. Language, duration and talk
     * type are passed through unchanged as strings. With no signed-in customer, both customer_id
     * and payment_type are sent as empty strings rather than left out.
     */
    @Override
    public void createLiveInterpretaionOrder(String talkType,String call_language, String call_languageId,String estimatedTime, final OnLoadDataListenerNew listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order");
        params.put("func", "create_live_interpretation_order");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        params.put("source", call_language);
        params.put("target", call_languageId);
        // The duration uses the key "stimated_time", the same key getStimatedInfo sends.
        params.put("stimated_time", estimatedTime);
        params.put("payment_type", customerBean == null ? "" : customerBean.payment_type);
        params.put("talk_type", talkType);

        // The request is posted even when listener is null; in that case the reply is simply
        // dropped, because both callbacks check listener first.
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    // A network-level failure carries no server error id, so this path reports the
                    // fixed code -1 together with the localized failure text.
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    // The wrapper gets an empty JobBean together with the raw reply text.
                    // isSuccess picks the branch, and on success the wrapper's data is forwarded
                    // unchanged.
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<JobBean>(new JobBean(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        // Only this method forwards the server's errorId; the other methods pass
                        // failedMsg alone to an OnLoadDataLister.
                        listener.onLoadFaild(responseVer3.errorId,responseVer3.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * Finishes a live interpretation job from the customer's side. thirdPartTime is sent unchanged
     * as third_part_time, and an absent customer is sent as an empty customer_id.
     */
    @Override
    public void finishCallByCustomer(String jobId, String thirdPartTime, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "finish_live_interpretation_job_by_customer");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        params.put("job_id", jobId);
        params.put("third_part_time", thirdPartTime);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<JobBean>(new JobBean(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * Translator-side counterpart of finishCallByCustomer. It uses the same action with a
     * different func and the translator's id in place of the customer's. It also sends a free-text
     * reason as is, without the URL encoding that customerRatingStar applies to its comment.
     */
    @Override
    public void finishCallByTranslator(String jobId, String thirdPartTime,String reason, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "translator_live_interpretation_finish_job");
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        params.put("translator_id", translatorBean == null ? "" : translatorBean.user_id);
        params.put("job_id", jobId);
        params.put("third_part_time", thirdPartTime);
        params.put("reason", reason);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<JobBean>(new JobBean(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * Submits the customer's two star ratings and a comment for a job. The ints become decimal
     * text, so ratings of 4 and 5 are sent as "4" and "5". No range check is made here.
     */
    @Override
    public void customerRatingStar(String jobId, int performance_ratings,int quality_ratings ,String commentText,final OnLoadDataLister listener){
        Map<String, String> params = new HashMap<>();
        params.put("action", "rating");
        params.put("func", "do_job_rating_v3");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        params.put("job_id", jobId);
        params.put("performance_ratings", performance_ratings + "");
        params.put("quality_ratings", quality_ratings + "");
        // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', so "great job" is sent as "great+job". A null commentText throws
        // NullPointerException before any request is made.
        params.put("comment_text", URLEncoder.encode(commentText));

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    // An empty String is handed to the wrapper here, as in the other calls whose
                    // success reply is passed on as plain data rather than a bean.
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<String>(new String(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * Loads project details, and the role string in UserCenter.userType decides which ids are
     * attached. For "translator" both translator_id and email are sent, and for "customer" only
     * customer_id. For any other value the request carries just project_id and the optional
     * from_type.
     */
    @Override
    public void getJobInfo(String projectId, boolean isFromNotification,final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "project");
        params.put("func", "get_project_info");
        params.put("project_id", projectId);
        // from_type is added only when the caller says the open came from a notification;
        // otherwise the key is absent rather than empty.
        if(isFromNotification){
            params.put("from_type", "app_notification");
        }
        // The branch follows the static userType, not which bean exists. A translator role with no
        // translator bean still sends empty translator_id and email.
        if (UserCenter.userType.equals("translator")) {
            TranslatorBean translatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
            params.put("translator_id", translatorBean == null ? "" : translatorBean.user_id);
            params.put("email", translatorBean==null?"":translatorBean.user_email);
        } else if(UserCenter.userType.equals("customer")){
            CustomerBean customerBean = UserCenter.defaultUserCenter(x.app()).getCustomer();
            params.put("customer_id", customerBean == null ? "" : customerBean.user_id);
        }

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null) {
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<JobBean>(new JobBean(), pResult);
                    if (responseVer3.isSuccess) {
                        listener.onLoadSuccess(responseVer3.data);
                    } else {
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Asks for an estimate for a language pair and duration before any order exists. No user id is
     * attached, and a successful reply is delivered as a LiveInterpretationInfoBean.
     */
    @Override
    public void getStimatedInfo(String call_language, String call_languageId, String estimatedTime, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order");
        params.put("func", "get_live_interpretation_service_stimated_info");
        params.put("source", call_language);
        params.put("target", call_languageId);
        params.put("stimated_time", estimatedTime);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null) {
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<LiveInterpretationInfoBean>(new LiveInterpretationInfoBean(), pResult);
                    if (responseVer3.isSuccess) {
                        listener.onLoadSuccess(responseVer3.data);
                    } else {
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Cancels the order for a job. The job id goes under the key order_id, together with the
     * current customer's id, or an empty one if no customer is signed in.
     */
    @Override
    public void cancelLiveInterpretationOrder(String job_id, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order");
        params.put("func", "cancel_order");
        params.put("order_id", job_id);
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<String>(new String(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Reports the current position to the lbs "send" operation. A translator with a non-empty
     * user_id wins; otherwise a customer with a non-empty user_id is used. If neither has one, the
     * uid key is left out entirely. For example, a translator whose user_id is "" and a customer
     * with "c7" gives uid "c7".
     */
    @Override
    public void translatorSendLbs(final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "lbs");
        params.put("func", "send");
        TranslatorBean translatorBean = UserCenter.defaultUserCenter().getTranslator();
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        if(translatorBean!=null && !StringUtils.isEmpty(translatorBean.user_id)){
            params.put("uid", translatorBean.user_id);
        }else if(customerBean!=null && !StringUtils.isEmpty(customerBean.user_id)){
            params.put("uid", customerBean.user_id);
        }

        // Coordinates are read from LocalManager's static lat and lng while the map is built and
        // turned to text with String.valueOf, so the values held at this moment are sent.
        params.put("lat", String.valueOf(LocalManager.lat));
        params.put("lon", String.valueOf(LocalManager.lng));
        // The device locale travels with the position as mobile_language, as it does in
        // customerGetAround.
        params.put("mobile_language", DeviceUtils.getLocale(x.app()));

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<String>(new String(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });

    }

    /**
     * Queries the lbs "around" operation for a source and target language pair at the current
     * position. A successful reply is delivered as an LbsAroundBean.
     */
    @Override
    public void customerGetAround(String language, String language2, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "lbs");
        params.put("func", "around");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        // Unlike translatorSendLbs, uid is always present here; it is an empty string when no
        // customer is signed in.
        params.put("uid", customerBean==null?"":customerBean.user_id);
        params.put("lat", String.valueOf(LocalManager.lat));
        params.put("lon", String.valueOf(LocalManager.lng));
        params.put("mobile_language", DeviceUtils.getLocale(x.app()));
        params.put("source", language);
        params.put("target", language2);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<LbsAroundBean>(new LbsAroundBean(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }



    /**
     * Records a session id against a job. Only job_id and sid are sent, with no customer or
     * translator id.
     */
    @Override
    public void setLiveInterpretationSid(String job_id, String sid, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "set_live_interpretation_sid");
        params.put("job_id", job_id);
        params.put("sid", sid);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<String>(new String(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * Fetches lbs user info for a uid supplied by the caller, not read from UserCenter. A
     * successful reply is delivered as an LbsUserInfo.
     */
    @Override
    public void translatorGetCustomerInfo(String uid, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "lbs");
        params.put("func", "user_info");
        params.put("uid", uid);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<LbsUserInfo>(new LbsUserInfo(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 客户未完成（仍在等待译员）的电话口译订单
     */
    public void loadUnfinishOTPJob(final OnLoadDataLister listener) {
        // Only the customer id is sent, and it is empty when nobody is signed in as a customer. A
        // successful reply is delivered as a JobBean.
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "get_unfinish_live_interpretation_job");
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<JobBean>(new JobBean(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * 通知管理员：没有译员接单
     */
    public void noticeAdminNoTranslator(String job_id, final OnLoadDataLister listener) {
        // Sends the job id with the current customer's id, which is empty when none is signed in.
        // Success passes on the reply's data without a bean type.
        Map<String, String> params = new HashMap<>();
        params.put("action", "translate");
        params.put("func", "notice_admin_no_translator");
        params.put("job_id", job_id);
        CustomerBean customerBean = UserCenter.defaultUserCenter().getCustomer();
        params.put("customer_id", customerBean == null ? "" : customerBean.user_id);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String pResult) {
                if(listener!=null){
                    ApiResponseVer3 responseVer3 = new ApiResponseVer3<String>(new String(), pResult);
                    if(responseVer3.isSuccess){
                        listener.onLoadSuccess(responseVer3.data);
                    }else{
                        listener.onLoadFailed(responseVer3.failedMsg);
                    }
                }
            }
        });
    }

}
