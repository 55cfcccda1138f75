/*
 * Drives the app's start path screen by screen and prints, for each screen, its class name and the
 * texts of its visible views. launch alternates next and show. next turns the intent the current
 * screen fired into a newly built activity. show first drains the main looper so that posted
 * replies are drawn, then walks the view tree through collect. The order matters because each next
 * reads the intent the previous screen started, so a skipped step would pick up the wrong intent
 * or none.
 */
package com.prirelor.translator.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.activity.SpashActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric against the stand-in server and prints each screen it reaches
 * with its visible texts: splash, intro, "Browse", role choice, "Customer", the customer's main
 * screen. Not part of the test run; start it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server: " + AppTestRunner.server().baseUrl());
        Activity screen = show(Robolectric.buildActivity(SpashActivity.class).setup().get());
        screen = show(next(screen));
        // StartSupport.click sleeps 350 ms before tapping, so this tap is not dropped for coming
        // too close after an earlier one.
        StartSupport.click(screen.findViewById(R.id.intro_browse));
        screen = show(next(screen));
        screen.findViewById(R.id.btn_check_customer).performClick();
        show(next(screen));
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = StartSupport.started(from);
        // The started intent names its target only by class name, and loading that class as an
        // Activity subclass lets Robolectric build the screen from that same intent, extras
        // included.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity show(Activity screen) {
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
        return screen;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE prunes its whole subtree, so texts inside a gone or invisible
        // layout are never printed, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
