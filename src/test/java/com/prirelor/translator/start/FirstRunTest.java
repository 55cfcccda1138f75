/*
 * Follows a first start with no login from the splash screen through the intro and the role
 * choice. One test browses as a customer and lands on the customer menu showing the new-job page.
 * The other taps log in, picks translator and checks that the login title names that role. Each
 * step builds the next activity from the intent the previous one started, so the extras are
 * carried as in the app.
 */
package com.prirelor.translator.start;

import android.content.Intent;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseAppTypeActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.LoginActivity;
import com.prirelor.translator.activity.SpashActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.customer.CreateProjectFragment;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A2: a first start goes through the intro and the role choice. */
@RunWith(AppTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() {
        StartSupport.freshProcess();
    }

    @Test
    public void browsingAsCustomerOpensNewJobWithoutAccount() throws Exception {
        SpashActivity spash = Robolectric.buildActivity(SpashActivity.class).setup().get();
        // With no user stored, the splash screen must open the intro.
        Intent intro = StartSupport.started(spash);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        StartSupport.click(introActivity.findViewById(R.id.intro_browse));
        Intent chose = StartSupport.started(introActivity);
        assertEquals(ChoseAppTypeActivity.class.getName(), chose.getComponent().getClassName());

        ChoseAppTypeActivity choseActivity = Robolectric.buildActivity(ChoseAppTypeActivity.class, chose).setup().get();
        // The role is picked with a plain performClick on the role-choice screen.
        choseActivity.findViewById(R.id.btn_check_customer).performClick();
        Intent main = StartSupport.started(choseActivity);
        assertEquals(CustomerMenuActivity.class.getName(), main.getComponent().getClassName());

        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class, main).setup().get();
        // Runs posted work so the menu's first fragment is in place before mContent is checked.
        ShadowLooper.idleMainLooper();
        // Without an account, the customer menu opens on CreateProjectFragment, titled with the
        // newJob string.
        assertTrue(menu.mContent instanceof CreateProjectFragment);
        assertEquals(menu.getString(R.string.newJob),
                ((TextView) menu.mContent.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void logInOnTheIntroLeadsToLoginForTheChosenRole() throws Exception {
        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        StartSupport.click(introActivity.findViewById(R.id.intro_login));
        Intent chose = StartSupport.started(introActivity);

        ChoseAppTypeActivity choseActivity = Robolectric.buildActivity(ChoseAppTypeActivity.class, chose).setup().get();
        choseActivity.findViewById(R.id.btn_check_translator).performClick();
        Intent login = StartSupport.started(choseActivity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The title is the str_signin_title format filled with the Translator string, which shows
        // the chosen role reached the login screen.
        assertEquals(loginActivity.getString(R.string.str_signin_title, loginActivity.getString(R.string.Translator)),
                ((TextView) loginActivity.findViewById(R.id.tv_title)).getText().toString());
    }
}
