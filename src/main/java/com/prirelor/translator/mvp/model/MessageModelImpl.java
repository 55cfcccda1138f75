/*
 * Posts message-box requests through SHttpCientManager and reports each outcome to an
 * OnLoadDataLister. getMessage loads a page of messages for the current user, and readMessage
 * marks one message read. Both turn transport failures into the localized httpFaildMsg string and
 * pass either the ApiResponseVer3 data or its failedMsg to the listener.
 */
package com.prirelor.translator.mvp.model;

import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.MessageBeanList;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.network.INetworkCallback;
import com.prirelor.translator.network.SHttpCientManager;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class MessageModelImpl implements MessageModel {
    /**
     * 获取消息列表
     * @param iPage
     * @param listener
     */
    @Override
    public void getMessage(int iPage, final OnLoadDataLister listener) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "message");
        params.put("func", "messagebox");
        CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
        TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
        // The customer path needs both userType "customer" and a stored customer. Any other case,
        // including a customer session with no profile, asks as translator, with an empty
        // translator_id when none is stored.
        if (UserCenter.userType.equals("customer") && customer!=null) {
            params.put("customer_id", customer.user_id);
            params.put("identity", "customer");
        } else {
            params.put("translator_id", translator == null ? "" : translator.user_id);
            params.put("identity", "translator");
        }
        params.put("page", iPage + "");
        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                // A null listener means the outcome is discarded after the request has been sent.
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    // The empty MessageBeanList is passed in with the raw reply, and bean.data
                    // goes to the listener on success.
                    ApiResponseVer3 bean = new ApiResponseVer3(new MessageBeanList(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }

    /**
     * 消息设为已读
     * @param imessageId
     * @param listener
     */
    @Override
    public void readMessage(String imessageId, final OnLoadDataLister listener) {
        // Only the message id is posted; no customer or translator id is added.
        Map<String, String> params = new HashMap<>();
        params.put("action", "message");
        params.put("func", "read_message");
        params.put("id", imessageId);

        SHttpCientManager.postRequestVer3RSANew(params, new INetworkCallback() {
            @Override
            public void callFailed() {
                if (listener != null) {
                    listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
                }
            }

            @Override
            public void callSuccess(String result) {
                if (listener != null) {
                    // An empty String is paired with the reply, and on success bean.data is passed
                    // on as it is.
                    ApiResponseVer3 bean = new ApiResponseVer3(new String(), result);
                    if (bean.isSuccess) {
                        listener.onLoadSuccess(bean.data);
                    } else
                        listener.onLoadFailed(bean.failedMsg);
                }
            }
        });
    }
}
