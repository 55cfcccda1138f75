/*
 * Covers the About page's update check, cache clearing and screenshot feedback, plus the update
 * alert on the customer menu and the intro. Each test starts from a fresh process with the
 * update-shown flag cleared. The server's latest version is set only in the tests that expect the
 * alert, and tearDown resets it to null. Waits use SharedSupport.await with callables that return
 * null until the expected toast, view or record exists.
 */
package com.prirelor.translator.shared;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.FeedbackActivity;
import com.prirelor.translator.activity.IntroActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.UpdateManager;
import com.prirelor.translator.fragment.AboutPrirelorFragment;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4 About (check for update, clear the cache, feedback with a screenshot) and S6 the update alert. */
@RunWith(AppTestRunner.class)
public class AboutAndUpdateTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
        // The flag is static, so it is cleared here to keep one test's alert from blocking the
        // next.
        UpdateManager.mIsShowUpdate = false;
    }

    @After
    public void tearDown() {
        // Clearing the version means a later test sees no newer version unless it sets one.
        SharedSupport.store().latestVersion = null;
    }

    /** The first view under this one that has a click listener and is an ImageView (DragLinearView's add cell). */
    private static View addCell(View v) {
        // Depth-first: the first ImageView with a click listener in child order wins.
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = addCell(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when the subtree has no such view.
        return null;
    }

    private static String toast() throws Exception {
        return SharedSupport.await(new Callable<String>() {
            @Override
            public String call() {
                // Null until a toast has been shown.
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    @Test
    public void aboutChecksForUpdatesClearsTheCacheAndSendsFeedbackWithAScreenshot() throws Exception {
        SharedSupport.customerLoggedIn("abe@s4.test", "pw-s4");
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        Intent open = new Intent(menu, AutoFragmentActivity.class).putExtra("cls", AboutPrirelorFragment.class.getName());
        AutoFragmentActivity about = Robolectric.buildActivity(AutoFragmentActivity.class, open).setup().get();

        SharedSupport.tap(about.findViewById(R.id.check_update_tv));
        // No latest version is set in this test, so the check reports that no update is available.
        assertEquals(about.getString(R.string.soft_update_no), toast());

        File cached = new File(about.getCacheDir(), "old-page.html");
        assertTrue(cached.createNewFile());
        // Clearing asks for confirmation, and the right button accepts it.
        SharedSupport.tap(about.findViewById(R.id.btn_menu_clean));
        SharedSupport.tap(about.findViewById(R.id.right_btn));
        assertFalse(cached.exists());

        SharedSupport.tap(about.findViewById(R.id.btn_menu_feedback));
        Intent feedbackIntent = SharedSupport.started(about);
        assertEquals(FeedbackActivity.class.getName(), feedbackIntent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The map is slow");
        addCell(feedback.findViewById(R.id.dlv_feedback)).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // A real 20x30 PNG is written to the cache, so the picked screenshot can be read and
        // uploaded.
        File shot = new File(feedback.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The file Uri goes back as the result of the add cell's pick request.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        SharedSupport.tap(feedback.findViewById(R.id.btn_done));

        Map<String, Object> sent = SharedSupport.await(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() {
                // The feedback list is read while holding the store's monitor.
                synchronized (SharedSupport.store()) {
                    List<Map<String, Object>> all = SharedSupport.records((List<?>) SharedSupport.store().feedback);
                    // Null until the newest feedback record carries the typed text, so older
                    // records cannot satisfy the wait.
                    return all.isEmpty() || !"The map is slow".equals(all.get(all.size() - 1).get("content")) ? null : all.get(all.size() - 1);
                }
            }
        });
        assertEquals("The map is slow", sent.get("content"));
        // fids names the uploaded screenshot, which must exist in the store's files.
        assertNotNull(SharedSupport.store().files.get((String) sent.get("fids")));
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateAlert() throws Exception {
        // The version is set before login and before the menu is built, so the menu's check sees
        // it.
        SharedSupport.store().latestVersion = "9.9";
        SharedSupport.customerLoggedIn("upd@s6.test", "pw-s6");
        final Activity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();

        TextView message = SharedSupport.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return (TextView) menu.findViewById(R.id.tv_update_msg);
            }
        });
        assertEquals("Version 9.9 is available", message.getText().toString());
    }

    @Test
    public void theIntroChecksForUpdatesToo() throws Exception {
        SharedSupport.store().latestVersion = "9.7";
        // No customer logs in here: the intro checks for updates without a session.
        final Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        TextView message = SharedSupport.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return (TextView) intro.findViewById(R.id.tv_update_msg);
            }
        });
        assertEquals("Version 9.7 is available", message.getText().toString());
    }
}
