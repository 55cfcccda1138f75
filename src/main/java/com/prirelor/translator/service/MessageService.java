/*
 * Runs the app's own push channel as a sticky service. Each start reads the stored token from
 * shared preferences, or stores a new random UUID, registers the token with the server while a
 * customer or translator is logged in, and starts the poll loop. The poll runs on a main-thread
 * handler every 30 seconds, asks the server for the messages under the token while someone is
 * logged in, and turns each message not shown before into a system notification. The shownIds set
 * lives only in memory, so it starts empty whenever the service is created again.
 */
package com.prirelor.translator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.MessageBean;
import com.prirelor.translator.mvp.bean.MessageBeanList;
import com.prirelor.translator.mvp.bean.NotificationBean;
import com.prirelor.translator.mvp.bean.NotificationExtras;
import com.prirelor.translator.mvp.model.FCMModelImpl;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.push.utils.PrirelorNotification;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * The app's own push channel, used where FCM and Huawei push are not: it registers a Prirelor token
 * with the server and, while a user is logged in, polls the server for the notifications waiting
 * under that token and shows each one once.
 */
public class MessageService extends Service {
    /** Set by whoever finds Huawei push without a token, so the Prirelor token is used instead. */
    public static boolean mIsHuaweiPushUnavailable = false;
    /**
     * 30 * 1000 ms, that is 30 seconds between polls.
     */
    private static final long POLL_INTERVAL = 30 * 1000;

    /**
     * Bound to the main looper, so poll and showMessages both run on the main thread and shownIds
     * is only ever touched from that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> shownIds = new HashSet<>();
    private String token;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Removing pending posts first keeps a single poll scheduled, even when onStartCommand
            // posts poll again while a delayed one is waiting.
            handler.removeCallbacks(poll);
            // Logged-out users are not polled, but the loop still reschedules below, so polling
            // resumes after a login without restarting the service.
            if (UserCenter.defaultUserCenter().getCustomer() != null || UserCenter.defaultUserCenter().getTranslator() != null) {
                new FCMModelImpl().loadFcmNotificationData(token, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        // Posting to the handler keeps showMessages, and with it shownIds, on the
                        // main thread whatever thread the model calls back on.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessages((MessageBeanList) data);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(String msg) {
                        Logger.e("MessageService-----poll failed: " + msg);
                    }
                });
            }
            // Rescheduled on every run, so a failed request only loses one round.
            handler.postDelayed(poll, POLL_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every start registers the token again, so it is tied to whoever is logged in now, and polls
     * at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The token persists across starts; a new UUID is made and saved only when none is stored.
        token = LangUtils.getStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_PRIRELOR_TOKEN);
        if (StringUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            LangUtils.saveStringSharedPref(this, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_PRIRELOR_TOKEN, token);
        }
        if (UserCenter.defaultUserCenter().getCustomer() != null || UserCenter.defaultUserCenter().getTranslator() != null) {
            // Registration runs on each start while someone is logged in; a failure is ignored and
            // polling starts anyway.
            new GoogleTokenModelImpl().saveGoogleToken(token, "login", new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(Object data) {
                    Logger.e("MessageService-----token saved");
                }

                @Override
                public void onLoadFailed(String msg) {
                }
            });
        }
        handler.post(poll);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again; the intent is never read here, so a null one changes nothing.
        return START_STICKY;
    }

    private void showMessages(MessageBeanList messages) {
        if (messages == null || messages.list == null) {
            return;
        }
        for (MessageBean message : messages.list) {
            // add returns false for an id already in the set, so a message the server keeps
            // returning is shown once per service lifetime; all messages with a null id share a
            // single entry.
            if (message == null || !shownIds.add(message.id)) {
                continue;
            }
            NotificationBean bean = new NotificationBean();
            // The title fills both the title and the alert text of the notification.
            bean.title = message.title;
            bean.alert = message.title;
            bean.content = message.content;
            bean.extras = new NotificationExtras();
            bean.extras.notifi_id = message.id;
            PrirelorNotification.getInstance().showNotify(getApplicationContext(), bean, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the loop; without this the handler would keep running polls after the service is
        // destroyed.
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}
