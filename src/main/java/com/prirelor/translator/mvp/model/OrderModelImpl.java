/*
 * Sends the app's order requests (cost estimates, order creation from text, voice or image,
 * language-pair saving, order details and payment set-up) to the server through
 * SHttpCientManager.postRequestVer3RSANew. Every method builds a flat string map whose "action"
 * and "func" entries name the server operation. It adds the caller's values and usually the
 * current customer id read from UserCenter, then posts the map. The callback wraps the raw reply
 * in an ApiResponseVer3 built around a fresh bean of the expected type, then hands either its data
 * or its failure message to the listener. The class keeps no fields, so its methods share no state
 * and may be called in any order.
 */
package com.prirelor.translator.mvp.model;

import android.graphics.Bitmap;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.mvp.bean.AlipayPreBean;
import com.prirelor.translator.mvp.bean.AppOrderDetailBean;
import com.prirelor.translator.mvp.bean.AutoMaticPayBean;
import com.prirelor.translator.mvp.bean.CreateOrderResponeBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.OOOOrderSuggestCostBean;
import com.prirelor.translator.mvp.bean.OrderDefaulCountTimeBean;
import com.prirelor.translator.mvp.bean.OrderDetailBean;
import com.prirelor.translator.mvp.bean.PairLanguageBean;
import com.prirelor.translator.mvp.bean.PreWechatPaymentBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Two listener styles are used. OnLoadDataLister gets only a message on failure.
 * OnLoadDataListenerNew also gets a code: -1 when the request itself failed, and the response's
 * errorId when the server refused.
 */
public class OrderModelImpl implements IOrderModel {


    /**
     * Asks for estimated service info for a language pair and an estimated time. The parsed
     * OOOOrderSuggestCostBean goes to onLoadSuccess.
     */
    @Override
    public void getSuggestCost(String stimable_time, String source, String target, final OnLoadDataLister listener) {

        final CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "order");
        map.put("func", "get_one_on_one_service_stimated_info");
        map.put("stimated_time", stimable_time);
        map.put("source", source);
        map.put("target", target);

        // With no logged-in customer the request still goes out, carrying an empty customer_id
        // instead of being skipped.
        map.put("customer_id", bean == null ? "" : bean.user_id);

        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                // When the request fails, the listener gets the localized httpFaildMsg string
                // rather than any server message.
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {

                    // ApiResponseVer3 is given a fresh bean of the expected type together with the
                    // raw reply. Its isSuccess flag then decides whether data or failedMsg reaches
                    // the listener.
                    ApiResponseVer3<OOOOrderSuggestCostBean> response = new ApiResponseVer3<>(new OOOOrderSuggestCostBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Creates an order whose first message is text. message_type "text" and the payment type are
     * sent alongside source, target, the estimated time and the caller's message_token.
     */
    @Override
    public void createOrderByString(String paymentType, String stimable_time, String source, String target, String content, String message_token,final OnLoadDataListenerNew listener) {

        // Both languages are required. If either is empty the method returns at once, sending
        // nothing and calling no listener method.
        if (StringUtils.isEmpty(source)|| StringUtils.isEmpty(target)) {
            return;
        }
        final CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        HashMap<String, String> para = new HashMap<>();
        para.put("action", "order");
        para.put("func", "create_empty_order");
        para.put("source", source);
        para.put("target", target);
        para.put("customer_id", bean == null ? "" : bean.user_id);
        para.put("message_type", "text");
        para.put("stimated_time", stimable_time);
        para.put("message_token", message_token);
        para.put("payment_type", paymentType);

        // content is optional. When empty, the key is left out of the map; otherwise it is
        // URL-encoded first, so "a b" is sent as "a+b".
        if (!StringUtils.isEmpty(content)){
            content=URLEncoder.encode(content);
            para.put("content", content);
        }


        SHttpCientManager.postRequestVer3RSANew(para, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    // -1 marks a failure where no server reply was parsed, keeping it apart from
                    // the errorId codes returned by the server.
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                Logger.e(result);
                // On success the JobBean of the created order goes to onLoadSuccess; otherwise the
                // server's errorId and message go to onLoadFaild.
                ApiResponseVer3<JobBean> response = new ApiResponseVer3<>(new JobBean(), result);
                if (response.isSuccess) {
                    listener.onLoadSuccess(response.data);
                } else {
                    listener.onLoadFaild(response.errorId,response.failedMsg);
                }
            }
        });

    }

    /**
     * Same request as createOrderByString but with message_type "audio" and the recording length
     * in voice_time (15 is sent as "15"). The file's Base64 text is sent as content.
     */
    @Override
    public void createOrderByVoice(String paymentType, String stimable_time, String source, String target, File file, int voice_time, String client_token,final OnLoadDataListenerNew listener) {

        if (StringUtils.isEmpty(source)|| StringUtils.isEmpty(target)) {
            return;
        }
        final CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        HashMap<String, String> para = new HashMap<>();
        para.put("action", "order");
        para.put("func", "create_empty_order");
        para.put("source", source);
        para.put("target", target);
        para.put("customer_id", bean == null ? "" : bean.user_id);
        para.put("message_token", client_token);
        para.put("stimated_time", stimable_time);
        para.put("voice_time", voice_time + "");
        para.put("message_type", "audio");
        para.put("payment_type", paymentType);

        // The file is Base64-encoded and then URL-encoded. If either step throws, the exception is
        // only printed and the request is still sent, with no content key at all.
        try {
            String content_encode = Base64Utils.encodeBase64File(file);
            content_encode=URLEncoder.encode(content_encode);
            para.put("content", content_encode);
        } catch (Exception e) {
            e.printStackTrace();
        }


        SHttpCientManager.postRequestVer3RSANew(para, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFaild(-1,x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                Logger.e(result);
                ApiResponseVer3<JobBean> response = new ApiResponseVer3<>(new JobBean(), result);
                if (response.isSuccess) {
                    listener.onLoadSuccess(response.data);
                } else {
                    listener.onLoadFaild(response.errorId,response.failedMsg);
                }
            }
        });
    }

    /**
     * Image variant: message_type "image" and content taken from the Base64-encoded bitmap.
     * file_name is the current time in milliseconds plus ".jpg", so a clock reading of 1234567
     * gives "1234567.jpg".
     */
    @Override
    public void createOrderByImage(String paymentType, String stimable_time, String source, String target, Bitmap bitmap, String client_token,final OnLoadDataListenerNew listener) {


        if (StringUtils.isEmpty(source)|| StringUtils.isEmpty(target)) {
            return;
        }
        final CustomerBean bean = UserCenter.defaultUserCenter(x.app()).getCustomer();
        HashMap<String, String> para = new HashMap<>();
        para.put("action", "order");
        para.put("func", "create_empty_order");
        para.put("source", source);
        para.put("target", target);
        para.put("customer_id", bean == null ? "" : bean.user_id);
        para.put("message_token", client_token);
        para.put("file_name", System.currentTimeMillis() + ".jpg");
        para.put("stimated_time", stimable_time);
        para.put("message_type", "image");
        para.put("payment_type", paymentType);

        // Unlike the voice path, a failed encoding here still sends a content key, set to an empty
        // string.
        try {
            String content_encode = Base64Utils.encodeBase64ForBitmap(bitmap);
            content_encode = URLEncoder.encode(content_encode);
            para.put("content", content_encode);
        } catch (Exception e) {
            para.put("content", "");
            e.printStackTrace();
        }
        SHttpCientManager.postRequestVer3RSANew(para, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFaild(-1,x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                Logger.e(result);
                ApiResponseVer3<JobBean> response = new ApiResponseVer3<>(new JobBean(), result);
                if (response.isSuccess) {
                    listener.onLoadSuccess(response.data);
                } else {
                    listener.onLoadFaild(response.errorId,response.failedMsg);
                }
            }
        });

    }

    /**
     * Stores the chosen source and target languages and the payment type for the logged-in
     * customer. The parsed PairLanguageBean goes to onLoadSuccess.
     */
    @Override
    public void savePairLanguage(String source, String target, String paymentType,final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        map.put("action", "order");
        map.put("func", "save_one_on_one_pair_language");
        map.put("source", source);
        map.put("target", target);
        map.put("payment_type", paymentType);

        // No request is sent without a customer id. The listener instead gets onLoadFailed with an
        // empty string, not the network-failure text.
        if (customer == null || StringUtils.isEmpty(customer.user_id)) {
            if (listener!=null){
                listener.onLoadFailed("");
            }
            return;
        }
        map.put("customer_id", customer.user_id);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {

                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<PairLanguageBean> response = new ApiResponseVer3<>(new PairLanguageBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Creates an order from a cart. sid carries the cart id, uid carries the customer id (empty
     * without a customer) and termwiki_pro_project carries the given project id.
     * CreateOrderResponeBean is the parsed result.
     */
    @Override
    public void createOrderWithCartId(String cartid, String pro_id,final OnLoadDataListenerNew listener) {

        Map<String, String> map = new HashMap<String, String>();
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        map.put("action", "order");
        map.put("func", "create");
        map.put("sid", cartid);
        map.put("uid", customer == null ? "" : customer.user_id);
        map.put("termwiki_pro_project", pro_id);

        // payment_type is added only for customers whose stored payment_type is exactly
        // "credit_card", and then as "credit". For "alipay" or an empty value the key is omitted.
        if (customer != null && !StringUtils.isEmpty(customer.payment_type)&& "credit_card".equals(customer.payment_type)){
            map.put("payment_type","credit");
        }
        SHttpCientManager.postRequestVer3RSANew(map,new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null){
                    listener.onLoadFaild(-1, x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener!=null){
                    ApiResponseVer3<CreateOrderResponeBean> response = new ApiResponseVer3<>(new CreateOrderResponeBean(),result);
                    if (response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFaild(response.errorId,response.failedMsg);
                    }
                }
            }
        });
    }


    /**
     * Fetches order info for the given date_type and order id. The reply is always parsed as
     * OrderDetailBean, whatever date_type is passed.
     */
    @Override
    public void loadOrderInfo(String dateType, String orderId,final OnLoadDataLister listener) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("action","order");
        map.put("func","get_order_info");
        //date_type 可以是app_order_detail
        map.put("date_type", dateType);
        map.put("order_id", orderId);

        SHttpCientManager.postRequestVer3RSANew(map,new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener!=null){
                    ApiResponseVer3<OrderDetailBean> response = new ApiResponseVer3<>(new OrderDetailBean(),result);
                    if (response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Same get_order_info call with date_type fixed to "app_order_detail", but the reply is parsed
     * into AppOrderDetailBean instead.
     */
    @Override
    public void loadAppOrderDetailInfo(String orderId,final OnLoadDataLister listener) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("action","order");
        map.put("func","get_order_info");
        map.put("date_type", "app_order_detail");
        map.put("order_id", orderId);

        SHttpCientManager.postRequestVer3RSANew(map,new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener!=null){
                    ApiResponseVer3<AppOrderDetailBean> response = new ApiResponseVer3<>(new AppOrderDetailBean(),result);
                    if (response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Requests WeChat prepayment data for an order. Only the order id is sent, without a customer
     * id, and the reply is parsed as PreWechatPaymentBean.
     */
    @Override
    public void createWechatPrePayment(String orderId,final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "order");
        map.put("func", "create_prepayment_with_wechat");
        map.put("order_id", orderId);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<PreWechatPaymentBean> response = new ApiResponseVer3<>(new PreWechatPaymentBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Alipay counterpart of createWechatPrePayment; the reply is parsed into AlipayPreBean.
     */
    @Override
    public void createAlipayPrePayment(String orderId,final OnLoadDataLister listener) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "order");
        map.put("func", "create_prepayment_with_alipay");
        map.put("order_id", orderId);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<AlipayPreBean> response = new ApiResponseVer3<>(new AlipayPreBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to pay an order automatically for the current customer. It uses the coded
     * listener, so a server refusal reports its errorId. getCustomer() is read twice, once for the
     * null check and once for user_id.
     */
    @Override
    public void createAutomaticPayment(String orderId,final OnLoadDataListenerNew listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("func", "create_automatic_payment");
        map.put("action", "order");
        map.put("customer_id",
                UserCenter.defaultUserCenter().getCustomer() == null ? "" : UserCenter.defaultUserCenter().getCustomer().user_id);
        map.put("order_id",orderId);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFaild(-1,x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<AutoMaticPayBean> response = new ApiResponseVer3<>(new AutoMaticPayBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFaild(response.errorId,response.failedMsg);
                    }
                }
            }
        });
    }

    /**
     * Fetches the default count time for an order type (sent as order_type_new) and a language
     * pair. No customer id is included.
     */
    @Override
    public void getOrderDefaultCountTime(String orderType, String source, String target, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "order");
        map.put("func", "get_order_default_count_time");
        map.put("order_type_new", orderType);
        map.put("source", source);
        map.put("target", target);
        SHttpCientManager.postRequestVer3RSANew(map, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    ApiResponseVer3<OrderDefaulCountTimeBean> response = new ApiResponseVer3<>(new OrderDefaulCountTimeBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }
}
