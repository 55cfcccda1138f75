package com.prirelor.translator.translator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seeds the stand-in server through its own handlers and signs a translator in, for the translator jobs' tests. */
final class Fixtures {

    /**
     * With the nanoTime suffix, keeps names distinct within a run and across runs.
     */
    private static int seq = 0;

    private Fixtures() {
    }

    /** One action/func answered by the stand-in server; returns its "re" (a JSONObject, or null for text). */
    static JSONObject call(String action, String func, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("action", action);
        p.put("func", func);
        // kv holds key, value pairs; an odd count throws on its last key.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        JSONObject o = JSON.parseObject(AppTestRunner.server().call(p));
        // Code "1" is success; otherwise the failure message carries the whole reply.
        assertEquals(action + "/" + func + ": " + o, "1", o.getString("code"));
        Object re = o.get("re");
        // A reply whose "re" is text or an array gives null.
        return re instanceof JSONObject ? (JSONObject) re : null;
    }

    static String unique(String name) {
        // e.g. seq 3 and nanoTime ending 41234 give "tr3_41234".
        return name + (++seq) + "_" + System.nanoTime() % 100000;
    }

    static JSONObject customer() throws Exception {
        return call("customer", "register", "email", unique("cus") + "@example.com", "password", "secret1");
    }

    /** A registered translator with the language pair source > target. */
    static JSONObject translator(String source, String target) throws Exception {
        String name = unique("tr");
        return call("translator", "register", "reg_username", name, "reg_email", name + "@example.com", "reg_password", "secret1",
                "language_pair_str", source + "," + target + ",3", "reg_industry", "1", "translator_type", "1");
    }

    /** Signs the translator in as the app does after a login: the user, the role and the token. */
    static TranslatorBean signIn(JSONObject translator) {
        Context ctx = RuntimeEnvironment.getApplication();
        TranslatorBean bean = JSON.parseObject(translator.toJSONString(), TranslatorBean.class);
        UserCenter.userType = UserCenter.UserType.TYPE_TRANSLATOR;
        UserCenter.defaultUserCenter(ctx).setTranslator(bean);
        LangUtils.saveStringSharedPref(ctx, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, "translator");
        // The token is saved so the app's requests carry it, as after a real login.
        LangUtils.saveStringSharedPref(ctx, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN, bean.u_token);
        return bean;
    }

    /**
     * A record of the stand-in server (a job) as a plain Map: the server's classes live outside the
     * Robolectric sandbox, so its fastjson types are not the test's.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> job(String id) {
        // The map is the server's own record: the test's changes reach the server, and the
        // server's show here.
        return (Map<String, Object>) ((Map) AppTestRunner.server().store().jobs).get(id);
    }

    /** The job's workbench segments, as plain Maps. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> segments(String jobId) {
        return (List<Map<String, Object>>) ((Map) AppTestRunner.server().store().segments).get(jobId);
    }

    /** A customer's open job of the given kind, its text cut into segments. */
    static Map<String, Object> job(JSONObject customer, String type, String source, String target, String text) throws Exception {
        JSONObject j = call("order", "content_create_order", "user_id", customer.getString("user_id"), "source", source, "target", target,
                "content", URLEncoder.encode(text, "UTF-8"));
        Map<String, Object> rec = job(j.getString("id"));
        // Locked because the server's handlers change the store from other threads.
        synchronized (AppTestRunner.server().store()) {
            rec.put("order_type_new", type);
            // A booking starts a day ahead.
            if (type.equals("book")) rec.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400)); // not begun
            // Counts set to the total and price fixed at 20.00, so lists and details show full
            // figures.
            rec.put("single_words_num", rec.get("total_words_num"));
            rec.put("need_translate_words_num", rec.get("total_words_num"));
            rec.put("total_price", "20.00");
        }
        return rec;
    }

    /** The next screen of the given class that the activity started, skipping others it started meanwhile (or null). */
    static Intent started(Activity activity, Class<?> cls) {
        // Drains the started intents until a match; the non-matching ones skipped here are gone.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity())
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** A small PNG image's bytes. */
    static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // An 8x8 blank bitmap; PNG is lossless, so the quality of 100 has no effect.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks a view; xUtils' @Event handlers drop a click that follows another one within 300 ms, so it waits first. */
    static void click(View view) throws InterruptedException {
        // 350 ms clears the 300 ms window after any earlier click.
        Thread.sleep(350);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock along with real time, until the condition holds (the replies come on OkHttp threads), at most 30 s (a loaded machine). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // Up to 1500 passes of 20 ms: 30 s of sleep, the looper clock advanced 20 ms each time.
        for (int i = 0; i < 1500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last idle runs whatever is due, then the final check gives the timeout message.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }
}
