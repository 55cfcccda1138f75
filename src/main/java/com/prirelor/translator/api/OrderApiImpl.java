/*
 * Builds the order requests and posts each one as a form map to Global.apiUrl: cancel, create from
 * text, four paged customer list queries and a single-order lookup. Each request names a server
 * action and version. A callback class specific to that request is constructed with this instance
 * and the caller's callback. Order creation and the active-order list read the current customer
 * from UserCenter, so a customer must be set there before either is called.
 */
package com.prirelor.translator.api;

import com.prirelor.translator.common.Global;

import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.api.common.IOrderApi;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import unnamed.CreateOrderCallBack;
import unnamed.ActiveOrderListCallBack;
import unnamed.FinalizedOrderListCallBack;
import unnamed.CanceledOrderListCallBack;
import unnamed.HoldedOrderListCallBack;
import unnamed.OrderInfoCallBack;
import unnamed.CancelOrderCallBack;

public class OrderApiImpl implements IOrderApi {


    @Override
    public void cencelOrder(String orderId, IApiCallBack apiCallBack) {
        // The order id is sent as given, with no emptiness check, unlike in loadOrder.
        final String path = Global.apiUrl;
        Map<String, String>  map = new HashMap<String, String>();
        map.put("action", "cancelorder");
        map.put("ver", "2.0");
        map.put("order_id", orderId);
        SHttpCientManager.postRequest(path, map, new CancelOrderCallBack(this,apiCallBack));
    }

    @Override
    public void createOrderWithText(String text, String sourceLanguage, String targetLanguage, IApiCallBack apiCallBack) {
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        // Uses ver "3.0" with func "content_create_order", while the other requests in this class
        // use "2.0"; need_mt is always "yes".
        map.put("action", "order");
        map.put("ver", "3.0");
        map.put("func", "content_create_order");
        map.put("source", sourceLanguage);
        map.put("target", targetLanguage);
        map.put("need_mt", "yes");
        map.put("user_id", UserCenter.defaultUserCenter().getCustomer().user_id);
        // URLEncoder encodes the text with the platform default charset before it goes into the
        // map, e.g. "a b&c" becomes "a+b%26c".
        map.put("content", URLEncoder.encode(text));
        SHttpCientManager.postRequest(path, map, new CreateOrderCallBack(this,apiCallBack));
    }

    @Override
    public void loadCustomerActiveOrderList(int page, IApiCallBack apiCallBack) {
        // Negative pages clamp to 0, and each page asks for 10 orders.
        if(page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "cusactiveorders");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        // Only this list request sends the customer's email as "user". It reads the email through
        // UserCenter.defaultUserCenter(x.app()), which passes the xUtils application instance.
        map.put("user", UserCenter.defaultUserCenter(x.app()).getCustomer().user_email);
        SHttpCientManager.postRequest(path, map, new ActiveOrderListCallBack(this , apiCallBack));
    }

    @Override
    public void loadCustomerCanceledOrderList(int page, IApiCallBack apiCallBack) {
        if(page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        // The canceled, finalized and held lists follow the same paging pattern but send no user
        // field.
        map.put("action", "cuscanceledorders");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        SHttpCientManager.postRequest(path, map, new CanceledOrderListCallBack(this , apiCallBack));
    }

    @Override
    public void loadCustomerFinalizedOrderList(int page, IApiCallBack apiCallBack) {
        if(page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "cusfinalizedorders");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        SHttpCientManager.postRequest(path, map, new FinalizedOrderListCallBack(this , apiCallBack));
    }

    @Override
    public void loadCustomerHoldedOrderList(int page, IApiCallBack apiCallBack) {
        if(page < 0)
            page = 0;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "cusholdedorders");
        map.put("ver", "2.0");
        map.put("page", page + "");
        map.put("limit", "10");
        SHttpCientManager.postRequest(path, map, new HoldedOrderListCallBack(this ,apiCallBack));
    }

    @Override
    public void loadOrder(String orderId, IApiCallBack apiCallBack) {
        // An id that StringUtils.isEmpty rejects returns early, so no request is made and the
        // callback is not called.
        if (StringUtils.isEmpty(orderId))
            return;
        final String path = Global.apiUrl;
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "orderinfo");
        map.put("ver", "2.0");
        map.put("order_id", orderId);
        SHttpCientManager.postRequest(path, map, new OrderInfoCallBack(this , apiCallBack));
    }
}
