/*
 * Runs the shared jobs on an extra-large screen, where the menu activities swap pad fragments into
 * mContent instead of starting activities. The jobs are changing a password, reading a message,
 * walking the help pages, seeing the update alert and sending feedback. shown drains the main
 * looper and checks the type of the current fragment. fragment finds a translator menu fragment by
 * its type. Each test logs in its own user from a fresh process and checks both the resulting
 * fragment and what reached the store.
 */
package com.prirelor.translator.shared;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.common.UpdateManager;
import com.prirelor.translator.fragment.AppAboutFragment;
import com.prirelor.translator.fragment.AppHelpFragment;
import com.prirelor.translator.fragment.SettingFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.pad.AppHelpChildrenFragment;
import com.prirelor.translator.pad.AppHelpContentFragment;
import com.prirelor.translator.pad.ChangePasswordFragment;
import com.prirelor.translator.pad.FeedbackFragment;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared jobs whose pad path differs from the phone's: the pad fragments open beside the menu. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge")
public class PadSharedJobsTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    private static <T extends Fragment> T shown(final Fragment current, final Class<T> type) throws Exception {
        // Drains the main looper and asserts that the given fragment has the expected type, using
        // its actual class name as the failure message. It then returns the fragment cast to that
        // type.
        ShadowLooper.idleMainLooper();
        assertTrue(current.getClass().getName(), type.isInstance(current));
        return type.cast(current);
    }

    private static Fragment fragment(TranslatorMenuActivityNew menu, Class<?> type) {
        // Returns the first fragment of the given type, or null when none matches.
        for (Fragment f : menu.fragments) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void a8TranslatorChangesPasswordBesideTheSettings() throws Exception {
        SharedSupport.translatorLoggedIn("pat_a8", "pat@a8.test", "first-a8p");
        final TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        final Fragment settings = fragment(menu, SettingFragment.class);
        menu.switchFragment(menu.mContent, settings);
        ShadowLooper.idleMainLooper();
        // On the pad, tapping change password is expected to put ChangePasswordFragment into
        // mContent rather than start an activity.
        SharedSupport.tap(settings.getView().findViewById(R.id.change_password_rl));

        View page = shown(menu.mContent, ChangePasswordFragment.class).getView();
        ((EditText) page.findViewById(R.id.before_password_et)).setText("first-a8p");
        ((EditText) page.findViewById(R.id.password_et)).setText("second-a8p");
        ((EditText) page.findViewById(R.id.r_password_et)).setText("second-a8p");
        SharedSupport.tap(page.findViewById(R.id.btn_done));

        // Saving is expected to bring back the same settings instance. The test waits for that
        // before reading the stored user.
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.mContent == settings;
            }
        });
        // The new password is read back from the store's record for user pat_a8.
        assertEquals("second-a8p", SharedSupport.user("pat_a8").get("password"));
    }

    @Test
    public void s1CustomerReadsAMessageBesideTheMenu() throws Exception {
        CustomerBean me = SharedSupport.customerLoggedIn("max@s1.test", "pw-s1p");
        synchronized (SharedSupport.store()) {
            for (int i = 1; i <= 3; i++) {
                SharedSupport.store().notify(me.user_id, "Pad notice " + i, "Pad body " + i);
            }
        }
        // The unread count starts at 3, so reading one notice should leave 2.
        MessageCenterManager.getInstance().setMsgCount(3);
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        // The message icon sits in the title bar of the fragment currently shown.
        SharedSupport.tap(menu.mContent.getView().findViewById(R.id.rl_title_menu_message));

        MessageCenterFragment center = shown(menu.mContent, MessageCenterFragment.class);
        ListView list = HelpAndLibraryTest.rows((PullToRefreshListView) center.getView().findViewById(R.id.lv_message_center), 3);
        // Position 1 is the newest notice, Pad notice 3.
        list.performItemClick(null, 1, 0);

        View page = shown(menu.mContent, WebViewFragment.class).getView();
        assertEquals("Pad notice 3", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // On the pad, the message body is loaded into the web view as data, so the check looks at
        // the last loadDataWithBaseURL call rather than at a URL.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Pad body 3"));
        assertEquals(2, MessageCenterManager.getInstance().getMsgCount());
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "yes".equals(SharedSupport.messages().get(0).get("read"));
            }
        });
    }

    @Test
    public void s2TranslatorReadsHelpThroughThePadPagesAndGoesBack() throws Exception {
        SharedSupport.translatorLoggedIn("hel_s2", "hel@s2.test", "pw-s2p");
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        Fragment help = fragment(menu, AppHelpFragment.class);
        menu.switchFragment(menu.mContent, help);
        // Position 2 is the second title, Payments.
        HelpAndLibraryTest.rows((PullToRefreshListView) help.getView().findViewById(R.id.lv_fragment_app_help), 3)
                .performItemClick(null, 2, 0); // Payments

        AppHelpChildrenFragment children = shown(menu.mContent, AppHelpChildrenFragment.class);
        // Position 2 is the second child, whose page is Withdraw earnings.
        HelpAndLibraryTest.rows((PullToRefreshListView) children.getView().findViewById(R.id.lv_app_help_children), 2)
                .performItemClick(null, 2, 0);

        final View page = shown(menu.mContent, AppHelpContentFragment.class).getView();
        final TextView body = (TextView) page.findViewById(R.id.sfui_app_help_content_content);
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return body.getText().length() > 0;
            }
        });
        assertEquals("Withdraw earnings", ((TextView) page.findViewById(R.id.sfui_app_help_content_title)).getText().toString());
        assertEquals("Translators withdraw their wallet to PayPal or Alipay.", body.getText().toString());

        // The title bar's left button acts as back and should restore the exact children fragment
        // instance.
        SharedSupport.tap(page.findViewById(R.id.title_bar_left_menu));
        assertSame(children, menu.mContent);
    }

    @Test
    public void s6TranslatorOnAPadSeesTheUpdateAlert() throws Exception {
        // Cleared first, because this static flag can carry over from an earlier test.
        UpdateManager.mIsShowUpdate = false;
        // The store now reports 9.8 as the latest version. The finally block sets it back to null,
        // so later tests get no update offer.
        SharedSupport.store().latestVersion = "9.8";
        try {
            SharedSupport.translatorLoggedIn("upd_s6", "upd@s6.test", "pw-s6p");
            final TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();

            // The alert's view is looked up again and again until it exists, because the version
            // check finishes after setup.
            TextView message = SharedSupport.await(new Callable<TextView>() {
                @Override
                public TextView call() {
                    return (TextView) menu.findViewById(R.id.tv_update_msg);
                }
            });
            assertEquals("Version 9.8 is available", message.getText().toString());
        } finally {
            SharedSupport.store().latestVersion = null;
        }
    }

    @Test
    public void s4CustomerSendsFeedbackFromTheMenuAbout() throws Exception {
        SharedSupport.customerLoggedIn("fay@s4.test", "pw-s4p");
        final CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        // In the customer menu's fragment list, index 3 is the about page.
        final Fragment about = menu.fragments.get(3);
        menu.switchFragment(menu.mContent, about);
        ShadowLooper.idleMainLooper();
        shown(about, AppAboutFragment.class).getView().findViewById(R.id.tv_app_about_feedback).performClick();

        View page = shown(menu.mContent, FeedbackFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_feedback)).setText("Pad layout is fine");
        SharedSupport.tap(page.findViewById(R.id.btn_done));

        // Polls the store's feedback list until its last record carries this text, so a record
        // left by an earlier test is not mistaken for this one.
        Map<String, Object> sent = SharedSupport.await(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() {
                synchronized (SharedSupport.store()) {
                    List<Map<String, Object>> all = SharedSupport.records((List<?>) SharedSupport.store().feedback);
                    return all.isEmpty() || !"Pad layout is fine".equals(all.get(all.size() - 1).get("content")) ? null : all.get(all.size() - 1);
                }
            }
        });
        // The feedback is expected to carry the logged-in customer's email.
        assertEquals("fay@s4.test", sent.get("user_email"));
        // After sending, a dialog with a single button appears. Tapping that button should bring
        // back the same about fragment.
        TextView ok = SharedSupport.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return (TextView) menu.findViewById(R.id.tv_single_btn);
            }
        });
        SharedSupport.tap(ok);
        assertSame(about, menu.mContent);
    }
}
