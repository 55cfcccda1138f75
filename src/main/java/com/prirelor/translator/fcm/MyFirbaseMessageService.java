/*
 * Receives push messages, builds a NotificationBean from the notification's title and body and the
 * data map's type and job id, and branches on that type. Job-list types go straight to presenter
 * methods. Chat segments and one-on-one accept and finish messages are posted on the EventBus when
 * ActivityManager lists any activity; otherwise they go to the presenter as notifications. The
 * presenter is given this service as its view, is rebuilt for each message, and reads the latest
 * bean through getNotificationBean. On creation the service re-uploads a stored push token when
 * Play Services are available.
 */
package com.prirelor.translator.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.BaseEvent;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOAcceptEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.event.TypingEvent;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.GoogleTokenModel;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.persenter.TranslatorNotifPresenter;
import com.prirelor.translator.mvp.view.ITransNotificationView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;

import org.greenrobot.eventbus.EventBus;

import unnamed.TokenSaveCallback;

/**
 * 监听推送消息
 *
 */

public class MyFirbaseMessageService extends FirebaseMessagingService implements ITransNotificationView {

    /**
     * Created anew in onMessageReceived, so the dispatch methods below rely on a message having
     * arrived first.
     */
    private TranslatorNotifPresenter presenter;
    /**
     * Replaced by every handled message; getNotificationBean hands the latest one to the
     * presenter.
     */
    private NotificationBean notificationBean = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // The stored token is uploaded only when the Play Services check passes.
        if (DeviceUtils.checkGooglePlayServicesAvailable(this)) {
            uploadGoogleToken();
        }
        Logger.e("googleservice","---------MyFirbaseMessageService-----oncreate");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The presenter must exist before handleRemoteMessage runs, because every branch and both
        // dispatch methods call it.
        presenter = new TranslatorNotifPresenter(this);
        Log.e("fcm", "--------onMessageReceived");
        Logger.e("basdasdasd");
        handleRemoteMessage(remoteMessage);
    }

    /**
     * 处理推送消息
     *
     * @param remoteMessage
     */
    private void handleRemoteMessage(RemoteMessage remoteMessage) {

        // Data-only messages have no notification part, so they are dropped here before any field
        // is read.
        if (remoteMessage == null || remoteMessage.getData() == null || remoteMessage.getNotification() == null)
            return;
        try {

            String bodyFromPayload = remoteMessage.getNotification().getBody();
            String titleFromPayload = remoteMessage.getNotification().getTitle();
            String clickAction = remoteMessage.getNotification().getClickAction();
            String typeFromPayload = remoteMessage.getData().get("type");
            String job_idFromPayload = remoteMessage.getData().get("job_id");


            notificationBean = new NotificationBean();
            notificationBean.extras = new NotificationExtras();
            notificationBean.content = bodyFromPayload;
            notificationBean.title = titleFromPayload;
            notificationBean.extras.type = typeFromPayload;
            notificationBean.extras.job_id = job_idFromPayload;

            // A message without a "type" entry makes equals throw here; the catch below swallows
            // it and nothing is dispatched. A type not matched by any branch is also ignored.
            if (notificationBean.extras.type.equals("new_job")) {

                presenter.toNewJobPage();

            } else if (notificationBean.extras.type.equals("prirelor_translate_rate_not_page")) {

                presenter.toRatedPrirelorTranslateNotPage();

            } else if (notificationBean.extras.type.equals("trans_wait_job_ready")) {

                presenter.toWaitJobAreadyFinished();

            }else if(notificationBean.extras.type.equals("msg_segment")){

                // Every field is copied from the data map under its own key, so a missing key
                // leaves that field null.
                PrirelorTranslateItemBean bean=new PrirelorTranslateItemBean();
                bean.segment_type = remoteMessage.getData().get("segment_type");
                bean.file_type = remoteMessage.getData().get("file_type");
                bean.creator_name = remoteMessage.getData().get("creator_name");
                bean.content = remoteMessage.getData().get("content");
                bean.file_url = remoteMessage.getData().get("file_url");
                bean.segment_type = remoteMessage.getData().get("segment_type");
                bean.voice_time = remoteMessage.getData().get("voice_time");
                bean.job_id = remoteMessage.getData().get("job_id");
                bean.job_status = remoteMessage.getData().get("job_status");
                bean.source = remoteMessage.getData().get("source");
                bean.target = remoteMessage.getData().get("target");
                bean.avatar = remoteMessage.getData().get("avatar");
                bean.create_date = remoteMessage.getData().get("create_date");
                bean.user_type = remoteMessage.getData().get("user_type");
                bean.source_id = remoteMessage.getData().get("source_id");
                bean.message_token = remoteMessage.getData().get("message_token");
                bean.job_id = notificationBean.extras.job_id;

                dispatchMessage(bean);

            }else if(notificationBean.extras.type.equals("ooo_new_job")){
                presenter.toNewOneOnOneJobPage();
            }else if(notificationBean.extras.type.equals("ooo_accept_job")){
                // Accept details come from the data map, while job_id is taken from the bean built
                // above.
                OOOAccepteResponseBean bean=new OOOAccepteResponseBean();
                bean.job_id=notificationBean.extras.job_id;
                bean.type=remoteMessage.getData().get("type");
                bean.translator_name=remoteMessage.getData().get("translator_name");
                bean.translator_id=remoteMessage.getData().get("translator_id");
                bean.translatr_avatar=remoteMessage.getData().get("translatr_avatar");
                dispatchEvent(new OOOAcceptEvent(bean));
            }else if(notificationBean.extras.type.equals("is_typing")){
                // Typing events are always posted on the EventBus, even when no activity is
                // listed, so they are lost if nobody is subscribed.
                EventBus.getDefault().post(new TypingEvent<String>(notificationBean.extras.job_id));
            }else if(notificationBean.extras.type.equals("ooo_finish_job")){
                // The float window service is stopped before the finish event is dispatched,
                // whether or not an activity is listed.
                Intent intent=new Intent(getApplicationContext(),FloatWindowService.class);
                stopService(intent);
                dispatchEvent(new OOOFinishEvent(notificationBean.extras.job_id));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes an event either to the UI or to a system notification. With no activities listed, an
     * OOOAcceptEvent or OOOFinishEvent becomes a presenter notification, and any other event type
     * is dropped. With activities listed, the event is posted as is. A null event does nothing.
     */
    private void dispatchEvent(BaseEvent baseEvent){

        if(baseEvent!=null){
            if(ActivityManager.shareInstance().getActivities().size()==0){
                if(baseEvent instanceof OOOAcceptEvent){
                    presenter.toOOOAcceptNotif((OOOAccepteResponseBean) baseEvent.data);
                }else if(baseEvent instanceof OOOFinishEvent){
                    // Finish events carry the job id as their data, so the cast to String matches
                    // how they are built above.
                    presenter.toOOOEndNotif((String) baseEvent.data);
                }

            }else{
                EventBus.getDefault().post(baseEvent);

            }
        }
    }


    /**
     * Same rule as dispatchEvent for chat segments: a notification when no activity is listed,
     * otherwise a MessageEvent on the EventBus.
     */
    private void dispatchMessage(PrirelorTranslateItemBean bean){
        if(ActivityManager.shareInstance().getActivities().size()==0) {
            presenter.toNewOOOMessageNotifi(bean);
        }else{
            EventBus.getDefault().post(new MessageEvent<PrirelorTranslateItemBean>(bean));
        }

    }


    /**
     * 再次上传此推送Token
     */
    private void uploadGoogleToken() {
        GoogleTokenModel model = new GoogleTokenModelImpl();
        SharedPreferences sp = getSharedPreferences("fcm", Context.MODE_PRIVATE);
        // Reads the token that MyFirebaseInstanceIDService stores under the same preference file
        // and key; a missing entry defaults to "".
        String token = sp.getString("token", "");
        // An empty or missing token means nothing has been stored yet, so no upload is made.
        if (token != null && !"".equals(token)) {
            model.saveGoogleToken(token, "login", new TokenSaveCallback(this));
        }
    }


    /**
     * The loading and text callbacks of the view interface do nothing here, because a service
     * shows no UI.
     */
    @Override
    public void dismisAlertLoadingView() {

    }

    @Override
    public void showAlertLoadingView() {

    }

    public void showText(String msg) {

    }

    @Override
    public NotificationBean getNotificationBean() {
        return notificationBean;
    }

    /**
     * The application context is returned, since the service itself has no window for the
     * presenter to use.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }
}
