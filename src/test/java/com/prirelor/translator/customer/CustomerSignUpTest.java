/*
 * Drives the customer sign-up screen under Robolectric against the server that AppTestRunner
 * provides, checking a successful registration and a refused duplicate email. Each test resets the
 * shared login state with CustomerSupport.freshProcess, fills the email and password fields and
 * taps sign-up. It then waits through CustomerSupport for the next started screen or the latest
 * toast, and reads the server's user records to check what was stored.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.widget.EditText;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.CustomerSignUpActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A5: a new customer signs up and lands logged in on the customer main screen. */
@RunWith(AppTestRunner.class)
public class CustomerSignUpTest {

    @Test
    public void signUpLogsTheNewCustomerIn() throws Exception {
        // UserCenter and the MyApplication flags are static and outlive a test, so they are
        // cleared first; without this, a customer left by an earlier test would spoil the null
        // check at the end of the second test.
        CustomerSupport.freshProcess();
        CustomerSignUpActivity signUp = Robolectric.buildActivity(CustomerSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.et_customer_signup_email)).setText("new@a5.test");
        ((EditText) signUp.findViewById(R.id.et_customer_signup_password)).setText("pw123");
        CustomerSupport.click(signUp.findViewById(R.id.bt_customer_signup));

        // started polls the shadow activity until the sign-up reply has come back on another
        // thread and the next screen has been recorded.
        Intent next = CustomerSupport.started(signUp);
        assertEquals(CustomerMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@a5.test", UserCenter.defaultUserCenter().getCustomer().email);
        // record scans the server's stored user maps for the one with this email and returns null
        // if there is none, so a missing user fails on the next line.
        Map<?, ?> user = CustomerSupport.record(AppTestRunner.server().store().users, "email", "new@a5.test");
        assertEquals("customer", user.get("role"));
        // Only email and password were filled, and the server stores the new user's phone as an
        // empty string, not as a missing key.
        assertEquals("", user.get("phone"));
    }

    @Test
    public void secondSignUpWithTheSameEmailShowsTheServersRefusal() throws Exception {
        CustomerSupport.freshProcess();
        // Registers the email directly on the server before the screen exists, so the app's own
        // request meets an account that already exists.
        CustomerSupport.call("action", "customer", "func", "register", "email", "taken@a5.test", "password", "x");
        CustomerSignUpActivity signUp = Robolectric.buildActivity(CustomerSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.et_customer_signup_email)).setText("taken@a5.test");
        ((EditText) signUp.findViewById(R.id.et_customer_signup_password)).setText("pw123");
        CustomerSupport.click(signUp.findViewById(R.id.bt_customer_signup));

        // The refusal arrives asynchronously; await keeps running the main looper until a toast
        // has been shown, for at most 5 s.
        String shown = CustomerSupport.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        assertEquals("The email is already registered", shown);
        // freshProcess cleared the customer, so a non-null value here could only come from this
        // refused attempt.
        assertNull(UserCenter.defaultUserCenter().getCustomer());
    }
}
