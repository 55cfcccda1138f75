package com.prirelor.translator.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.Await;
import com.prirelor.translator.usercenter.UserCenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start-path tests: a fresh process state, accounts on the stand-in server, logging in. */
final class StartSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private StartSupport() {
    }

    /** What a new process starts with: no user in memory, the default user type, no tracked screens. */
    static void freshProcess() {
        UserCenter center = UserCenter.defaultUserCenter();
        center.tranlator = null;
        center.customer = null;
        // TYPE_TRANSLATOR is the same default that AppTestRunner's Lifecycle restores after each
        // test.
        UserCenter.userType = UserCenter.UserType.TYPE_TRANSLATOR;
        MyApplication.mIsLogin = false;
        MyApplication.mIsGoMainPage = false;
        // getActivities may be null before any screen has been tracked.
        if (ActivityManager.shareInstance().getActivities() != null) {
            ActivityManager.shareInstance().getActivities().clear();
        }
    }

    /**
     * Calls the server directly, bypassing the app. The translator version below uses the
     * reg_-prefixed keys instead.
     */
    static void registerCustomer(String email, String password) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("action", "customer");
        p.put("func", "register");
        p.put("email", email);
        p.put("password", password);
        AppTestRunner.server().call(p);
    }

    static void registerTranslator(String userName, String email, String password) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("action", "translator");
        p.put("func", "register");
        p.put("reg_username", userName);
        p.put("reg_email", email);
        p.put("reg_password", password);
        AppTestRunner.server().call(p);
    }

    /** Opens LoginActivity for the user type the intro chose, types the account and taps Log in. */
    static LoginActivity login(String userType, String name, String password) {
        // Both values are set before the screen is built.
        UserCenter.userType = userType;
        MyApplication.mIsGoMainPage = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEt)).setText(password);
        click(login.findViewById(R.id.btn_earn));
        return login;
    }

    /** Taps a view bound with xUtils' @Event, which drops a click that comes within 300 ms of the one before. */
    static void click(View view) {
        try {
            // 350 ms is just over the 300 ms guard, so a tap right after another one still counts.
            // Every tap costs this wait.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** The next screen the activity started. */
    static Intent started(final Activity activity) throws Exception {
        // getNextStartedActivity removes the Intent it returns, so each started Intent is handed
        // out once and later calls get the one after it.
        return Await.until(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /** The next screen started from the application context (PrirelorNotification.startMain). */
    static Intent startedByApp() throws Exception {
        return Await.until(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
    }
}
