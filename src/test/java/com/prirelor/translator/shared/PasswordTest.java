/*
 * Drives the forgotten-password and change-password screens from start to finish against the
 * in-process server, checking both the screen that opens next and the password stored on the
 * server. forgotAndReset walks from the intro through the role choice and that role's login screen
 * to the forgotten-password screen. It submits the account, reads the temporary password the
 * server recorded for that user, and enters it with the new password on the reset screen. change
 * fills in the change-password screen for whoever SharedSupport has logged in. Each test starts
 * from freshProcess, so no user, token or tracked screen carries over from an earlier test.
 */
package com.prirelor.translator.shared;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prirelor.translator.activity.ChangePasswordActivity;
import com.prirelor.translator.activity.ForgetPasswordActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.SetNewPasswordActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A7 forgot password before any login, opened from the login or the sign-up (reset with the mailed temporary password, then logged in) and A8 change password. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    /**
     * Runs before each test because the user centre, the login flags and the tracked activities
     * are static and would otherwise keep the previous test's user logged in.
     */
    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /** Taps the view and sets up the screen it starts. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from, int view) throws Exception {
        // The tap must start an activity: started keeps running the main looper for up to 30 s
        // waiting for one, then fails with an AssertionError.
        SharedSupport.tap(from.findViewById(view));
        Intent next = SharedSupport.started(from);
        // The class named in the intent's component is built with that same intent, so any extras
        // the previous screen added reach the new screen; setup takes it through create, start and
        // resume.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** From the intro (no login before): log in, the role, then the taps to the forgotten password; sets a new one; the screen the login opens. */
    private static Intent forgotAndReset(int role, String account, String newPassword, int... toForgot) throws Exception {
        // Two hops before the loop: the intro's login button opens the role choice, and the role
        // button opens that role's login screen.
        Activity screen = open(open(Robolectric.buildActivity(IntroActivity.class).setup().get(), R.id.intro_login), role);
        // toForgot lists the taps from the role's login screen to the forgotten-password screen.
        // That is one tap for the customer and two for the translator, whose forgot link is
        // reached through to_resigter_tv.
        for (int view : toForgot) {
            screen = open(screen, view);
        }
        // The cast throws ClassCastException if the taps in toForgot land on any other screen.
        ForgetPasswordActivity forgot = (ForgetPasswordActivity) screen;
        ((EditText) forgot.findViewById(R.id.edit_forget_password_email)).setText(account);
        SharedSupport.tap(forgot.findViewById(R.id.tv_edit_forget_password_ok));

        // Checks the class of the started screen, not only that some screen started.
        Intent next = SharedSupport.started(forgot);
        assertEquals(SetNewPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The temporary password comes from the server's user record for the account, the value
        // the reset screen has to send back.
        String mailed = (String) SharedSupport.user(account).get("temp_password");

        // Built from the intent the forgot screen started, so the reset screen receives whatever
        // extras that screen passed.
        SetNewPasswordActivity reset = Robolectric.buildActivity(SetNewPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.edit_temporary_password)).setText(mailed);
        ((EditText) reset.findViewById(R.id.edit_new_password)).setText(newPassword);
        ((EditText) reset.findViewById(R.id.edit_confirm_new_password)).setText(newPassword);
        // One tap both resets and logs in; the returned intent is the screen opened after that
        // login, which the callers check.
        SharedSupport.tap(reset.findViewById(R.id.tv_reset_and_login_btn));
        return SharedSupport.started(reset);
    }

    @Test
    public void customerResetsAForgottenPasswordAndIsLoggedInWithIt() throws Exception {
        // Registered directly on the server with the old password, so new-a7 can only come from
        // the reset flow.
        SharedSupport.call("action", "customer", "func", "register", "email", "ann@a7.test", "password", "old-a7");

        Intent main = forgotAndReset(R.id.btn_check_customer, "ann@a7.test", "new-a7", R.id.tv_login_forgot_password);

        assertEquals(CustomerMenuActivity.class.getName(), main.getComponent().getClassName());
        // The new password is on the server and the logged-in customer is this account: the reset
        // changed the password and logged in with it.
        assertEquals("new-a7", SharedSupport.user("ann@a7.test").get("password"));
        assertEquals("ann@a7.test", UserCenter.defaultUserCenter().getCustomer().email);
    }

    @Test
    public void translatorResetsAForgottenPasswordAndIsLoggedInWithIt() throws Exception {
        // Translator registration takes reg_-prefixed keys, and this account is then found by its
        // user name, tom_a7, rather than by email.
        SharedSupport.call("action", "translator", "func", "register", "reg_username", "tom_a7", "reg_email", "tom@a7.test", "reg_password", "old-a7t");

        Intent main = forgotAndReset(R.id.btn_check_translator, "tom_a7", "new-a7t", R.id.to_resigter_tv, R.id.tv_translator_forget);

        assertEquals(TranslatorMenuActivityNew.class.getName(), main.getComponent().getClassName());
        assertEquals("new-a7t", SharedSupport.user("tom_a7").get("password"));
        assertEquals("tom_a7", UserCenter.defaultUserCenter().getTranslator().user_name);
    }

    /**
     * Fills the old password and the new one twice, then taps done; the screen is returned so
     * callers can wait for its toast or for it to finish.
     */
    private static ChangePasswordActivity change(String old, String neu) throws InterruptedException {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.before_password_et)).setText(old);
        ((EditText) screen.findViewById(R.id.password_et)).setText(neu);
        ((EditText) screen.findViewById(R.id.r_password_et)).setText(neu);
        SharedSupport.tap(screen.findViewById(R.id.btn_done));
        return screen;
    }

    @Test
    public void changePasswordNeedsTheRightOldOne() throws Exception {
        SharedSupport.customerLoggedIn("cat@a8.test", "first-a8");

        // The reply arrives on another thread, so await runs the main looper until a toast exists
        // and returns its text.
        change("not-it", "second-a8");
        assertEquals("The old password is wrong", SharedSupport.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // The failed attempt left the stored password unchanged.
        assertEquals("first-a8", SharedSupport.user("cat@a8.test").get("password"));

        // SharedSupport.tap waits 350 ms after the previous tap, so this second done tap is not
        // dropped as a repeat click.
        final ChangePasswordActivity screen = change("first-a8", "second-a8");
        // Success shows as the screen finishing; the stored password is checked only after that.
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("second-a8", SharedSupport.user("cat@a8.test").get("password"));
    }

    @Test
    public void translatorChangesPassword() throws Exception {
        SharedSupport.translatorLoggedIn("ted_a8", "ted@a8.test", "first-a8t");

        final ChangePasswordActivity screen = change("first-a8t", "second-a8t");
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("second-a8t", SharedSupport.user("ted_a8").get("password"));
        // the reply's thread posts the toast to the main thread just before it finishes the screen
        ShadowLooper.idleMainLooper();
        // showedToast looks through every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.change_password_success)));
    }
}
