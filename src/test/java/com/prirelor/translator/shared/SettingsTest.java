/*
 * Checks that the settings page of a logged-in customer or translator shows the switch states
 * stored on the server and saves each tapped switch back. A switch's state is read from the
 * drawable its ImageButton shows, set_open_btn or set_close_btn. Each test seeds one switch as
 * "no" in the server's user record before the menu is built and waits for the page to show it. It
 * then lets the first loads finish with settle, taps, and waits for the record to change.
 */
package com.prirelor.translator.shared;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.SettingFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** S5: Settings shows the switches stored on the server and saves each change, for both roles. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /**
     * Waits until the button shows a drawable created from the given resource; a null drawable
     * means the state has not been set yet.
     */
    private static void awaitImage(final Fragment settings, final int button, final int image) throws Exception {
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageButton b = (ImageButton) settings.getView().findViewById(button);
                return b.getDrawable() != null && shadowOf(b.getDrawable()).getCreatedFromResId() == image;
            }
        });
    }

    /**
     * Lets the settings loads still on their way land first (they write the switches off the main
     * thread): until no request is on its way and the main thread has nothing left to run (which
     * may start another load).
     */
    private static void settle() throws Exception {
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppTestRunner.awaitRequests();
                ShadowLooper.idleMainLooper();
                // Both checks are made in the same round, after the waits; await repeats the round
                // until no request is running and the main looper is idle at once.
                return !AppTestRunner.requestsRunning() && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /**
     * The save request updates the record from another thread, so the comparison runs under the
     * store lock; the user must exist, or get throws NullPointerException.
     */
    private static void awaitStored(final String user, final String key, final String value) throws Exception {
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (SharedSupport.store()) {
                    return value.equals(SharedSupport.user(user).get(key));
                }
            }
        });
    }

    @Test
    public void customerSettingsLoadAndSaveEachSwitch() throws Exception {
        CustomerBean me = SharedSupport.customerLoggedIn("sue@s5.test", "pw-s5");
        synchronized (SharedSupport.store()) {
            // Seeded before the menu is built, so the first load shows notifications off while
            // sound shows open.
            SharedSupport.user("sue@s5.test").put("notification_switch", "no");
        }
        CustomerMenuActivity menu = Robolectric.buildActivity(CustomerMenuActivity.class).setup().get();
        // The customer menu's settings page is taken by index 5; the cast fails if that position
        // holds another fragment.
        SettingFragment settings = (SettingFragment) menu.fragments.get(5);
        menu.switchFragment(menu.mContent, settings);

        awaitImage(settings, R.id.ib_set_notif, R.drawable.set_close_btn);
        awaitImage(settings, R.id.ib_set_sound, R.drawable.set_open_btn);

        // Taps made before the loads settle could be overwritten when a late load writes the
        // switches back.
        settle();
        // Each tap flips one switch: sound from open to no, notifications from no to yes, then
        // allow_to_translator to no.
        SharedSupport.tap(settings.getView().findViewById(R.id.ib_set_sound));
        awaitStored("sue@s5.test", "sound_switch", "no");
        SharedSupport.tap(settings.getView().findViewById(R.id.ib_set_notif));
        awaitStored("sue@s5.test", "notification_switch", "yes");
        SharedSupport.tap(settings.getView().findViewById(R.id.ib_set_to_translator));
        awaitStored("sue@s5.test", "allow_to_translator_switch", "no");
        // Rechecked at the end so that the later saves are shown not to have reset the earlier
        // sound change.
        assertEquals("no", SharedSupport.user("sue@s5.test").get("sound_switch"));
    }

    @Test
    public void translatorSettingsLoadAndSave() throws Exception {
        SharedSupport.translatorLoggedIn("ray_s5", "ray@s5.test", "pw-s5t");
        synchronized (SharedSupport.store()) {
            SharedSupport.user("ray_s5").put("sound_switch", "no");
        }
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        SettingFragment settings = null;
        // The translator menu is searched by type instead of by index; if several match, the last
        // one wins.
        for (Fragment f : menu.fragments) {
            if (f instanceof SettingFragment) {
                settings = (SettingFragment) f;
            }
        }
        menu.switchFragment(menu.mContent, settings);

        // Sound was seeded as no, so the page must show it closed.
        awaitImage(settings, R.id.ib_set_sound, R.drawable.set_close_btn);
        settle();
        SharedSupport.tap(settings.getView().findViewById(R.id.ib_set_notif));
        awaitStored("ray_s5", "notification_switch", "no");
        SharedSupport.tap(settings.getView().findViewById(R.id.ib_set_sound));
        awaitStored("ray_s5", "sound_switch", "yes");
    }
}
