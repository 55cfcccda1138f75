/*
 * Posts system notifications for push messages and routes their taps through a single shared
 * instance. showNotify stores the three beans in fields, createClickIntent copies them into a
 * broadcast for PrirelorClickNotificationReceiver, and that receiver later calls dealAppInnerClick
 * or startApp. dealAppInnerClick marks the notification as opened and then, based on extras.type,
 * either opens a page through NotifyUtils or posts an EventBus event. Because the fields are
 * overwritten on every showNotify and dealAppInnerClick call, they always hold the beans of the
 * latest call. startMain and startApp launch the menu or splash activity and copy notification
 * extras into it.
 */
package com.prirelor.translator.push.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.SpashActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.NotifyUtil;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.BaseEvent;
import com.prirelor.translator.event.BookEvent;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.event.OOOAcceptEvent;
import com.prirelor.translator.event.OOOFinishEvent;
import com.prirelor.translator.event.TypingEvent;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.view.ITransNotificationView;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.facebook.FacebookSdk;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PrirelorNotification implements ITransNotificationView {

    public static final String NOTIFICATION_BEAN="notify_bean";
    public static final String NOTIFICATION_FROM  = "from";
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_TRANS_ITEM_BEAN="trans_item_bean";
    public static final String NOTIFICATION_OOO_ACCEPT_BEAN="ooo_accept_bean";
    public static final String NOTIFICATION_BROADCAST = "com.prirelor.translator.notification.clicknotification";

    /**
     * Created eagerly when the class loads, so getInstance only returns it and never builds a
     * second instance.
     */
    private static PrirelorNotification sharedInstance = new PrirelorNotification();

    public static synchronized PrirelorNotification getInstance() {
        return sharedInstance;
    }

    /**
     * Holds the bean from the latest showNotify or dealAppInnerClick call; the NotifyUtils built
     * in dealAppInnerClick gets this instance, which exposes the field through
     * getNotificationBean.
     */
    private NotificationBean notificationBean;
    private NotifyUtils notifyUtils;
    private PrirelorTranslateItemBean translateItemBean;
    private OOOAccepteResponseBean oooAcceptBean;

    public void showNotify(Context context, NotificationBean bean, PrirelorTranslateItemBean transItemBean,OOOAccepteResponseBean oooBean) {

        notificationBean = bean;
        translateItemBean = transItemBean;
        oooAcceptBean = oooBean;

        // A chat message ("msg_segment") posts no notification while any activity is shown or the
        // app has not exited; every other type, and every msg_segment that arrives after exit with
        // no activities, goes to the else branch.
        if (notificationBean!=null && notificationBean.extras!=null
                && !StringUtils.isEmpty(notificationBean.extras.type)
                && "msg_segment".equals(notificationBean.extras.type)
                &&(ActivityManager.shareInstance().getActivities().size()!=0 || !MyApplication.getInstance().isExit())){

        }else {

            // Must run after the fields are assigned above, because createClickIntent reads them
            // rather than the parameters.
            Intent broadcastIntent = createClickIntent();
            // Addressed to this app, so the receiver declared in the manifest gets it (an implicit
            // broadcast does not reach manifest receivers from Android 8 on).
            broadcastIntent.setPackage(context.getPackageName());

            // The id falls in 100..10099 (nextInt 0 gives 100, 9999 gives 10099); if two
            // notifications draw the same id, the later one replaces the earlier one, and with
            // FLAG_UPDATE_CURRENT its PendingIntent extras replace the earlier extras too.
            int notiid = new Random().nextInt(10000) + 100;

            // The notification id is used as the request code, so each notification keeps its own
            // PendingIntent and extras.
            PendingIntent  versionPendingIntent = PendingIntent.getBroadcast(context, notiid, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The bean's alert, title and content go to NotifyUtil as the content, ticker and
            // title arguments respectively.
            String contentStr = bean.alert;
            String tickerStr = bean.title;
            String titleString = bean.content;

            NotifyUtil notify_recommend = new NotifyUtil( context, notiid);
            notify_recommend.notify_normail_moreline(versionPendingIntent,
                    R.drawable.ic_big1, contentStr, tickerStr,
                    titleString, true, true, false);
        }
    }

    /**
     * The extras written here match the keys read back in PrirelorClickNotificationReceiver and in
     * startMain's no-Bundle branch.
     */
    private Intent createClickIntent() {
        // The action is the one the receiver compares against, and "from" is set to NOTIFICATION
        // so the receiver takes its in-app branch.
        Intent broadcastIntent = new Intent(NOTIFICATION_BROADCAST);
        broadcastIntent.putExtra(NOTIFICATION_FROM,NOTIFICATION);
        broadcastIntent.putExtra(NOTIFICATION_BEAN,notificationBean);
        broadcastIntent.putExtra(NOTIFICATION_TRANS_ITEM_BEAN,translateItemBean);
        broadcastIntent.putExtra(NOTIFICATION_OOO_ACCEPT_BEAN,oooAcceptBean);
        return broadcastIntent;
    }
    /**
     * 启动app主页面
     *
     * @param intent
     */
    public void startMain(Intent intent) {
        // If the application context is null, nothing is started.
        Context mContext = MyApplication.getInstance().getContext();
        if (mContext!=null) {
            // Only the exact stored value "translator" opens the translator menu; any other value,
            // including a missing preference, opens the customer menu.
            String cusType = LangUtils.getStringSharedPref(mContext, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH);
            Intent intent2 = new Intent();
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if ("translator".equals(cusType)){
                intent2.setClass(mContext, TranslatorMenuActivityNew.class);
            }else {
                intent2.setClass(mContext, CustomerMenuActivity.class);
            }

            // A null intent opens the chosen menu with no notification extras at all.
            if (intent!=null){
                NotificationBean bean=null;
                PrirelorTranslateItemBean item = null;
                OOOAccepteResponseBean bookBean = null;
                String fromStr = "";

                Bundle extra = intent.getExtras();
                // When the launching intent has extras but no notification bean, the notification is
                // rebuilt only from the job_id, type, isNotif, notifi_id and order_id strings. In that
                // case "from", the item bean and the booking bean are sent on as empty string or null.
                if (extra!=null && !intent.hasExtra(NOTIFICATION_BEAN)){
                    String jobId = extra.getString("job_id");
                    String type = extra.getString("type");
                    String isNotif = extra.getString("isNotif");
                    String notifi_id = extra.getString("notifi_id");
                    String order_id = extra.getString("order_id");
                    bean = new NotificationBean();
                    bean.extras = new NotificationExtras();
                    bean.extras.job_id = jobId;
                    bean.extras.type = type;
                    bean.extras.isNotif = isNotif;
                    bean.extras.notifi_id = notifi_id;
                    bean.extras.order_id = order_id;
                    Logger.e("-------jobId: " + jobId + "-------jobType: " + type + "-----isNotif: " + isNotif);
                }else {
                    // This branch also covers an intent with no extras at all; every get here then
                    // returns null, so all four extras are put as null.
                    fromStr = intent.getStringExtra(NOTIFICATION_FROM);
                    bean = (NotificationBean) intent.getSerializableExtra(NOTIFICATION_BEAN);
                    item = intent.getParcelableExtra(NOTIFICATION_TRANS_ITEM_BEAN);
                    bookBean = (OOOAccepteResponseBean) intent.getSerializableExtra(NOTIFICATION_OOO_ACCEPT_BEAN);
                }
                intent2.putExtra(NOTIFICATION_FROM, fromStr);
                intent2.putExtra(NOTIFICATION_BEAN, bean);
                intent2.putExtra(NOTIFICATION_TRANS_ITEM_BEAN, item);
                intent2.putExtra(NOTIFICATION_OOO_ACCEPT_BEAN, bookBean);
            }
            mContext.startActivity(intent2);
        }
    }

    /**
     * 启动app入口
     *
     * @param intent
     */
    public void startApp(Intent intent) {
        // Always opens the splash screen; only the "from" extra is forwarded, so the three beans
        // from the notification are not passed on.
        Context mContext = MyApplication.getInstance().getContext();
        Intent intent2 = new Intent(mContext, SpashActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent!=null){//启动Activity 的时候加上“from”字段,用以标识Activity 启动的方式
            String fromStr = intent.getStringExtra(NOTIFICATION_FROM);
            intent2.putExtra(NOTIFICATION_FROM, fromStr);
        }
        mContext.startActivity(intent2);
    }
    /**
     * 根据通知类型进行相应的操作
     */
    public void dealAppInnerClick(NotificationBean bean, PrirelorTranslateItemBean transItemBean,OOOAccepteResponseBean oooBean) {
        // A null bean does nothing; a non-null bean must have non-null extras, since extras.type
        // is read right away.
        if (bean != null ) {
            Logger.e("startpush------dealAppInnerClick---type: " + bean.extras.type);
            notificationBean = bean;
            // A new NotifyUtils is built on each tap and bound to this instance, after
            // notificationBean has been replaced with the tapped bean.
            notifyUtils = new NotifyUtils(this);

            //更新通知消息的打开状态
            markNotificationOpened(notificationBean);

            // Types match exactly and in this order; an unknown type, or
            // "live_interpretation_finish_job", leads to no navigation, and the tap only marks the
            // notification opened.
            if ("new_job".equals(bean.extras.type)) {
                notifyUtils.toNewJobDetailPage();
            } else if ("review_new_job".equals(bean.extras.type)) {
                notifyUtils.toNewReviewJobPage();
            } else if ("prirelor_translate_rate_not_page".equals(bean.extras.type)) {
                notifyUtils.toTranslatorMenuPage();
            } else if ("trans_wait_job_ready".equals(bean.extras.type)) {//JOB已经准备完毕
                notifyUtils.toWaitJobAreadyFinished();
            } else if ("msg_segment".equals(bean.extras.type)) {
                handleMessageSegment(transItemBean);
            } else if ("ooo_new_job".equals(bean.extras.type)) {
                notifyUtils.toNewOneOnOneJobPage();
            } else if ("ooo_accept_job".equals(bean.extras.type)){
                dispatchEvent(new OOOAcceptEvent(oooBean));
            }else if ("is_typing".equals(bean.extras.type)){
                // Unlike the accept and finish events, the typing event is posted at once, with no
                // check for shown activities.
                EventBus.getDefault().post(new TypingEvent(bean.extras.job_id));
            }else if ("ooo_finish_job".equals(bean.extras.type)){
                dispatchEvent(new OOOFinishEvent(bean.extras.job_id));
            }else if ("live_interpretation_new_job".equals(bean.extras.type)) {
                notifyUtils.toNewLiveInterpretationPage();
            }else if ("live_interpretation_finish_job".equals(bean.extras.type)){

            }else if ("book_new_job".equals(bean.extras.type)
                    ||"customer_book_detail".equals(bean.extras.type)
                    ||"translator_book_detail".equals(bean.extras.type)) {//新的预定JOB，OR查看预定JOB详情
                notifyUtils.toNewBookJobPage();
            } else if ("book_finish_job".equals(bean.extras.type)) {//完成预定JOB
                notifyUtils.toBookFinishJob();
            }else if ("book_accept_job".equals(bean.extras.type)){
                notifyUtils.toCustomerMenuPage();
            }else if ("book_start_job_by_translator".equals(bean.extras.type)){//开始项目
                notifyUtils.toCustomerMenuPage();
            }else if ("book_will_start_job_to_cus".equals(bean.extras.type)
                    || "book_will_start_job_to_trans".equals(bean.extras.type)
                    || "book_trans_location_deviate_to_cus".equals(bean.extras.type)
                    || "book_cus_location_deviate_to_trans".equals(bean.extras.type)
                    || "book_on_the_way_job_by_customer".equals(bean.extras.type)
                    || "book_on_the_way_job_by_translator".equals(bean.extras.type)
                    || "book_start_job_by_sys_to_translator".equals(bean.extras.type)
                    || "book_start_job_by_sys_to_customer".equals(bean.extras.type)
                    || "translator_book_ongoing".equals(bean.extras.type)
                    || "customer_book_ongoing".equals(bean.extras.type)){//进入进行中页面
                notifyUtils.toBookInProgressPage();
            }else if ("tmp_alert".equals(bean.extras.type)) {//进入预定页面
                notifyUtils.toBookPage();
            }else if ("book_to_talk".equals(bean.extras.type)){
                notifyUtils.toTakTranslatePage();
            } else if ("customer_default_detail".equals(bean.extras.type)){
                notifyUtils.toCustomerOrderPage();
            } else if ("book_end_job_by_trans_to_cus".equals(bean.extras.type)
                    || "book_end_job_by_cus_to_trans".equals(bean.extras.type)
                    || "book_cancel_job_by_trans_to_cus".equals(bean.extras.type)
                    || "book_cancel_job_by_cus_to_trans".equals(bean.extras.type)){
                // Booking end and cancel notices are only posted as events while the app is
                // running; otherwise the tap does nothing beyond marking it opened.
                if (ActivityManager.shareInstance().getActivities().size()!=0 || !MyApplication.getInstance().isExit()){//app仍在运行
                    EventBus.getDefault().post(new BookEvent(bean.extras));
                }
            }
        }
    }

    /**
     *处理聊天消息，app处于前台进行发送event， app处于后台，唤起app
     * @param transItemBean
     */
    private void handleMessageSegment(PrirelorTranslateItemBean transItemBean){
        // A null item is ignored; with no activity shown the item goes to NotifyUtils, otherwise a
        // MessageEvent is posted for the open screens.
        if (transItemBean!=null){
            if (ActivityManager.shareInstance().getActivities().size() == 0) {//未展示任何Activity
                notifyUtils.toNewOOOMessageNotifi(transItemBean);
            } else {
                EventBus.getDefault().post(new MessageEvent(transItemBean));
            }
        }
    }
    private void dispatchEvent(BaseEvent event){
        if (event!=null){
            // The floating window service is stopped for every non-null event, before the choice
            // between notifying and posting.
            FacebookSdk.getApplicationContext().stopService(new Intent(FacebookSdk.getApplicationContext(),FloatWindowService.class));
            // With no activity shown, only OOOAcceptEvent and OOOFinishEvent are handled, reading
            // their data as the accept bean and the job id respectively; any other event type is
            // dropped.
            if (ActivityManager.shareInstance().getActivities().size() == 0) {//未展示任何Activity
            //app没有活动
                if (event instanceof OOOAcceptEvent){
                    notifyUtils.toOOOAcceptNotif((OOOAccepteResponseBean) event.data);
                }else if (event instanceof OOOFinishEvent){
                    notifyUtils.toOOOEndNotif((String) event.data);
                }
            }else{
                //app里面有活动
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public Context getContext() {
        // The view context is the application's context, not an activity's.
        return MyApplication.getInstance().getContext();
    }

    /**
     * No loading view is shown for notification work.
     */
    @Override
    public void showAlertLoadingView() {

    }

    @Override
    public void dismisAlertLoadingView() {

    }

    @Override
    public NotificationBean getNotificationBean() {
        // Returns the bean stored by the latest showNotify or dealAppInnerClick call, or null
        // before either has run.
        return notificationBean;
    }
    /**
     * 标记系统通知的打开
     * @param bean
     */
    private void markNotificationOpened(NotificationBean bean){
        if (bean!=null && bean.extras!=null){
            // Both callbacks are empty, so a failed request is neither retried nor reported;
            // notifi_id is sent as is, even when it is null.
            new AppModelImpl().setNotificationIsOpen(bean.extras.notifi_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object result) {

                }
                @Override
                public void onLoadFailed(String message) {

                }
            });
        }
    }
}
