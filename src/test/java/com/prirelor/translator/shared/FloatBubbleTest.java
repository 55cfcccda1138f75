/*
 * Drives the floating bubble service under Robolectric and checks which screen a tap on the bubble
 * opens. Each test first sets the static flags that choose chat mode or call mode. tapBubble then
 * starts the service, waits for the bubble's window view, taps it and returns the intent the app
 * started. The assertions check the target activity and its extra. The bubble's state lives in
 * static fields that outlive a test, so setUp starts from a fresh process state and tearDown puts
 * the four fields back to false or null.
 */
package com.prirelor.translator.shared;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorLiveInterpretationActivity;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.ui.widget.floatview.FloatWindowService;
import com.prirelor.translator.ui.widget.floatview.MyWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** S8: the floating bubble left by a chat or a call takes the user back to that screen. */
@RunWith(AppTestRunner.class)
public class FloatBubbleTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /** The bubble's statics as a new process has them, whatever a test left. */
    @After
    public void tearDown() {
        // Runs after every test, passed or failed, because these static fields would otherwise
        // steer the next test's bubble into the wrong mode.
        MyWindowManager.mIsShowPhoneWindow = false;
        MyWindowManager.mIsCustomerPhone = false;
        FloatWindowService.jobId = null;
        FloatWindowService.phoneCustomerId = null;
    }

    /** Starts the bubble service, waits for its window and taps it; the screen it opens. */
    private static Intent tapBubble() throws Exception {
        // Flags 0 and start id 1 stand for one plain start. The controller is kept so the finally
        // block destroys this same service.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        try {
            WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            final ShadowWindowManagerImpl windows = Shadow.extract(wm);
            // The callable yields null until the service has added a view to the shadow window
            // manager, and await keeps polling until then. The first view added is taken to be the
            // bubble.
            View bubble = SharedSupport.await(new Callable<View>() {
                @Override
                public View call() {
                    List<View> views = windows.getViews();
                    return views.isEmpty() ? null : views.get(0);
                }
            });
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point, 80 ms apart, read as a tap rather than a drag,
            // so the bubble's click path runs.
            bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10, 10, 0));
            return SharedSupport.startedByApp();
        } finally {
            service.destroy();
            // Waiting until the window is gone keeps a leftover bubble from being picked up as
            // views.get(0) by the next test.
            SharedSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !MyWindowManager.isWindowShowing();
                }
            });
        }
    }

    @Test
    public void chatBubbleReturnsToTheChat() throws Exception {
        MyWindowManager.mIsShowPhoneWindow = false;
        // With the phone flag false the bubble is in chat mode, and this job id is expected back
        // as the job_id extra.
        FloatWindowService.jobId = "9003";

        Intent opened = tapBubble();

        assertEquals(PrirelorTranslateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9003", opened.getStringExtra("job_id"));
    }

    @Test
    public void callBubbleReturnsTheTranslatorToTheCall() throws Exception {
        MyWindowManager.mIsShowPhoneWindow = true;
        // Phone mode with the customer flag false is the translator's side of the call. The
        // translator screen is expected, carrying phoneCustomerId as customer_id.
        MyWindowManager.mIsCustomerPhone = false;
        FloatWindowService.phoneCustomerId = "1234";

        Intent opened = tapBubble();

        assertEquals(TranslatorLiveInterpretationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1234", opened.getStringExtra("customer_id"));
    }
}
