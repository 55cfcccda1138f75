/*
 * Robolectric tests for two custom controls inflated from app layouts: a tab strip that must
 * report only taps that change the tab, and a two-label switch whose listener receives the new
 * side and whose active label turns white. Each test records the reported indexes in the shared
 * list and flushes the main looper after taps, so animation-driven work has run before anything is
 * asserted.
 */
package com.prirelor.translator.uikit;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.ui.view.KBNiceSwitch;
import com.prirelor.translator.ui.view.KBSegmentCallback;
import com.prirelor.translator.ui.view.KBSegmentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tab strip (KBSegmentView) and the two-way switch (KBNiceSwitch) the menus and lists use. */
@RunWith(AppTestRunner.class)
public class SegmentAndSwitchTest {

    private Activity activity;
    /**
     * Indexes reported by either control's callback, in order; JUnit makes a fresh test instance
     * for each method, so the list starts empty in every test.
     */
    private final List<Integer> got = new ArrayList<Integer>();

    @Before
    public void setUp() {
        // setup() takes the activity from create through visible, so content views set later are
        // attached to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the main looper clock in 20 steps of 50 ms, one second in all, running delayed
     * tasks as they fall due, then runs whatever is still queued.
     */
    private void finishAnimations() {
        for (int i = 0; i < 20; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void segmentReportsATapOnAnotherTabOnly() {
        activity.setContentView(R.layout.fragment_my_wallet);
        KBSegmentView segment = (KBSegmentView) activity.findViewById(R.id.segment_view_ui);
        segment.setSegmentCallback(new KBSegmentCallback() {
            @Override
            public void segmentChanged(int index) {
                got.add(index);
            }
        });
        LinearLayout labels = (LinearLayout) segment.findViewById(R.id.ll_kb_segment_label);
        // Index 1 is the second label; checking its text ties the indexes asserted below to the
        // layout's tab order.
        assertEquals("Balance", ((TextView) labels.getChildAt(1)).getText().toString());

        labels.getChildAt(0).performClick(); // the current tab
        // Expected to give the first report, 1.
        labels.getChildAt(1).performClick();
        finishAnimations();
        labels.getChildAt(1).performClick(); // now current
        labels.getChildAt(0).performClick();
        finishAnimations();
        // Trace: tap 0 is silent, tap 1 reports 1, the second tap 1 is silent, tap 0 reports 0;
        // any extra or repeated report changes this list.
        assertEquals(Arrays.asList(1, 0), got);
    }

    @Test
    public void switchTogglesAndTellsItsListenerWhenTheSliderArrives() {
        // Inflated with no parent, so the root's own layout attributes are dropped; setContentView
        // then places it in the content frame.
        ViewGroup menu = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.residemenu_left_menu, null);
        activity.setContentView(menu);
        KBNiceSwitch nice = (KBNiceSwitch) menu.findViewById(R.id.menu_kbsw);
        nice.setOnChangeLister(new KBNiceSwitch.OnChangeLister() {
            @Override
            public void OnChange(int index) {
                got.add(index);
            }
        });
        // Static accessors on the switch class return its two label views; the click order below
        // shows the right label reports 1 and the left reports 0.
        TextView left = KBNiceSwitch.getLeftLabel(nice), right = KBNiceSwitch.getRightLabel(nice);
        assertEquals("Customer", right.getText().toString());

        right.performClick();
        finishAnimations();
        // Asserted only after the flush, as the test name has the listener told when the slider
        // arrives.
        assertEquals(Color.WHITE, right.getCurrentTextColor());
        left.performClick(); // any tap toggles back
        finishAnimations();
        assertEquals(Color.WHITE, left.getCurrentTextColor());
        // One report per tap: 1 for the right label, then 0 for the left.
        assertEquals(Arrays.asList(1, 0), got);
    }
}
