/*
 * Tests the two chat input widgets and the reside menu on a bare Activity. Every callback appends
 * a tag to got so that the order of events can be asserted at the end of each test. Both keyboards
 * report to the shared operations listener, and the live keyboard also reports its more-panel
 * actions by index. The menu is attached to the activity, laid out at 480 by 800 and driven by the
 * synthetic drags that swipe sends.
 */
package com.prirelor.translator.uikit;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.OperateSFUIEditText;
import com.prirelor.translator.third.chat.ChatFunctionFragment;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.third.chat.widget.KJChatKeyboard;
import com.prirelor.translator.third.residemenu.ResideMenu;
import com.prirelor.translator.ui.widget.ChatKeyboardLiveTranslate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat keyboards hand their input on; the reside menu opens and closes. */
@RunWith(AppTestRunner.class)
public class ChatKeyboardsAndMenuTest {

    private Activity activity;
    private final List<String> got = new ArrayList<String>();

    /**
     * Tags each send with its text, so the list shows both the order of events and what was sent.
     */
    private final OnOperationListener operations = new OnOperationListener() {
        @Override
        public void send(String content) {
            got.add("send:" + content);
        }

        @Override
        public void mt() {
            got.add("mt");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void workbenchKeyboardSendsTheTextAsksForMtAndHandsPastesOn() {
        // Created in code with no AttributeSet and never put on screen; the clicks below still
        // reach the listener.
        KJChatKeyboard box = new KJChatKeyboard(activity, null);
        box.setOnOperationListener(operations);
        box.mEtMsg.setText("Bonjour");
        box.mBtnSend.performClick();
        box.mBtnMt.performClick();
        // Hiding and showing the machine-translation button switches it between GONE and VISIBLE.
        box.hideMtBtn();
        assertEquals(View.GONE, box.mBtnMt.getVisibility());
        box.showMtBtn();
        assertEquals(View.VISIBLE, box.mBtnMt.getVisibility());

        ((OperateSFUIEditText) box.mEtMsg).setOnOperateListener(new OperateSFUIEditText.OperateEditTextListener() {
            @Override
            public void onPaste() {
                got.add("paste");
            }
        });
        // The paste goes through the context-menu path, the same one a user's paste takes, and
        // this calls onPaste.
        box.mEtMsg.onTextContextMenuItem(android.R.id.paste);
        assertEquals(Arrays.asList("send:Bonjour", "mt", "paste"), got);
    }

    @Test
    public void liveKeyboardSwitchesToVoiceAndOpensThePhotoPanel() {
        ChatKeyboardLiveTranslate box = new ChatKeyboardLiveTranslate(activity, null);
        // The live keyboard is put on screen, unlike the workbench one, before its panels are
        // toggled.
        activity.setContentView(box);
        box.setOnOperationListener(operations);
        box.setOnChatMoreActionLister(new ChatFunctionFragment.OnChatMoreActionLister() {
            @Override
            public void onMoreActionClick(int index) {
                got.add("more:" + index);
            }
        });
        box.getEditTextBox().setText("Hi");
        box.sendBtn.performClick();

        // The voice button toggles: the first click shows the hold-to-talk button, and the second
        // returns to text.
        box.findViewById(R.id.toolbox_btn_voice).performClick();
        assertTrue(box.isVoiceType());
        assertEquals(View.VISIBLE, box.holdToVocieBtn.getVisibility());
        box.findViewById(R.id.toolbox_btn_voice).performClick();
        assertFalse(box.isVoiceType());

        box.findViewById(R.id.toolbox_btn_more).performClick();
        assertTrue(box.isShow());
        // Photo and camera report as more-panel indexes 0 and 1.
        box.findViewById(R.id.toolbox_more_photo).performClick();
        box.findViewById(R.id.toolbox_more_camera).performClick();
        // Hiding the keyboard also closes the more panel that isShow reported as open.
        box.hideKeyboard(activity);
        assertFalse(box.isShow());
        assertEquals(Arrays.asList("send:Hi", "more:0", "more:1"), got);
    }

    @Test
    public void resideMenuOpensBySwipeAndClosesOnTheContent() {
        TextView content = new TextView(activity);
        activity.setContentView(content);
        ResideMenu menu = new ResideMenu(activity);
        menu.attachToActivity(activity);
        // Only left-to-right swipes may open the menu, so the right-to-left swipe below does
        // nothing.
        menu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        menu.setMenuListener(new ResideMenu.OnMenuListener() {
            @Override
            public void openMenu() {
                got.add("open");
            }

            @Override
            public void closeMenu() {
                got.add("close");
            }
        });
        // Measured and laid out by hand at 480 by 800 so that the swipe coordinates fall inside
        // the menu.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 800);
        // tv_set is in the menu's own layout, so finding it through the activity shows that the
        // menu is attached.
        assertTrue(activity.findViewById(R.id.tv_set) != null);

        swipe(menu, 300, 100); // right-side menu is disabled
        assertFalse(menu.isOpened());
        swipe(menu, 100, 300);
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, menu.getLeftMenuView().getVisibility());
        swipe(menu, 470, 470); // a tap on the shrunk content
        assertFalse(menu.isOpened());
        assertEquals(Arrays.asList("open", "close"), got);
    }

    /**
     * Sends DOWN, one MOVE at the midpoint and UP, 20 ms apart and all at y 400; for example, 100
     * to 300 moves through 200.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }
}
