/*
 * Receives FCM push messages and turns each one into a local notification, a message-count
 * increment and, for booking-end types, an EventBus event. On creation it re-uploads the FCM token
 * that MyFirebaseInstanceIDService saved to shared preferences, or starts MessageService if none
 * is stored. onMessageReceived passes the message to handleRemoteMessage. That method copies the
 * notification and data fields into three beans and hands them to PrirelorNotification.showNotify.
 * The most recent NotificationBean is kept in lastNotification and exposed through
 * getNotificationBean.
 */
package com.prirelor.translator.push.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.event.BookEvent;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.ITransNotificationView;
import com.prirelor.translator.push.utils.PrirelorNotification;
import com.prirelor.translator.service.MessageService;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.utils.StringUtils;

public class MyFirebaseMessageService extends FirebaseMessagingService implements ITransNotificationView {

    /**
     * Overwritten by every handled message and null until the first one.
     */
    private NotificationBean lastNotification = null;
    public MyFirebaseMessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without Play Services the saved token is neither uploaded nor replaced by
        // MessageService.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            uploadSavedToken();
        }
    }

    /** 上传google token */
    private void uploadSavedToken() {
        GoogleTokenModelImpl googleTokenModel = new GoogleTokenModelImpl();
        String fcmToken = LangUtils.getStringSharedPref(this, LangUtils.TYPE_FCM,
                LangUtils.KEY_FCM_TOKEN);
        // An empty stored value means no token has been saved yet, so MessageService is started
        // instead of uploading.
        if (StringUtils.isEmpty(fcmToken)) {
            startService(new Intent(this, MessageService.class));
        } else {
            // Sent with the same "login" argument as a fresh token. A failed upload is silently
            // ignored.
            googleTokenModel.saveGoogleToken(fcmToken,"login", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    Logger.e("googleTokenModel-----上传token成功");
                }

                @Override
                public void onLoadFailed(String msg) {
                }
            });

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.e("--------onMessageReceived");
        handleRemoteMessage(remoteMessage);
    }

    private void handleRemoteMessage(RemoteMessage remoteMessage) {
        // Both a data map and a notification block are required. Data-only messages are dropped
        // without any notification or count change.
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getNotification() != null) {
            try {
                String content = remoteMessage.getNotification().getBody();
                String title = remoteMessage.getNotification().getTitle();
                remoteMessage.getNotification().getClickAction();
                // Any key missing from the data map yields null in the bean field it fills.
                String type = remoteMessage.getData().get("type");
                String job_id = remoteMessage.getData().get("job_id");
                String tmp_id = remoteMessage.getData().get("tmp_id");
                String st_page = remoteMessage.getData().get("st_page");
                String isNotif = remoteMessage.getData().get("isNotif");
                String notifi_id = remoteMessage.getData().get("notifi_id");
                String order_id = remoteMessage.getData().get("order_id");
                lastNotification = new NotificationBean();
                lastNotification.extras = new NotificationExtras();
                lastNotification.content = content;
                lastNotification.title = title;
                lastNotification.extras.type = type;
                lastNotification.extras.job_id = job_id;
                lastNotification.extras.tmp_id = tmp_id;
                lastNotification.extras.st_page = st_page;
                lastNotification.extras.isNotif = isNotif;
                lastNotification.extras.notifi_id = notifi_id;
                lastNotification.extras.order_id = order_id;
                PrirelorTranslateItemBean mLastBernBean = new PrirelorTranslateItemBean();
                mLastBernBean.segment_type = remoteMessage.getData().get("segment_type");
                mLastBernBean.file_type = remoteMessage.getData().get("file_type");
                mLastBernBean.creator_name = remoteMessage.getData().get("creator_name");
                mLastBernBean.content = remoteMessage.getData().get("content");
                mLastBernBean.file_url = remoteMessage.getData().get("file_url");
                mLastBernBean.voice_time = remoteMessage.getData().get("voice_time");
                mLastBernBean.job_id = remoteMessage.getData().get("job_id");
                mLastBernBean.job_status = remoteMessage.getData().get("job_status");
                mLastBernBean.source = remoteMessage.getData().get("source");
                mLastBernBean.target = remoteMessage.getData().get("target");
                mLastBernBean.avatar = remoteMessage.getData().get("avatar");
                mLastBernBean.create_date = remoteMessage.getData().get("create_date");
                mLastBernBean.user_type = remoteMessage.getData().get("user_type");
                mLastBernBean.source_id = remoteMessage.getData().get("source_id");
                mLastBernBean.message_token = remoteMessage.getData().get("message_token");
                // Re-assigns the same data value read a few lines above, so job_id is identical
                // across all three beans.
                mLastBernBean.job_id = lastNotification.extras.job_id;
                OOOAccepteResponseBean mOOOTempResponseBean = new OOOAccepteResponseBean();
                mOOOTempResponseBean.job_id = lastNotification.extras.job_id;
                mOOOTempResponseBean.type =  remoteMessage.getData().get("type");
                mOOOTempResponseBean.translator_name = remoteMessage.getData().get("translator_name");
                mOOOTempResponseBean.translator_id = remoteMessage.getData().get("translator_id");
                mOOOTempResponseBean.translator_avatar = remoteMessage.getData().get("translatr_avatar");
                mOOOTempResponseBean.translator_rating = remoteMessage.getData().get("translator_rating");

                // showNotify receives the application context from getContext, not the service
                // itself.
                PrirelorNotification.getInstance().showNotify(getContext(), lastNotification, mLastBernBean,mOOOTempResponseBean);



                // The count goes up by one for each handled message. Example: a stored count of 3
                // becomes 4, while the log below prints the pre-increment value 3.
                int numMsg = MessageCenterManager.getInstance().getMsgCount();
                MessageCenterManager.getInstance().setMsgCount(numMsg + 1);

                Logger.e("firebase-----type: " + lastNotification.extras.type + "-----job_id: " + job_id+"---msgnum:"+numMsg);
                // Only these five booking end and cancel types post a BookEvent carrying the
                // extras. Every other type just gets the notification.
                if(!StringUtils.isEmpty(type)){
                    if("book_finish_job".equals(type) || "book_cancel_job_by_trans_to_cus".equals(type) || "book_cancel_job_by_cus_to_trans".equals(type)
                            || "book_end_job_by_trans_to_cus".equals(type) || "book_end_job_by_cus_to_trans".equals(type)){
                        EventBus.getDefault().post(new BookEvent<NotificationExtras>(lastNotification.extras));
                    }
                }


            } catch (Exception e) {
                // Any exception stops the rest of the handling. If showNotify throws, the count is
                // not incremented and no BookEvent is posted.
                e.printStackTrace();
            }
        }

    }

    /**
     * get notification bean
     *
     * @return
     */
    @Override
    public NotificationBean getNotificationBean() {
        // Returns the bean built for the last handled message, or null if none has arrived on this
        // instance.
        return lastNotification;
    }


    /**
     * Required by ITransNotificationView; this service shows no loading view, so the method does
     * nothing.
     */
    @Override
    public void showAlertLoadingView() {

    }

    @Override
    public void dismisAlertLoadingView() {

    }

    @Override
    public Context getContext() {
        // The application context outlives this service, so it can be handed to the notification
        // helper.
        return getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
