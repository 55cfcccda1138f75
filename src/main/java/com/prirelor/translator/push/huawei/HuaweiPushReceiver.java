/*
 * Receives Huawei push callbacks: a new token is recorded and uploaded, and data messages are
 * parsed as JSON and turned into EventBus events according to their type field. onToken passes the
 * token to handleToken, which sets the shared flags HuaWeiPushManager.mIsHuaweiRegist and
 * MessageService.mIsHuaweiPushUnavailable. An empty token switches the app over to MessageService.
 * onPushMsg matches the type against INotify constants and posts a MessageEvent, TypingEvent,
 * OOOFinishEvent or BookEvent for subscribers elsewhere in the app.
 */
package com.prirelor.translator.push.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.event.BookEvent;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.event.TypingEvent;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.push.utils.INotify;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.ta.utdid2.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        extras.getString("belongId");
        extras.getString("expire_in");
        extras.getString("nsp_status");
        handleToken(context, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8 and parsed with fastjson. Any exception from
            // decoding, parsing or a missing field lands in the catch below, where it is only
            // printed.
            String content = new String(msg, "UTF-8");
            JSONObject object = JSON.parseObject(content);
            Logger.e(object.toString());
            String type = object.getString("type");
            String jobId = object.getString("job_id");
            String isNotif = object.getString("isNotif");
            Logger.e("HuaweiPushReceiver-----onPushMsg---type: " + type + "-----jobId: " + jobId + "-----isNotif: " + isNotif);

            // The first three branches call equals on type, so a message without a type throws and
            // ends in the catch; the later branches compare from the constant side. A type that
            // matches no branch is ignored.
            if (type.equals(INotify.TYPE_MSG_SEGMENT)) { // 普通翻译消息
                // fastjson maps the message onto PrirelorTranslateItemBean by field name, so the
                // JSON keys must match that bean's fields.
                PrirelorTranslateItemBean bean = JSON.toJavaObject(object, PrirelorTranslateItemBean.class);
                EventBus.getDefault().post(new MessageEvent<>(bean));
            }else if(type.equals(INotify.TYPE_IS_TYPING)){
                EventBus.getDefault().post(new TypingEvent<>(object.getString("job_id")));
            }else if(type.equals(INotify.TYPE_FINISH_JOB_OOO)){
                // The floating window service is stopped before subscribers hear that the OOO job
                // has finished.
                context.stopService(new Intent(context, FloatWindowService.class));
                EventBus.getDefault().post(new OOOFinishEvent<>(object.getString("job_id")));
            }else if (INotify.TYPE_FINISH_JOB_BOOK.equals(type)) {
                EventBus.getDefault().post(new BookEvent<>(object.getString("job_id")));
            }else if(INotify.TYPE_ACCEPT_JOB_BOOK.equals(type)){
                // The finish branch posts the job id as a String, but an accepted booking posts a
                // NotificationExtras holding type and job_id. BookEvent subscribers therefore
                // receive both kinds of payload.
                NotificationExtras nfe = new NotificationExtras();
                nfe.type = type;
                nfe.job_id = object.getString("job_id");
                EventBus.getDefault().post(new BookEvent<>(nfe));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false in every case, whether or not a branch handled the message.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            Logger.e("HuaweiPushReceiver----------onEvent---pushState: " + pushState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存token并上传至服务器；token为空时改用MessageService
    private void handleToken(Context context, String token) {
        GoogleTokenModelImpl mGoogleTokenModel = new GoogleTokenModelImpl();
        // An empty or null token means registration failed: the Huawei flag is cleared, push is
        // marked unavailable and MessageService is started in its place.
        if (StringUtils.isEmpty(token)) {
            HuaWeiPushManager.mIsHuaweiRegist = false;
            MessageService.mIsHuaweiPushUnavailable = true;
            context.startService(new Intent(context, MessageService.class));
        } else {
            HuaWeiPushManager.mIsHuaweiRegist = true;
            MessageService.mIsHuaweiPushUnavailable = false;
            // The token is stored in shared preferences and then uploaded through saveGoogleToken
            // with the "login" tag. The unavailable flag is set to false before the upload result
            // arrives and goes back to true only if the upload fails.
            LangUtils.saveStringSharedPref(x.app(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_HUAWEI_TOKEN, token);
            mGoogleTokenModel.saveGoogleToken(token, "login", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    Logger.e("googleTokenModel-----上传token成功");
                    MessageService.mIsHuaweiPushUnavailable = false;
                }

                @Override
                public void onLoadFailed(String msg) {
                    MessageService.mIsHuaweiPushUnavailable = true;
                }
            });
        }
    }
}
