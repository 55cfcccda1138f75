/*
 * Sends customer payment requests to the server via SHttpCientManager.postRequestVer3RSANew:
 * saving a credit card, reading payment info, choosing the target payment type, listing payments,
 * and setting or deleting a card. Each method puts "customer" as action, its own func name and the
 * current customer's id (empty when nobody is logged in) into a string map, then posts it. The
 * callback turns the reply into an ApiResponseVer3 over the bean type each call expects and
 * reports either data or failure text to an OnLoadDataLister. No fields are kept, so nothing is
 * shared between calls.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CreditCardBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PaymentAllBean;
import com.prirelor.translator.mvp.bean.PaymentBean;
import com.prirelor.translator.mvp.bean.PaymentInfoBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Every failure reaches the listener as a message only. Failed requests use the localized
 * httpFaildMsg string, and server refusals use the response's failedMsg.
 */
public class PaymentModelImpl implements  PaymentModel{

    /**
     * Sends the card number, expiry month and year, and cvv as given. The holder name is
     * URL-encoded, so "A B" goes out as "A+B". creditCardBean and its hold_name must be non-null,
     * since both are used before any request is made and URLEncoder.encode rejects null.
     */
    @Override
    public void saveCustomerCreditCardInfo(CreditCardBean creditCardBean, final OnLoadDataLister listener) {
        CustomerBean customerBean=UserCenter.defaultUserCenter().getCustomer();
        Map<String,String> para=new HashMap<>();
        para.put("action","customer");
        para.put("func","save_credit_card");
        para.put("customer_id",customerBean==null?"":customerBean.user_id);
        para.put("card_number", creditCardBean.card_number);
        para.put("month", creditCardBean.month);
        para.put("year", creditCardBean.year);
        para.put("cvv",creditCardBean.cvv);
        para.put("hold_name", URLEncoder.encode(creditCardBean.hold_name));

        SHttpCientManager.postRequestVer3RSANew(para, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener!=null){
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener!=null){
                    // The reply to a saved card is read as a PaymentBean.
                    ApiResponseVer3<PaymentBean> response = new ApiResponseVer3<>(new PaymentBean(),result);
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
     * Reads the current customer's payment info into a PaymentInfoBean.
     */
    @Override
    public void getCustomerPaymentInfo(final OnLoadDataLister listener) {

        Map<String, String> map = new HashMap<String, String>();
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        map.put("action", "customer");
        map.put("func", "get_customer_payment_info");
        map.put("customer_id", customer == null ? "" : customer.user_id);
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
                    ApiResponseVer3<PaymentInfoBean> response = new ApiResponseVer3<>(new PaymentInfoBean(), result);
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
     * Sends the new target payment type. The reply is parsed as the same PaymentInfoBean type that
     * getCustomerPaymentInfo returns.
     */
    @Override
    public void updateCustomerTargetPaymentInfo(String targetPaymentType, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<String, String>();
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();

        map.put("action", "customer");
        map.put("func", "update_customer_target_payment_info");
        map.put("customer_id", customer == null ? "" : customer.user_id);
        map.put("payment_type", targetPaymentType);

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
                    ApiResponseVer3<PaymentInfoBean> response = new ApiResponseVer3<>(new PaymentInfoBean(), result);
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
     * Lists all payments of the current customer as a PaymentAllBean. setDefaultCreditCard and
     * deleteCreditCard parse their replies into this same type.
     */
    @Override
    public void getAllPayments(final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "get_all_payments");
        map.put("customer_id", UserCenter.defaultUserCenter().getCustomer() == null ? "" : UserCenter.defaultUserCenter().getCustomer().user_id);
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
                    ApiResponseVer3<PaymentAllBean> response = new ApiResponseVer3<>(new PaymentAllBean(), result);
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
     * Marks card_id as the default card. card_id is put into the map unchanged, unlike in
     * deleteCreditCard.
     */
    @Override
    public void setDefaultCreditCard(String card_id, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "set_default_credit_card");
        map.put("customer_id", UserCenter.defaultUserCenter().getCustomer() == null ? "" : UserCenter.defaultUserCenter().getCustomer().user_id);
        map.put("card_id", card_id);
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
                    ApiResponseVer3<PaymentAllBean> response = new ApiResponseVer3<>(new PaymentAllBean(), result);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void deleteCreditCard(String card_id, final OnLoadDataLister listener) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer");
        map.put("func", "delete_credit_card");
        map.put("customer_id", UserCenter.defaultUserCenter().getCustomer() == null ? "" : UserCenter.defaultUserCenter().getCustomer().user_id);
        // A card_id that StringUtils.isEmpty reports as empty is sent as an empty string.
        map.put("card_id", StringUtils.isEmpty(card_id) ? "" : card_id);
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
                    ApiResponseVer3<PaymentAllBean> response = new ApiResponseVer3<>(new PaymentAllBean(), result);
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
