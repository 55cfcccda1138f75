/*
 * Checks that push messages become system notifications or reach the open screens, and that push
 * tokens reach the server. Each test logs a user in on the in-process server and delivers a
 * message the way the platform would. That is a RemoteMessage handed to the messaging service, a
 * broadcast to the push receiver, or MessageService's own poll. The test then waits on the
 * notification manager, an EventBus subscriber or the server store. Reads of the server store are
 * synchronized on it because the app's requests change it from other threads.
 */
package com.prirelor.translator.shared;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.event.MessageEvent;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.push.fcm.MyFirebaseMessageService;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.testutil.AppTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** S7: push messages become notifications that open their screen or reach the main screen; tokens reach the server; MessageService polls. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * Each test logs in its own user; freshProcess first clears the previous test's user, token
     * and screens.
     */
    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /**
     * Every notification posted so far, as recorded by Robolectric's shadow of the notification
     * manager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification awaitNotification() throws Exception {
        return SharedSupport.await(new Callable<Notification>() {
            @Override
            public Notification call() {
                // Returning null while nothing is posted makes await keep running the looper; once
                // something is posted, the first one is returned.
                return notifications().isEmpty() ? null : notifications().get(0);
            }
        });
    }

    @Test
    public void fcmJobOfferIsNotifiedAndTappingItOpensTheJob() throws Exception {
        TranslatorBean me = SharedSupport.translatorLoggedIn("pia_s7", "pia@s7.test", "pw-s7");
        String notifiId;
        // The entry is created and its id read in one synchronized block; messages() lists newest
        // first, so index 0 is the entry just added.
        synchronized (SharedSupport.store()) {
            SharedSupport.store().notify(me.user_id, "New job", "A job from English to French");
            notifiId = (String) SharedSupport.messages().get(0).get("id");
        }
        // The gcm.n.title and gcm.n.body keys carry the title and body asserted below; type,
        // job_id and notifi_id are the app's own data fields.
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New job");
        push.putString("gcm.n.body", "A job from English to French");
        push.putString("type", "new_job");
        push.putString("job_id", "7001");
        push.putString("notifi_id", notifiId);
        // create() gives a running service, and onMessageReceived is then called on it directly,
        // as the platform would deliver the message.
        MyFirebaseMessageService fcm = Robolectric.buildService(MyFirebaseMessageService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage(push));

        Notification shown = awaitNotification();
        assertEquals("New job", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A job from English to French", shown.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent stands for tapping the notification; the activity starts from
        // the application, so startedByApp is used instead of started.
        shown.contentIntent.send();
        Intent opened = SharedSupport.startedByApp();
        assertEquals(OrdinaryProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The push's job_id is passed on to the job screen as type_project_id.
        assertEquals("7001", opened.getStringExtra("type_project_id"));
        final String id = notifiId;
        // Opening the notification marks its message-centre entry read; the loop finds the entry
        // by the notifi_id sent in the push and returns false until read is yes.
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, Object> m : SharedSupport.messages()) {
                    if (id.equals(m.get("id"))) {
                        return "yes".equals(m.get("read"));
                    }
                }
                return false;
            }
        });
    }

    /** Catches the chat messages the push receivers hand to the open chat. */
    public static class ChatListener {
        /**
         * volatile because the event can be delivered on a thread other than the test's, which
         * polls this field through await.
         */
        volatile PrirelorTranslateItemBean received;

        @Subscribe
        public void onMessage(MessageEvent<PrirelorTranslateItemBean> event) {
            received = (PrirelorTranslateItemBean) event.data;
        }
    }

    @Test
    public void huaweiTokenIsSavedAndAChatMessageReachesTheChatAndTheMainScreen() throws Exception {
        final CustomerBean me = SharedSupport.customerLoggedIn("hua@s7.test", "pw-s7c");
        Context app = RuntimeEnvironment.getApplication();
        // The registration broadcast is limited to this app's package and carries the device
        // token, which should end up in the server's pushTokens mapped to this user's id.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("device_token", "hw-token-s7"));
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (SharedSupport.store()) {
                    return me.user_id.equals(SharedSupport.store().pushTokens.get("hw-token-s7"));
                }
            }
        });
        // The same token is also kept in the app's preferences under KEY_HUAWEI_TOKEN.
        assertEquals("hw-token-s7", LangUtils.getStringSharedPref(app, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_HUAWEI_TOKEN));

        // the main screen, left for another screen and come back to
        final CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().pause().stop().restart().start().resume().get();
        // Runs the work posted during resume; no hud_root view should exist before a message
        // arrives.
        ShadowLooper.idleMainLooper();
        assertNull(menu.findViewById(R.id.hud_root));
        final ChatListener chat = new ChatListener();
        EventBus.getDefault().register(chat);
        // The default EventBus outlives the test, so finally unregisters the listener even when an
        // await times out.
        try {
            // The payload travels as UTF-8 bytes in the msg_data extra.
            String msg = "{\"type\":\"msg_segment\",\"job_id\":\"8002\",\"content\":\"Hello there\"}";
            app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("msg_data", msg.getBytes(StandardCharsets.UTF_8)));
            PrirelorTranslateItemBean item = SharedSupport.await(new Callable<PrirelorTranslateItemBean>() {
                @Override
                public PrirelorTranslateItemBean call() {
                    return chat.received;
                }
            });
            assertEquals("8002", item.job_id);
            assertEquals("Hello there", item.content);
            // The same message must also make the resumed menu show its hud_root view.
            SharedSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return menu.findViewById(R.id.hud_root) != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(chat);
        }
    }

    @Test
    public void messageServiceRegistersItsTokenAndPollsForNotifications() throws Exception {
        final CustomerBean me = SharedSupport.customerLoggedIn("pol@s7.test", "pw-s7p");
        synchronized (SharedSupport.store()) {
            SharedSupport.store().notify(me.user_id, "Order finished", "Your translation is ready");
        }
        // startCommand(0, 1) delivers one start with no flags and start id 1.
        Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // The service registers the token stored under KEY_PRIRELOR_TOKEN; the wait below passes
        // once the server maps it to this user.
        final String token = LangUtils.getStringSharedPref(RuntimeEnvironment.getApplication(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_PRIRELOR_TOKEN);
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (SharedSupport.store()) {
                    return me.user_id.equals(SharedSupport.store().pushTokens.get(token));
                }
            }
        });
        // Moves the main looper's clock 31 seconds ahead, so work the service posted with a delay
        // of up to that long comes due.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);

        Notification shown = awaitNotification();
        assertEquals("Order finished", shown.extras.getString(Notification.EXTRA_TITLE));
        // The one stored message gives exactly one notification.
        assertEquals(1, notifications().size());
    }
}
