/*
 * Checks the first social sign-in of an account the server does not know yet. The device locale is
 * zh-rCN so that the social button is shown. signInWithQQ sets the role, puts the signed-in user's
 * uid and name in UMShareAPI.thirdPartyUser, and taps the button on a new login screen. A customer
 * is sent to the email screen in bind mode and, after binding, to the customer menu, and a later
 * start logs in again silently. A translator is sent to the translator sign-up with request_info
 * set.
 */
package com.prirelor.translator.shared;

import android.content.Intent;
import android.widget.EditText;

import com.prirelor.translator.activity.ForgetPasswordActivity;
import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.activity.SpashActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorSignUpActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.thirdLogin.ThirdLoginUtils;
import com.prirelor.translator.usercenter.UserCenter;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A4: a social sign-in (QQ, shown on Chinese devices) whose account is not bound yet. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialLoginTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
        // Clears any social sign-in kept from an earlier test, since freshProcess does not touch
        // it.
        new ThirdLoginUtils(null).thirdLogout();
        MyApplication.mIsGoMainPage = true;
    }

    private static LoginActivity signInWithQQ(String userType, String uid) throws InterruptedException {
        // The login screen reads the role from this static field, given here as the string
        // customer or translator.
        UserCenter.userType = userType;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Map<String, String> qqUser = new HashMap<>();
        qqUser.put("uid", uid);
        qqUser.put("name", "QQ user");
        UMShareAPI.thirdPartyUser = qqUser;
        SharedSupport.tap(login.findViewById(R.id.iv_login_qq));
        return login;
    }

    @Test
    public void unboundCustomerBindsAnEmailAndIsLoggedIn() throws Exception {
        LoginActivity login = signInWithQQ("customer", "qq-a4-1");

        Intent bind = SharedSupport.started(login);
        // Binding reuses ForgetPasswordActivity, which is put in bind mode by the third_bind_email
        // extra.
        assertEquals(ForgetPasswordActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("third_bind_email", false));

        ForgetPasswordActivity bindEmail = Robolectric.buildActivity(ForgetPasswordActivity.class, bind).setup().get();
        ((EditText) bindEmail.findViewById(R.id.edit_forget_password_email)).setText("qq@a4.test");
        SharedSupport.tap(bindEmail.findViewById(R.id.tv_edit_forget_password_ok));

        Intent main = SharedSupport.started(bindEmail);
        assertEquals(CustomerMenuActivity.class.getName(), main.getComponent().getClassName());
        // The server stores the provider and the uid joined by a colon, qq:qq-a4-1, on the new
        // email account.
        assertEquals("qq:qq-a4-1", SharedSupport.user("qq@a4.test").get("social_key"));
        assertEquals("qq@a4.test", UserCenter.defaultUserCenter().getCustomer().email);

        // the next start logs in again with the password the app keeps for a social customer
        UserCenter.defaultUserCenter().customer = null;
        // With the in-memory customer and the login flag cleared, only the stored preferences are
        // left for the splash screen to log in from.
        MyApplication.mIsLogin = false;
        Robolectric.buildActivity(SpashActivity.class).setup();
        // Waits until the splash screen has moved on, after its login attempt, before the flag is
        // checked.
        SharedSupport.startedByApp();
        assertTrue("silent login accepted", MyApplication.mIsLogin);
    }

    @Test
    public void unboundTranslatorIsSentToRegistration() throws Exception {
        LoginActivity login = signInWithQQ("translator", "qq-a4-2");

        Intent register = SharedSupport.started(login);
        assertEquals(TranslatorSignUpActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("request_info", false));
        // The server's last recorded call is the translator social login, so nothing else was
        // requested before the sign-up opened.
        assertEquals("translator/social_login", last());
    }

    private static String last() {
        synchronized (SharedSupport.store()) {
            // calls holds request names in arrival order; the last one is read under the store
            // lock.
            return SharedSupport.store().calls.get(SharedSupport.store().calls.size() - 1);
        }
    }
}
