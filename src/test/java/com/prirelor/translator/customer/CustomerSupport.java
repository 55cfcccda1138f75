package com.prirelor.translator.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.prirelor.translator.activity.SelectCountryActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.mvp.bean.CountryCodeBean;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the customer job tests: a fresh process, a logged-in customer, waiting, dialogs. */
final class CustomerSupport {

    private CustomerSupport() {
    }

    /**
     * Resets the statics that survive between tests in one JVM: users, user type, login flags and
     * the activity stack. It clears the stack only when the manager has a list.
     */
    static void freshProcess() {
        UserCenter center = UserCenter.defaultUserCenter();
        center.tranlator = null;
        center.customer = null;
        UserCenter.userType = UserCenter.UserType.TYPE_CUSTOMER;
        MyApplication.mIsLogin = false;
        MyApplication.mIsGoMainPage = true;
        if (ActivityManager.shareInstance().getActivities() != null) {
            ActivityManager.shareInstance().getActivities().clear();
        }
    }

    /** Calls the stand-in server directly (set-up the app does not do itself, e.g. the translator's side). */
    static String call(String... kv) throws Exception {
        // Takes key/value pairs in order, e.g. call("action", "order", "func", "create") sends
        // {action=order, func=create}. An odd count throws on the missing value, and a repeated
        // key keeps its last value.
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return AppTestRunner.server().call(p);
    }

    /** Registers a customer on the server and logs in through the app's model, as LoginPersenter does. */
    static CustomerBean loggedInCustomer(String email) throws Exception {
        // Starts from a logged-out process, so a customer from an earlier test cannot leak into
        // this one.
        freshProcess();
        call("action", "customer", "func", "register", "email", email, "password", "secret");
        final AtomicReference<Object> result = new AtomicReference<>();
        new CustomerModelImpl().login(email, "secret", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object o) {
                result.set(o);
            }

            @Override
            public void onLoadFailed(String msg) {
                result.set(msg);
            }
        });
        // The listener stores either the bean or the failure message. If login fails, the message
        // reaches the cast below and the test fails with a ClassCastException.
        Object o = await(new Callable<Object>() {
            @Override
            public Object call() {
                return result.get();
            }
        });
        CustomerBean bean = (CustomerBean) o;
        // Stores the password in encrypted form on the bean before it is saved as the current
        // customer.
        bean.password = TWStringUtils.getEntryptStr("secret");
        MyApplication.mIsLogin = true;
        UserCenter.defaultUserCenter(RuntimeEnvironment.getApplication()).setCustomer(bean);
        // Saves the token and the "customer" switch to shared preferences, where screens read the
        // session.
        LangUtils.saveStringSharedPref(RuntimeEnvironment.getApplication(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN, bean.u_token);
        LangUtils.saveStringSharedPref(RuntimeEnvironment.getApplication(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, "customer");
        return bean;
    }

    /**
     * The server record (kept as a map: the server's classes live outside the test sandbox) whose
     * field has the value, or null.
     */
    static Map<?, ?> record(Map<String, ?> records, String field, String value) {
        // Returns the first match in the map's iteration order. value must not be null, and every
        // record must be a map.
        for (Object r : records.values()) {
            if (value.equals(((Map<?, ?>) r).get(field))) {
                return (Map<?, ?>) r;
            }
        }
        return null;
    }

    /** Registers a translator on the server; returns its user id. */
    static String translator(String userName) throws Exception {
        call("action", "translator", "func", "register", "reg_username", userName,
                "reg_email", userName + "@translators.test", "reg_password", "secret");
        // Throws a NullPointerException if registration left no user with that name.
        return (String) record(AppTestRunner.server().store().users, "user_name", userName).get("user_id");
    }

    /** Taps a row that opens a picker and answers it as the picker would. */
    static void choose(Activity activity, int row, Class<?> picker, Intent answer) throws Exception {
        click(activity.findViewById(row));
        Intent asked = started(activity);
        org.junit.Assert.assertEquals(picker.getName(), asked.getComponent().getClassName());
        // Delivers the answer as a RESULT_OK reply to the very intent the row started.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** The answer of the language picker. */
    static Intent languages(String... names) {
        return new Intent().putStringArrayListExtra("languagesList", new java.util.ArrayList<>(java.util.Arrays.asList(names)));
    }

    /** Adds a card on the server and makes it the customer's payment type (as CreateCardInfoActivity does). */
    static void addCard(CustomerBean me) throws Exception {
        // Saves the card on the server, then sets payment_type on the bean only; the bean is not
        // re-read from the server.
        call("action", "customer", "func", "save_credit_card", "customer_id", me.user_id,
                "card_number", "4111111111111111", "month", "03", "year", "29", "cvv", "123", "hold_name", "Card");
        me.payment_type = "credit_card";
    }

    /**
     * Answers the phone check the caller started: a country, the number, the code the server sent
     * (first left empty, which the server refuses); the result goes back to the caller.
     */
    static void verifyPhone(Activity caller, Intent asked, String number) throws Exception {
        org.junit.Assert.assertEquals(VerifyPhoneActivity.class.getName(), asked.getComponent().getClassName());
        final VerifyPhoneActivity verify = build(VerifyPhoneActivity.class, asked);
        CountryCodeBean country = new CountryCodeBean();
        country.code = "1";
        country.sname = "US";
        choose(verify, R.id.tv_verify_phone_country, SelectCountryActivity.class, new Intent().putExtra("country", country));
        ((EditText) verify.findViewById(R.id.et_verify_phone_number)).setText(number);
        click(verify.findViewById(R.id.btn_verify_phone_send));
        // The server keys the sent code by country code plus number, e.g. number "5550100" gives
        // "sms:15550100".
        final String key = "sms:1" + number;
        Map<?, ?> sms = await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return AppTestRunner.server().store().positions.get(key);
            }
        });
        // The first Done goes with the code box still empty and must be refused before the real
        // code is typed.
        click(verify.findViewById(R.id.btn_verify_phone_done));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Wrong verification code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) verify.findViewById(R.id.et_verify_phone_code)).setText((String) sms.get("code"));
        click(verify.findViewById(R.id.btn_verify_phone_done));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.isFinishing();
            }
        });
        // Passes the verify screen's own result code and data to the caller, as if it had
        // returned.
        shadowOf(caller).receiveResult(asked, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
    }

    /**
     * A document order placed on the server (the app's calls of the order steps: upload text, set
     * the target language, create), paid when the customer has a card and charges succeed. Returns its order id.
     */
    @SuppressWarnings("unchecked")
    static String documentOrder(CustomerBean me, String name, String text) throws Exception {
        // upload_text returns the cart id (sid). The languages and name are then written straight
        // into the server's cart option map, in place of step 2's updates.
        String sid = JSON.parseObject(call("action", "cart", "func", "upload_text", "upload_text_value", text))
                .getJSONObject("re").getString("sid");
        Map<String, Object> option = (Map<String, Object>) ((Map<?, ?>) AppTestRunner.server().store().carts.get(sid)).get("option");
        option.put("select_source_lang", "en");
        option.put("target_lang", "fr");
        option.put("project_name", name);
        // Returns the payment_id from the reply, which the callers use as the order id.
        return JSON.parseObject(call("action", "order", "func", "create", "sid", sid, "uid", me.user_id, "payment_type", "credit"))
                .getJSONObject("re").getString("payment_id");
    }

    /**
     * Runs the main looper until the value is there (network replies arrive on other threads), at
     * most 5 s.
     */
    static <T> T await(Callable<T> value) throws Exception {
        return await(value, 5000);
    }

    /** As await, for screens that poll the server themselves (every 5 s): at most the given ms. */
    static <T> T await(Callable<T> value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        T v;
        // Only null and Boolean.FALSE count as "not yet". Any other value, even an empty string,
        // ends the wait. The value is always polled at least once, and the wait may run about 40
        // ms past the limit.
        while ((v = value.call()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // the looper's clock moves on with the wait, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Real time has to pass as well, for replies handled on other threads.
            Thread.sleep(20);
        }
        return v;
    }

    /**
     * Taps a view. xUtils drops @Event clicks that come within 300 ms of the previous one, so a
     * test taps no faster than a person.
     */
    static void click(View view) throws InterruptedException {
        // Waits longer than the 300 ms window. Running the looper before the tap lets posted work
        // from the last action finish first.
        Thread.sleep(350);
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    /** Starts an activity (with an intent, or none) and runs it to the resumed state. */
    static <A extends Activity> A build(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the activity started. */
    static Intent started(final Activity activity) throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /**
     * A shown view of an alert over the activity (the alert views add themselves to the window;
     * hidden alerts may hold views with the same id).
     */
    static View inWindow(final Activity activity, final int id) throws Exception {
        return await(new Callable<View>() {
            @Override
            public View call() {
                // Returns null until a matching view is shown, so the wait goes on until the alert
                // appears.
                return shown(activity.getWindow().getDecorView(), id);
            }
        });
    }

    /** A shown view over the activity whose text is the given one (a dialog's button). */
    static View withText(final Activity activity, final String text) throws Exception {
        return await(new Callable<View>() {
            @Override
            public View call() {
                return shownText(activity.getWindow().getDecorView(), text);
            }
        });
    }

    private static View shownText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Searches children from last to first, so the view drawn on top (the alert added
            // last) is found before hidden views with the same text.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown list (e.g. a DialogPlus choice list) with the given number of data rows, or null. */
    static android.widget.ListView shownList(View view, int rows) {
        if (view instanceof android.widget.ListView && view.isShown()) {
            android.widget.ListView list = (android.widget.ListView) view;
            // Counts data rows only: an adapter of 4 with one header and one footer has 2 rows.
            if (list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows) {
                return list;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.widget.ListView found = shownList(group.getChildAt(i), rows);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Searches last to first for the same reason as shownText: the topmost shown view with
            // the id wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
