/*
 * Robolectric tests of LoginActivity, with setUp calling StartSupport.freshProcess before every
 * test. StartSupport registers accounts on the server and drives the login form for a role, either
 * "customer" or "translator". The tests then check the next screen, the user kept by UserCenter,
 * the latest toast, or the server's call log. The empty-field test compares the store's calls list
 * size before and after, which proves that no request was sent. The last test checks that the
 * activity enters UserBehaviorUtil.userBehaviorList when set up and leaves it after back and
 * destroy.
 */
package com.prirelor.translator.start;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.login.UserBehaviorUtil;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.Await;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A3: logging in from LoginActivity against the stand-in server. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        StartSupport.freshProcess();
    }

    @Test
    public void customerLogsInAndReachesTheCustomerMenu() throws Exception {
        StartSupport.registerCustomer("ann@a3.test", "secret1");
        LoginActivity login = StartSupport.login("customer", "ann@a3.test", "secret1");

        // started returns the intent the login screen launched, and its component names the menu
        // screen for the role.
        Intent next = StartSupport.started(login);
        assertEquals(CustomerMenuActivity.class.getName(), next.getComponent().getClassName());
        // The logged-in customer is kept in UserCenter, so its email shows that the session was
        // stored and not only that the screen switched.
        assertEquals("ann@a3.test", UserCenter.defaultUserCenter().getCustomer().email);
    }

    @Test
    public void translatorLogsInAndReachesTheTranslatorMenu() throws Exception {
        // The translator logs in with a user name rather than an email, and that name is what
        // UserCenter keeps.
        StartSupport.registerTranslator("tom_a3", "tom@a3.test", "secret2");
        LoginActivity login = StartSupport.login("translator", "tom_a3", "secret2");

        Intent next = StartSupport.started(login);
        assertEquals(TranslatorMenuActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("tom_a3", UserCenter.defaultUserCenter().getTranslator().user_name);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        StartSupport.registerCustomer("bob@a3.test", "right");
        final LoginActivity login = StartSupport.login("customer", "bob@a3.test", "wrong");

        // The server's error arrives asynchronously; Await.until waits for the callable's result,
        // here the latest toast, which must be the server's message word for word.
        String shown = Await.until(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals("The password is wrong", shown);
        // A failed login must leave no customer stored and the login screen still open.
        assertNull(UserCenter.defaultUserCenter().getCustomer());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // calls records each request the server received; keeping the list and its size lets the
        // test prove that both refused logins sent nothing.
        List<String> calls = AppTestRunner.server().store().calls;
        int before = calls.size();
        LoginActivity login = StartSupport.login("customer", "", "secret");
        assertEquals(login.getString(R.string.emailnull), ShadowToast.getTextOfLatestToast());

        // A second login screen with an empty password; the calls count must be unchanged after
        // both attempts.
        StartSupport.login("customer", "carl@a3.test", "");
        assertEquals(login.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());
        assertEquals(before, calls.size());
        // The title is the str_signin_title format filled with the Customer label, matching the
        // role passed to the first login.
        assertEquals(login.getString(R.string.str_signin_title, login.getString(R.string.Customer)),
                ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLoginScreenLeftWithBackIsNoLongerHeldForTheFlow() {
        // setup() runs the activity to the resumed state, by which point it has added itself to
        // userBehaviorList. Back followed by pause, stop and destroy must remove it, so the list
        // does not hold a screen that has been left.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(UserBehaviorUtil.userBehaviorList.contains(screen.get()));
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        screen.pause().stop().destroy();
        assertFalse(UserBehaviorUtil.userBehaviorList.contains(screen.get()));
    }
}
