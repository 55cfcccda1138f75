package com.prirelor.translator.shared;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Store;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the shared-screen tests: a fresh process, accounts on the stand-in server, waiting. */
final class SharedSupport {

    private SharedSupport() {
    }

    /** No user in memory or in the stored preferences, no tracked screens. */
    static void freshProcess() {
        // These are static and outlive a test, so each test clears them itself.
        UserCenter center = UserCenter.defaultUserCenter();
        center.tranlator = null;
        center.customer = null;
        center.realUserType = null;
        UserCenter.userType = UserCenter.UserType.TYPE_TRANSLATOR;
        MyApplication.mIsLogin = false;
        MyApplication.mIsGoMainPage = false;
        // The tracked list may be null. It is cleared in place, not replaced.
        if (ActivityManager.shareInstance().getActivities() != null) {
            ActivityManager.shareInstance().getActivities().clear();
        }
        // Overwritten in the preferences rather than removed.
        save(LangUtils.KEY_SHOW_SWITCH, "");
        save(LangUtils.KEY_USER_TOKEN, "");
    }

    static void save(String key, String value) {
        LangUtils.saveStringSharedPref(RuntimeEnvironment.getApplication(), LangUtils.TYPE_PRIRELOR_USER, key, value);
    }

    static Store store() {
        return AppTestRunner.server().store();
    }

    /** The server's answer ("re") to an action/func sent in process. */
    static JSONObject call(String... keyValues) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Pairs of key and value, e.g. ("func", "login") gives func=login. A later duplicate key
        // wins. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        JSONObject reply = JSON.parseObject(AppTestRunner.server().call(p));
        // Only code "1" counts as success. Anything else throws with the server's msg.
        if (!"1".equals(reply.getString("code"))) {
            throw new IllegalStateException(reply.getString("msg"));
        }
        // A "re" that is not an object gives null, so callers that convert it would throw.
        return reply.get("re") instanceof JSONObject ? reply.getJSONObject("re") : null;
    }

    /** Registers a customer and logs in as the app does after its login screen. */
    static CustomerBean customerLoggedIn(String email, String password) throws Exception {
        call("action", "customer", "func", "register", "email", email, "password", password);
        CustomerBean customer = call("action", "customer", "func", "login", "email", email, "password", password)
                .toJavaObject(CustomerBean.class);
        // The bean takes the password the test used.
        customer.password = password;
        UserCenter.defaultUserCenter().setCustomer(customer);
        // Token and role go into the preferences as well as memory.
        save(LangUtils.KEY_USER_TOKEN, customer.u_token);
        save(LangUtils.KEY_SHOW_SWITCH, "customer");
        MyApplication.mIsLogin = true;
        return customer;
    }

    /** Registers a translator and logs in as the app does after its login screen. */
    static TranslatorBean translatorLoggedIn(String userName, String email, String password) throws Exception {
        call("action", "translator", "func", "register", "reg_username", userName, "reg_email", email, "reg_password", password);
        TranslatorBean translator = call("action", "translator", "func", "login", "user_name", userName, "password", password)
                .toJavaObject(TranslatorBean.class);
        translator.password = password;
        UserCenter.defaultUserCenter().setTranslator(translator);
        save(LangUtils.KEY_USER_TOKEN, translator.u_token);
        save(LangUtils.KEY_SHOW_SWITCH, "translator");
        MyApplication.mIsLogin = true;
        return translator;
    }

    /**
     * The server's records as plain maps: the server's classes (and its fastjson) come from the
     * test's own class loader, not the app's.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Collection<?> records) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : records) {
            list.add((Map<String, Object>) o);
        }
        return list;
    }

    /** The user record on the server with this email or user name. */
    static Map<String, Object> user(String name) {
        synchronized (store()) {
            // If several users match, the first the map yields wins.
            for (Map<String, Object> u : records(((Map<?, ?>) store().users).values())) {
                if (name.equals(u.get("user_email")) || name.equals(u.get("user_name"))) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The message-centre entries on the server, newest first. */
    static List<Map<String, Object>> messages() {
        synchronized (store()) {
            // Copied into a new list while locked. The maps in it are still the store's.
            return records((List<?>) store().messages);
        }
    }

    /** Runs the main looper (time included) until the value is there, at most 30 s (a slow machine): replies come on other threads. */
    static <T> T await(Callable<T> value) throws Exception {
        // Null and FALSE mean not yet. Any other value, TRUE included, is returned. Each round
        // runs 50 ms of looper time and sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 30000;
        T v;
        while ((v = value.call()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return v;
    }

    /**
     * Static, so the spacing also holds across tests. It starts at 0, so the first tap never
     * waits.
     */
    private static long lastTap;

    /** A tap; xUtils drops a click that comes within 300 ms of the one before, as a person's would not. */
    static void tap(android.view.View view) throws InterruptedException {
        // 350 ms leaves a margin over 300. E.g. a tap 100 ms after the last one sleeps 250 ms
        // first.
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** The next screen this activity started. */
    static Intent started(final Activity activity) throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                // Each call takes that intent off the queue, so a second started() waits for a
                // further start.
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** The next screen started from the application context. */
    static Intent startedByApp() throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
    }
}
