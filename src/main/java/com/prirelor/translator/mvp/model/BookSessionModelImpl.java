/*
 * Books interpreter jobs by turning each call into a string map that names a server "action" and
 * "func", posting it through SHttpCientManager.postRequestVer3RSANew, and passing the reply to a
 * listener. A callback handles each reply. It parses the JSON with ApiResponseVer3 into a bean
 * type chosen per method, then calls onLoadSuccess with the parsed data or a failure method with
 * the server's message. A transport failure reports the localized httpFaildMsg string. User ids
 * come from UserCenter's current customer or translator and are sent as empty strings when none is
 * set. In several methods a guard can skip the request entirely, and then the listener gets no
 * callback at all.
 */
package com.prirelor.translator.mvp.model;

import com.alibaba.fastjson.JSON;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LocalManager;
import com.prirelor.translator.mvp.bean.BookServiceBean;
import com.prirelor.translator.mvp.bean.BookStimatedInfoBean;
import com.prirelor.translator.mvp.bean.CancelBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.ReasonDataBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.ReasonItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Has no fields. Every method builds its own map and callback, so calls share only the static
 * state they read from UserCenter and LocalManager.
 */
public class BookSessionModelImpl implements BookSessionModel
{

    /**
     * 用户获取服务信息,下单费用及时长
     *
     * @param service
     * @param listener
     */
    @Override
    public void getBookServiceStimatedInfo(BookServiceBean service, final OnLoadDataLister listener) {

        // A null service sends nothing and never calls the listener, so a caller waiting on it
        // gets no callback.
        if (service!=null)
        {
            Map<String, String> parematers = new HashMap<>();
            parematers.put("action", "order");
            // A period_time list with at least one entry picks the multi-period endpoint, which
            // names the cart by sid alone. A null or empty list picks the single-period endpoint,
            // which gets the language pair, time range and timezone directly. For example, two
            // periods send only action, func and sid, while no periods send the five fields below
            // instead of sid.
            if (service.period_time!=null&&service.period_time.size()>=1)
            {
                parematers.put("func", "get_book_multiple_service_stimated_info");
                // A null or empty sid is sent as an empty string rather than left out of the map.
                parematers.put("sid", StringUtils.isEmpty(service.sid)?"":service.sid);
            }else {
                parematers.put("func", "get_book_service_stimated_info");
                parematers.put("source", service.source);
                parematers.put("target", service.target);
                // Concatenating with an empty string turns the time values into text, because the
                // request map holds only strings.
                parematers.put("start_time", service.start_time + "");
                parematers.put("end_time", service.end_time + "");
                parematers.put("target_timezone", service.target_timezone);
            }

            // Posting returns at once. The result reaches the caller only through one of the two
            // callback methods below.
            SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
            {
                @Override
                public void callFailed() {
                    // The null check lets callers pass no listener and fire the request without
                    // hearing the result. A transport failure gives only the generic localized
                    // message.
                    if (listener != null) {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String json) {
                    if (listener != null) {
                        // The empty bean is a prototype whose type tells ApiResponseVer3 what to
                        // fill from the JSON. The raw constructor is assigned to the typed
                        // variable unchecked.
                        ApiResponseVer3<BookStimatedInfoBean> apiData = new ApiResponseVer3(new BookStimatedInfoBean(), json);
                        if (apiData.isSuccess) {
                            listener.onLoadSuccess(apiData.data);
                        } else {
                            // When the server rejects the request, the caller gets its failedMsg
                            // text and no data.
                            listener.onLoadFailed(apiData.failedMsg);
                        }

                    }
                }
            });

        }

    }

    /**
     * 用户创建订单
     *
     * @param sid
     * @param listener
     */
    @Override
    public void createBookOrder(String sid, final OnLoadDataListenerNew listener) {

        // Posts the cart's sid and the current customer's id so the server creates an order. The
        // reply is parsed as a JobBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "order");
        parematers.put("func", "create_book_order");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        // With no customer logged in, an empty customer_id is sent, and the server's answer
        // arrives through the failure path as usual.
        parematers.put("customer_id", customer==null?"":customer.user_id);
        // Unlike most methods here, sid is not normalized, so a null sid goes into the map as
        // null.
        parematers.put("sid", sid);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    // The error id -1 marks a transport failure. A caller can then tell it apart
                    // from the server-supplied errorId passed on a rejected reply.
                    listener.onLoadFaild(-1,x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        // Only this method uses the two-argument failure callback, which forwards
                        // the server's errorId so the caller can branch on the kind of rejection.
                        listener.onLoadFaild(apiData.errorId,apiData.failedMsg);
                    }
                }
            }
        });

    }


    /**
     * 客户取消订单获取取消后续规则
     *
     * @param jobId
     * @param listener
     */
    @Override
    public void getBookCustomerCancelHandle(String jobId, final OnLoadDataLister listener) {
        Map<String, String> parematers = new HashMap<>();
        // The cancel rules are requested under action "translate", not "order". The reply is
        // parsed as a CancelBean.
        parematers.put("action", "translate");
        parematers.put("func", "get_book_customer_cancel_handle");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        parematers.put("customer_id", customer==null?"":customer.user_id);
        // An empty or null jobId is sent as an empty string.
        parematers.put("job_id", StringUtils.isEmpty(jobId)?"":jobId);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<CancelBean> apiData = new ApiResponseVer3(new CancelBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        listener.onLoadFailed(apiData.failedMsg);
                    }

                }
            }
        });
    }


    /**
     * 译员取消订单获取取消后续规则
     *
     * @param jobId
     * @param listener
     */
    @Override
    public void getBookTranslatorCancelHandle(String jobId, final OnLoadDataLister listener)
    {
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "translate");
        parematers.put("func", "get_book_translator_cancel_handle");
        // Same request as the customer version, but it identifies the caller by the current
        // translator's id and uses the translator func.
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        parematers.put("translator_id", translator==null?"":translator.user_id);
        parematers.put("job_id", StringUtils.isEmpty(jobId)?"":jobId);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<CancelBean> apiData = new ApiResponseVer3(new CancelBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        listener.onLoadFailed(apiData.failedMsg);
                    }

                }
            }
        });
    }

    /**
     * 译员结束任务
     *
     * @param jobId
     * @param reason
     * @param listener
     */
    @Override
    public void endBookByTranslator(String jobId, String reason, final OnLoadDataLister listener)
    {
        // Ends the job as the translator. Success returns the updated job as a JobBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "translate");
        parematers.put("func", "end_book_a_translator_job_by_translator");
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        parematers.put("translator_id", translator==null?"":translator.user_id);
        parematers.put("job_id", StringUtils.isEmpty(jobId)?"":jobId);
        // A missing reason is sent as "0", so the key is always present. For example, a null
        // reason posts reason=0.
        parematers.put("reason", StringUtils.isEmpty(reason)?"0":reason);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        listener.onLoadFailed(apiData.failedMsg);
                    }

                }
            }
        });
    }


    /**
     * 客户端结束任务
     *
     * @param jobId
     * @param reason
     * @param listener
     */
    @Override
    public void endBookByCustomer(String jobId, String reason, final OnLoadDataLister listener)
    {

        // Mirrors endBookByTranslator, but with the customer's id and the customer func.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "translate");
        parematers.put("func", "end_book_a_translator_job_by_customer");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        parematers.put("customer_id", customer==null?"":customer.user_id);
        parematers.put("job_id",  StringUtils.isEmpty(jobId)?"":jobId);
        // As on the translator side, an empty reason falls back to "0".
        parematers.put("reason", StringUtils.isEmpty(reason)?"0":reason);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        listener.onLoadFailed(apiData.failedMsg);
                    }

                }
            }
        });
    }

    /**
     * 获取当前用户的购物车信息
     *
     * @param listener
     */
    @Override
    public void getBookCart(final OnLoadDataLister listener) {
        // Reads the cart of whoever UserCenter holds as customer. No sid is passed.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "cart");
        parematers.put("func", "get_book_cart");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        parematers.put("customer_id",customer==null?"":customer.user_id);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    ApiResponseVer3<BookServiceBean> apiData=new ApiResponseVer3(new BookServiceBean(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }


    /**
     * 根据sid获取购物车信息
     *
     * @param sid
     * @param listener
     */
    @Override
    public void getBookCartBySid(String sid, final OnLoadDataLister listener) {
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "cart");
        parematers.put("func", "get_book_cart_by_sid");
        // No user id is sent, so the cart is found by sid alone. An empty sid is sent as an empty
        // string.
        parematers.put("sid", StringUtils.isEmpty(sid)?"":sid);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    ApiResponseVer3<BookServiceBean> apiData=new ApiResponseVer3(new BookServiceBean(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * 更新购物车信息
     *
     * @param sid
     * @param cartData
     */
    @Override
    public void updateBookCart(String sid, BookServiceBean cartData, final OnLoadDataLister listener) {


        // Sends the whole cart as one encoded JSON field together with the customer id and sid.
        // The server's reply is parsed back into a BookServiceBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "cart");
        parematers.put("func", "update_book_cart");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        parematers.put("customer_id", customer==null?"":customer.user_id);
        // sid is put as given, so a null sid stays null in the map.
        parematers.put("sid", sid);
        // When cartData is null, the method sends nothing and the listener is never called.
        if (cartData!=null)
        {
            // fastjson serializes the bean's fields to JSON, and the one-argument
            // URLEncoder.encode then form-encodes it with the platform default charset. For
            // example, a space becomes "+" and a brace becomes "%7B".
            parematers.put("cart_data", URLEncoder.encode(JSON.toJSONString(cartData)));
            SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
                @Override
                public void callFailed() {
                    if (listener!=null)
                    {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String json) {
                    if (listener!=null)
                    {
                        ApiResponseVer3<BookServiceBean> apiData=new ApiResponseVer3(new BookServiceBean(),json);
                        if (apiData.isSuccess)
                        {
                            listener.onLoadSuccess(apiData.data);
                        }else
                        {
                            listener.onLoadFailed(apiData.failedMsg);
                        }
                    }

                }
            });
        }

    }

    /**
     * 清空购物车信息
     *
     * @param sid
     */
        @Override
    public void clearBookCart(String sid, final OnLoadDataLister listener) {

        // Asks the server to empty the customer's cart identified by sid. The reply is parsed as a
        // BookServiceBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "cart");
        parematers.put("func", "clear_book_cart");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        parematers.put("customer_id", customer==null?"":customer.user_id);
        // sid is passed without normalization, as in updateBookCart.
        parematers.put("sid", sid);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    ApiResponseVer3<BookServiceBean> apiData=new ApiResponseVer3(new BookServiceBean(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * 获取到达时间
     *
     * @param targetLat
     * @param targetLng
     * @param targetTimezone
     */
    @Override
    public void getEstimatedPeriodTime(String targetLat,String targetLng, String targetTimezone, final OnLoadDataLister listener) {

        // Asks for an arrival estimate from the device's position to the target. The reply is
        // parsed as a BookServiceBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "cart");
        parematers.put("func", "estimated_period_time");
        // The device position is read from LocalManager's static lat and lng when the call is
        // made, not taken as arguments. Concatenation turns each value into text.
        parematers.put("my_lat", LocalManager.lat+"");
        parematers.put("my_lng", LocalManager.lng+"");
        // The target coordinates and timezone are put as given, without empty-string fallbacks.
        parematers.put("target_lat", targetLat);
        parematers.put("target_lng", targetLng);
        parematers.put("target_timezone", targetTimezone);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    ApiResponseVer3<BookServiceBean> apiData=new ApiResponseVer3(new BookServiceBean(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * 获取经纬度对应的时差
     *
     * @param lat
     * @param lng
     * @param listener
     */
    @Override
    public void getTimezoneByLatlng(String lat, String lng, final OnLoadDataLister listener) {

        // Looks up the time offset for a coordinate under action "city".
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "city");
        parematers.put("func", "timezone");
        parematers.put("lat", lat);
        parematers.put("lng", lng);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    // A String prototype makes ApiResponseVer3 hand back the data as a String,
                    // which goes to onLoadSuccess.
                    ApiResponseVer3<String> apiData=new ApiResponseVer3(new String(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * 增加工时
     *
     * @param jobId
     * @param extendedMinutes
     * @param id
     * @param listener
     */
    @Override
    public void extendBookWorkingHours(String jobId, String extendedMinutes, String id, final OnLoadDataLister listener) {
        // The func is the same for both roles. Only the id key sent along with it changes.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "translate");
        parematers.put("func", "extended_working_hours_book_by_customer");
        // A userType of "customer" sends customer_id. Any other value sends translator_id,
        // including null, which the constant-first equals handles without an exception.
        if ("customer".equals(UserCenter.userType)) {
            CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
            parematers.put("customer_id", customer==null?"":customer.user_id);
        }else
        {
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            parematers.put("translator_id", translator==null?"":translator.user_id);
        }
        parematers.put("job_id", jobId);
        // extendedMinutes is forwarded as raw text with no numeric check.
        parematers.put("extended_miniutes", extendedMinutes);
        // An empty or null id falls back to "1".
        parematers.put("id", StringUtils.isEmpty(id)?"1":id);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
        {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener != null) {
                    ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                    if (apiData.isSuccess) {
                        listener.onLoadSuccess(apiData.data);
                    } else {
                        listener.onLoadFailed(apiData.failedMsg);
                    }

                }
            }
        });

    }

    /**
     * 译员点击已在路上
     *
     * @param jobId
     */
    @Override
    public void bookOnTheWay(String jobId, final OnLoadDataLister listener) {
        // The map is created before the role check, but it is only filled and posted inside the
        // check.
        Map<String, String> parematers = new HashMap<>();
        // The request is sent only when userType is not "customer". For a customer the method
        // returns without a request, and the listener is never called.
        if (!"customer".equals(UserCenter.userType)) {
            parematers.put("action", "translate");
            parematers.put("func", "on_the_way_book_by_translator");
            TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
            parematers.put("translator_id", translator==null?"":translator.user_id);
            // jobId is put as given, without the empty-string fallback used by the cancel and end
            // methods.
            parematers.put("job_id", jobId);

            SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
            {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String json) {
                    if (listener != null) {
                        ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                        if (apiData.isSuccess) {
                            listener.onLoadSuccess(apiData.data);
                        } else {
                            listener.onLoadFailed(apiData.failedMsg);
                        }

                    }
                }
            });
        }

    }

    /**
     * 根据id获取通知模板数据
     *
     * @param id
     * @param listener
     */
    @Override
    public void getNotiftData(String id, final OnLoadDataLister listener)
    {
        // Fetches a notification template by id. The reply is parsed as a ReasonDataBean.
        Map<String, String> parematers = new HashMap<>();
        parematers.put("action", "notiftemplate");
        parematers.put("func", "get");
        // An empty or null id is sent as an empty string.
        parematers.put("id", StringUtils.isEmpty(id)?"":id);

        SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null)
                {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String json) {
                if (listener!=null)
                {
                    ApiResponseVer3<ReasonDataBean> apiData=new ApiResponseVer3(new ReasonDataBean(),json);
                    if (apiData.isSuccess)
                    {
                        listener.onLoadSuccess(apiData.data);
                    }else
                    {
                        listener.onLoadFailed(apiData.failedMsg);
                    }
                }

            }
        });
    }

    /**
     * 按通知项的action/func提交处理，附带可选的键值及额外参数
     *
     * @param reasonItem
     * @param extraList
     * @param type
     * @param code
     * @param listener
     */
    @Override
    public void dealNotify(ReasonItemBean reasonItem, List<ReasonExtraBean> extraList, String type, String code, final OnLoadDataLister listener)
    {
        // A null reasonItem sends nothing and never calls the listener.
        if (reasonItem!=null)
        {
            Map<String, String> parematers = new HashMap<>();
            // The endpoint comes from the item's own action and func fields rather than fixed
            // strings, so the template data decides which server function runs.
            parematers.put("action", reasonItem.action);
            parematers.put("func", reasonItem.func);
            // type is used as a map key and code as its value. The pair is added only when both
            // are non-empty. For example, type "job_id" with code "42" adds job_id=42.
            if (!StringUtils.isEmpty(type)&&!StringUtils.isEmpty(code))
            {
                parematers.put(type, code);

            }
            // Extras are put after the type/code pair, so an extra with the same key replaces it.
            // A key repeated in the list keeps its last value. For example, type "job_id" with
            // code "42" followed by an extra job_id=7 posts job_id=7. An extra keyed "action" or
            // "func" would also replace the item's endpoint.
            if (extraList!=null&&extraList.size()>0)
            {
                for (int i = 0; i < extraList.size(); i++) {
                    parematers.put(extraList.get(i).key, extraList.get(i).value);
                }
            }

            SHttpCientManager.postRequestVer3RSANew(parematers, new INetworkCallback()
            {
                @Override
                public void callFailed() {
                    if (listener != null) {
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                    }
                }

                @Override
                public void callSuccess(String json) {
                    if (listener != null) {
                        // The reply is parsed as a JobBean, whichever action and func the item
                        // named.
                        ApiResponseVer3<JobBean> apiData = new ApiResponseVer3(new JobBean(), json);
                        if (apiData.isSuccess) {
                            listener.onLoadSuccess(apiData.data);
                        } else {
                            listener.onLoadFailed(apiData.failedMsg);
                        }

                    }
                }
            });

        }

    }
}
