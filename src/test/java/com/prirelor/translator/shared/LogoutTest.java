/*
 * Logs a customer out on a phone, and a translator out on a large screen, through the Settings
 * fragment of each menu. It then checks which intro screen opens, that UserCenter no longer holds
 * the user, and which services were stopped. logOut performs the shared taps. stoppedServices
 * reads the stop requests that the shadow application recorded. The customer test also checks the
 * store's call log for an ios/token call made during logout.
 */
package com.prirelor.translator.shared;

import android.content.Intent;

import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.fragment.SettingFragment;
import com.prirelor.translator.pad.activity.IntroPrirelorActivity;
import com.prirelor.translator.push.fcm.MyFirebaseMessageService;
import com.prirelor.translator.service.MessageService;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A9: logging out from Settings clears the session, stops the services and returns to the intro. */
@RunWith(AppTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /** Opens Settings in the menu, taps log out and confirms; the screen that opens next. */
    private static Intent logOut(android.support.v4.app.FragmentActivity menu, android.support.v4.app.Fragment from,
                                 SettingFragment settings) throws Exception {
        // The two menu classes are unrelated here, so a cast is needed to reach each one's
        // switchFragment.
        if (menu instanceof CustomerMenuActivity) {
            ((CustomerMenuActivity) menu).switchFragment(from, settings);
        } else {
            ((TranslatorMenuActivityNew) menu).switchFragment(from, settings);
        }
        // Running pending main-thread work lets the fragment switch finish, so the settings view
        // exists before it is tapped.
        ShadowLooper.idleMainLooper();
        SharedSupport.tap(settings.getView().findViewById(R.id.tv_settings_login_out));
        // The log-out tap brings up a confirmation, and its right button confirms it. Only after
        // that does the next screen start.
        SharedSupport.tap(menu.findViewById(R.id.right_btn));
        return SharedSupport.started(menu);
    }

    private static List<String> stoppedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> stopped = new ArrayList<>();
        Intent i;
        // getNextStoppedService removes each intent it returns. The loop therefore empties the
        // record, and a later call sees only services stopped after this one.
        while ((i = app.getNextStoppedService()) != null) {
            stopped.add(i.getComponent().getClassName());
        }
        return stopped;
    }

    @Test
    public void customerLogsOutToTheIntro() throws Exception {
        SharedSupport.customerLoggedIn("liz@a9.test", "pw-a9");
        int callsBefore;
        // The store is shared and read under its own lock, as every other read of it in these
        // tests does.
        synchronized (SharedSupport.store()) {
            callsBefore = SharedSupport.store().calls.size(); // earlier tests' calls are there too
        }
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();

        // In the customer menu's fragment list, index 5 is the settings page.
        Intent next = logOut(menu, menu.mContent, (SettingFragment) menu.fragments.get(5));

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserCenter.defaultUserCenter().getCustomer());
        // An empty token preference shows that logout also cleared the session saved on disk, not
        // only the copy in UserCenter.
        assertEquals("", LangUtils.getStringSharedPref(menu, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN));
        List<String> stopped = stoppedServices();
        assertTrue(stopped.contains(MessageService.class.getName()));
        assertTrue(stopped.contains(MyFirebaseMessageService.class.getName()));
        synchronized (SharedSupport.store()) {
            // Only calls made after callsBefore are searched, so an ios/token call left by an
            // earlier test cannot satisfy this check.
            assertTrue(SharedSupport.store().calls.subList(callsBefore, SharedSupport.store().calls.size()).contains("ios/token"));
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void translatorOnAPadLogsOutToThePadIntro() throws Exception {
        SharedSupport.translatorLoggedIn("rex_a9", "rex@a9.test", "pw-a9t");
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        SettingFragment settings = null;
        for (android.support.v4.app.Fragment f : menu.fragments) {
            if (f instanceof SettingFragment) {
                settings = (SettingFragment) f;
            }
        }

        Intent next = logOut(menu, menu.mContent, settings);

        assertEquals(IntroPrirelorActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserCenter.defaultUserCenter().getTranslator());
        assertTrue(stoppedServices().contains(MessageService.class.getName()));
    }
}
