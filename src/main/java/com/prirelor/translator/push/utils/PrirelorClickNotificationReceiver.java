/*
 * Handles taps on the notifications that PrirelorNotification posts, arriving as a broadcast whose
 * extras carry the notification bean, the chat item bean and the one-on-one accept bean. If there
 * is no application instance, or the application reports that it has exited, the app is relaunched
 * through startApp with the same intent. Otherwise the beans go to dealAppInnerClick, which picks
 * the page or event for the notification type.
 */
package com.prirelor.translator.push.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;

import org.kymjs.kjframe.utils.StringUtils;

public class PrirelorClickNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only broadcasts built by PrirelorNotification's click intent carry this action; any other
        // intent, or a null one, is ignored.
        if (intent != null && PrirelorNotification.NOTIFICATION_BROADCAST.equals(intent.getAction())){
            String from  = intent.getStringExtra(PrirelorNotification.NOTIFICATION_FROM);
            // Each of these three extras is null when the intent does not carry it, and is passed
            // on unchecked.
            NotificationBean notificationBean  = (NotificationBean)intent.getSerializableExtra(PrirelorNotification.NOTIFICATION_BEAN);
            PrirelorTranslateItemBean transItemBean = intent.getParcelableExtra(PrirelorNotification.NOTIFICATION_TRANS_ITEM_BEAN);
            OOOAccepteResponseBean oooBean = (OOOAccepteResponseBean)intent.getSerializableExtra(PrirelorNotification.NOTIFICATION_OOO_ACCEPT_BEAN);

            if (MyApplication.getInstance() == null) {
                PrirelorNotification.getInstance().startApp(intent);
            }else {
                boolean isAppExit = MyApplication.getInstance().isExit();//判断app是否已退出
                Logger.e("-------from: " + from + "------isExit: " + isAppExit);
                if (!isAppExit){//app未退出
                    // While the app is running, only intents whose "from" extra equals
                    // NOTIFICATION are handled; any other value, or a missing one, does nothing.
                    if (!StringUtils.isEmpty(from) && PrirelorNotification.NOTIFICATION.equals(from)){
                        PrirelorNotification.getInstance().dealAppInnerClick(notificationBean, transItemBean, oooBean);
                    }
                }else {//app已退出，重新启动
                    PrirelorNotification.getInstance().startApp(intent);
                }
            }
        }
    }

}
