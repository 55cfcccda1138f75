/*
 * Handles the server's "pro" action for a customer: listing pros for a user id, listing the
 * blossary of one pro, binding the logged-in customer to a pro, unbinding it, and reading the
 * current binding. Each public method builds its map with a helper, posts it via
 * SHttpCientManager.postRequestVer3RSANew, then relays the outcome to OnLoadDataLister. The two
 * list calls deliver dataList, the others a single data object. Binding, unbinding and bind info
 * read the customer from UserCenter when the request is built; only getBindProInfo refuses to send
 * when no customer is logged in.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TermBindProInfoBean;
import com.prirelor.translator.mvp.bean.TermBlossaryInfoBean;
import com.prirelor.translator.mvp.bean.TermProInfoBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class TermWikiProModelImpl implements TermWikiProModel{


    @Override
    public void getProList(String customerId,OnLoadDataLister listener) {
        // The customer id comes from the caller here, not from UserCenter, and is sent under the
        // key user_id.
        SHttpCientManager.postRequestVer3RSANew(getProListParams(customerId), new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if (listener != null) {
                    ApiResponseVer3 response = new ApiResponseVer3(new TermProInfoBean(), object);
                    if (response.isSuccess) {
                        // On success the list form of the reply, read as TermProInfoBean items,
                        // goes to onLoadSuccess.
                        listener.onLoadSuccess(response.dataList);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getBlossaryList(String proId,OnLoadDataLister listener) {
        SHttpCientManager.postRequestVer3RSANew(getBlossaryListParams(proId), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    // Blossary entries are read as TermBlossaryInfoBean items and delivered as
                    // dataList.
                    ApiResponseVer3 response=new ApiResponseVer3(new TermBlossaryInfoBean(),object);
                    if(response.isSuccess){
                        listener.onLoadSuccess(response.dataList);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void customerBindPro(TermBindProInfoBean bindProInfoBean,OnLoadDataLister listener) {
        // A null bean sends nothing and triggers no callback at all.
        if(bindProInfoBean!=null) {
            SHttpCientManager.postRequestVer3RSANew(getCustomerBindProParams(bindProInfoBean), new INetworkCallback() {
                @Override
                public void callFailed() {
                    if(listener!=null)
                        listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }

                @Override
                public void callSuccess(String object) {
                    if(listener!=null){
                        // Bind and unbind pass an empty String instead of a bean when wrapping the
                        // reply.
                        ApiResponseVer3 response=new ApiResponseVer3(new String(),object);
                        if(response.isSuccess){
                            listener.onLoadSuccess(response.data);
                        }else{
                            listener.onLoadFailed(response.failedMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void customerUnbindPro(OnLoadDataLister listener) {
        // Unbinding has no login check; without a customer the request goes out with an empty
        // customer_id.
        SHttpCientManager.postRequestVer3RSANew(getUnbindPorParams(), new INetworkCallback() {
            @Override
            public void callFailed() {
                if(listener!=null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if(listener!=null){
                    ApiResponseVer3 response=new ApiResponseVer3(new String(),object);
                    if(response.isSuccess){
                        listener.onLoadSuccess(response.data);
                    }else{
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }

    @Override
    public void getBindProInfo(final OnLoadDataLister listener) {
        // Unlike bind and unbind, this call stops before the network when no customer with a
        // non-empty user_id is logged in, reporting failure with an empty message.
        CustomerBean c = UserCenter.defaultUserCenter().getCustomer();
        if (c == null || StringUtils.isEmpty(c.user_id)) {
            if (listener != null)
                listener.onLoadFailed("");
            return;
        }
        SHttpCientManager.postRequestVer3RSANew(getBindProInfoParams(c), new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null)
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
            }

            @Override
            public void callSuccess(String object) {
                if (listener != null) {
                    // The current binding is read as a TermBindProInfoBean, the same type
                    // customerBindPro takes as input.
                    ApiResponseVer3 response = new ApiResponseVer3(new TermBindProInfoBean(), object);
                    if (response.isSuccess) {
                        listener.onLoadSuccess(response.data);
                    } else {
                        listener.onLoadFailed(response.failedMsg);
                    }
                }
            }
        });
    }


    Map<String,String> getProListParams(String customerId){
        Map<String,String> params=new HashMap<>();
        params.put("action", "pro");
        params.put("func", "get_pro_list");
        params.put("user_id", customerId);
        return  params;
    }

    Map<String,String> getBlossaryListParams(String proId){
        Map<String,String> params=new HashMap<>();
        params.put("action", "pro");
        params.put("func", "get_blossary_list");
        params.put("pro_id", proId);
        return  params;
    }

    Map<String,String> getCustomerBindProParams(TermBindProInfoBean bindProBean){
        Map<String,String> params=new HashMap<>();
        // Returns an empty map for a null bean; customerBindPro already filters that case out
        // before calling here.
        if(bindProBean==null){
            return  params;
        }
        CustomerBean c=UserCenter.defaultUserCenter().getCustomer();
        params.put("action", "pro");
        params.put("func", "bind_pro");
        // Each null bean field is sent as an empty string, so every key is present, and
        // customer_id is empty when no customer is logged in. For example, a bean with only pro_id
        // "42" set sends pro_id=42 with empty pro_user_name, pro_user_id and used_approved_only.
        params.put("pro_user_name", bindProBean.pro_user_name==null?"":bindProBean.pro_user_name);
        params.put("pro_user_id", bindProBean.pro_user_id==null?"":bindProBean.pro_user_id);
        params.put("customer_id", c==null?"":c.user_id);
        params.put("pro_id", bindProBean.pro_id==null?"":bindProBean.pro_id);
        params.put("used_approved_only", bindProBean.used_approved_only==null?"":bindProBean.used_approved_only);

        return  params;
    }

    Map<String,String> getUnbindPorParams(){
        Map<String,String> params=new HashMap<>();
        CustomerBean c=UserCenter.defaultUserCenter().getCustomer();
        params.put("action", "pro");
        params.put("func", "unbing_pro");
        params.put("customer_id", c==null?"":c.user_id);

        return params;
    }

    /**
     * Expects a non-null customer; getBindProInfo checks it before calling.
     */
    Map<String,String> getBindProInfoParams(CustomerBean c){
        Map<String,String> params=new HashMap<>();
        params.put("action", "pro");
        params.put("func", "get_pro_bind_info");
        params.put("customer_id", c.user_id);
        return  params;
    }
}
