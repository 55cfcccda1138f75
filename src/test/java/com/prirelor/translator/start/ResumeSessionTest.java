/*
 * Checks that a login stored by an earlier run is replayed when the app starts again. Each test
 * registers an account on the test server and logs in through LoginActivity so that the app stores
 * it. freshProcess then wipes the in-memory user and the login flags, leaving only what was
 * persisted. The splash screen must log in again by itself and open the role's main screen, whose
 * first page carries the expected title.
 */
package com.prirelor.translator.start;

import android.content.Intent;
import android.widget.TextView;

import com.prirelor.translator.activity.SpashActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.customer.CreateProjectFragment;
import com.prirelor.translator.fragment.translator.SearchJobsFragment;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A1: the account stored by the last login is logged in again silently when the app starts. */
@RunWith(AppTestRunner.class)
public class ResumeSessionTest {

    @Before
    public void setUp() {
        // Without this reset, a user or login flag left in memory by an earlier test in the same
        // JVM could make the silent login look as if it had happened.
        StartSupport.freshProcess();
    }

    @Test
    public void storedCustomerIsLoggedInAndSeesNewJob() throws Exception {
        StartSupport.registerCustomer("dora@a1.test", "pw-a1");
        // Waiting for the login screen to start its next screen means the login reply has been
        // handled, so the account is saved before the state is wiped.
        StartSupport.started(StartSupport.login("customer", "dora@a1.test", "pw-a1"));
        // This second wipe plays the restart: only what the login persisted outlives it, and the
        // assertions below show that this is enough.
        StartSupport.freshProcess();

        Robolectric.buildActivity(SpashActivity.class).setup();
        // The main screen is started from the application context, not from the splash activity,
        // so it is read from the application's shadow.
        Intent main = StartSupport.startedByApp();

        assertEquals(CustomerMenuActivity.class.getName(), main.getComponent().getClassName());
        assertTrue("silent login accepted", MyApplication.mIsLogin);
        List<String> calls = AppTestRunner.server().store().calls;
        // The last request the server saw must be the customer login, which shows the splash
        // actually sent it rather than reaching the menu from remembered state alone.
        assertEquals("customer/login", calls.get(calls.size() - 1));

        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class, main).setup().get();
        // Draining the main looper runs the work the menu posted, so that mContent and its view
        // exist before they are inspected.
        ShadowLooper.idleMainLooper();
        assertTrue(menu.mContent instanceof CreateProjectFragment);
        assertEquals(menu.getString(R.string.newJob),
                ((TextView) menu.mContent.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void storedTranslatorIsLoggedInAndSeesSearchJobs() throws Exception {
        StartSupport.registerTranslator("eve_a1", "eve@a1.test", "pw-a1t");
        StartSupport.started(StartSupport.login("translator", "eve_a1", "pw-a1t"));
        StartSupport.freshProcess();

        Robolectric.buildActivity(SpashActivity.class).setup();
        Intent main = StartSupport.startedByApp();

        assertEquals(TranslatorMenuActivityNew.class.getName(), main.getComponent().getClassName());
        assertTrue("silent login accepted", MyApplication.mIsLogin);

        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.mContent instanceof SearchJobsFragment);
        assertEquals(menu.getString(R.string.search_jobs),
                ((TextView) menu.mContent.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
