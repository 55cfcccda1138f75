/*
 * Drives the alert views from the ui.widget package on a bare Activity. Each alert is built
 * through its Builder, shown, and its buttons clicked, while the listeners append what they
 * receive to got so that order and values can be asserted. The hud_root view is present while any
 * alert is attached and absent after the last one is dismissed, which is how the tests see what is
 * on screen. tapMask touches the mask behind the alerts to test closing on a tap outside.
 */
package com.prirelor.translator.uikit;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.ReasonDataBean;
import com.prirelor.translator.mvp.bean.ReasonExtraBean;
import com.prirelor.translator.mvp.bean.ReasonItemBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.ui.widget.BookCancelReasonAlertView;
import com.prirelor.translator.ui.widget.ConfirmOrderAlertView;
import com.prirelor.translator.ui.widget.SelectItemAlertView;
import com.prirelor.translator.ui.widget.SendErrorAlertView;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The alert views' buttons and what they hand to their callbacks. */
@RunWith(AppTestRunner.class)
public class AlertViewsTest {

    /**
     * A fresh plain Activity is built before each test, and alerts attach to its window.
     */
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so got starts empty in every test.
     */
    private final List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns a listener that logs the given name and dismisses the alert, so that the next alert
     * starts from an empty screen.
     */
    private AlertView.OnAlertViewBtnClickLister record(final String name) {
        return new AlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(AlertView alertView) {
                got.add(name);
                alertView.dismiss();
            }
        };
    }

    /**
     * Null when no alert is shown.
     */
    private View hudRoot() {
        return activity.findViewById(R.id.hud_root);
    }

    @Test
    public void confirmOrderShowsTheOrderAndHandsItselfToItsButtons() {
        ConfirmOrderAlertView.OnAlertViewBtnClickLister confirm = new ConfirmOrderAlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(ConfirmOrderAlertView view) {
                got.add(view);
                view.dismiss();
            }
        };
        // Both buttons share one listener, which receives the alert itself rather than a button.
        ConfirmOrderAlertView alert = new ConfirmOrderAlertView.Builder(activity).setMessage("$12.50", "credit_card")
                .setCancelable(false).setRightButtonTitle("Confirm", confirm).setLeftButtonTitle("Cancel", confirm).create();
        alert.show();
        assertNotNull(hudRoot());
        assertTrue(((TextView) alert.findViewById(R.id.msg_tv)).getText().toString().contains("$12.50"));

        alert.findViewById(R.id.right_btn).performClick();
        assertSame(alert, got.get(0));
        // The listener's dismiss removed the only alert, so the hud is gone.
        assertNull(hudRoot());
    }

    @Test
    public void sendErrorOffersResendEditAndCancel() {
        SendErrorAlertView.Builder builder = new SendErrorAlertView.Builder(activity).setMessage("Tags do not match")
                .setCancelable(false).setOnClickReSendListener(record("resend"))
                .setOnClickEditListener(record("edit")).setOnClickCancelListener(record("cancel"));
        // A new alert is built for each button because every click dismisses its alert; right,
        // middle and left map to resend, edit and cancel.
        for (int id : new int[] { R.id.right_btn, R.id.middle_btn, R.id.left_btn }) {
            SendErrorAlertView alert = builder.create();
            alert.show();
            alert.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList((Object) "resend", "edit", "cancel"), got);
        assertNull(hudRoot());
    }

    @Test
    public void aCancelableAlertClosesOnATapOutside() {
        new SendErrorAlertView.Builder(activity).setMessage("x").setCancelable(false).create().show();
        // With cancelable false, a tap on the mask leaves the alert in place.
        tapMask();
        assertNotNull(hudRoot());
        ((AlertView) ((ViewGroup) hudRoot()).getChildAt(1)).dismiss();

        new SendErrorAlertView.Builder(activity).setMessage("x").setCancelable(true).create().show();
        tapMask();
        assertNull(hudRoot());
    }

    @Test
    public void aTapOutsideClosesTheTopAlertByItsOwnFlag() {
        AlertView below = new SendErrorAlertView.Builder(activity).setMessage("x").setCancelable(false).create();
        below.show();
        AlertView top = new SendErrorAlertView.Builder(activity).setMessage("y").setCancelable(true).create();
        top.show();
        tapMask();
        // Only the top alert follows its own cancelable flag; the non-cancelable one below stays
        // attached under the hud.
        assertNull(top.getParent());
        assertSame(hudRoot(), below.getParent());
    }

    @Test
    public void selectItemHandsTheChosenPairToOk() {
        LanguagePairBean enFr = pair("en", "fr"), enDe = pair("en", "de");
        SelectItemAlertView.OnOkClickListener ok = new SelectItemAlertView.OnOkClickListener() {
            @Override
            public void onOkClickListener(List<LanguagePairBean> selectedPairs, AlertView alertView) {
                got.add(selectedPairs);
            }
        };
        SelectItemAlertView single = new SelectItemAlertView.Builder(activity).setMessage("Pick", Arrays.asList(enFr))
                .setRightBtnClickListener("OK", ok).create();
        // With a single pair, OK hands that pair on even though no row was tapped.
        single.findViewById(R.id.right_btn).performClick();
        assertEquals(Arrays.asList(enFr), got.get(0));

        SelectItemAlertView two = new SelectItemAlertView.Builder(activity).setMessage("Pick", Arrays.asList(enFr, enDe))
                .setItemClickListener(new SelectItemAlertView.OnItemClickListener() {
                    @Override
                    public void onItemClickListener(LanguagePairBean langPair, AlertView alertView) {
                        got.add(langPair);
                    }
                }).setRightBtnClickListener("OK", ok).create();
        two.findViewById(R.id.right_btn).performClick();
        // With two pairs and no row tapped, OK hands an empty list.
        assertEquals(new ArrayList<LanguagePairBean>(), got.get(1));
        ((LinearLayout) two.findViewById(R.id.ly_uikit_alert_list)).getChildAt(1).performClick();
        two.findViewById(R.id.right_btn).performClick();
        // Tapping row 1 reports enDe to the item listener at index 2, and the following OK hands
        // [enDe] at index 3.
        assertSame(enDe, got.get(2));
        assertEquals(Arrays.asList(enDe), got.get(3));
    }

    @Test
    public void bookReasonHandsTheChoiceAndTheTemplatesAction() {
        ReasonDataBean data = new ReasonDataBean();
        data.title = "The translator cancelled the session";
        data.content = new ReasonDataBean.Content();
        ReasonExtraBean option = new ReasonExtraBean();
        option.key = "rebook";
        option.value = "Find another translator";
        data.content.options = Arrays.asList(option);
        ReasonItemBean action = new ReasonItemBean();
        action.action = "translate";
        action.func = "rebook";
        data.content.items = Arrays.asList(action);
        BookCancelReasonAlertView.NotifInfoListener listener = new BookCancelReasonAlertView.NotifInfoListener() {
            @Override
            public void onClickContentListener(String fieldName, String info) {
                got.add(fieldName + "=" + info);
            }

            @Override
            public void onClickOkListener(AlertView alertView, ReasonItemBean item) {
                got.add(item);
            }
        };
        BookCancelReasonAlertView alert = new BookCancelReasonAlertView.Builder(activity).setMessage(data)
                .setOnClickContentListener(listener).setOnClickOkListener(listener).create();
        ((LinearLayout) alert.findViewById(R.id.ly_uikit_alert_list)).getChildAt(0).performClick();
        alert.findViewById(R.id.right_btn).performClick();
        // OK hands over the item from content.items, the same instance as action.
        assertEquals(Arrays.asList((Object) "rebook=Find another translator", action), got);
    }

    /**
     * Fills both code fields of a pair with the same values, so any field a widget reads has them.
     */
    private static LanguagePairBean pair(String source, String target) {
        LanguagePairBean pair = new LanguagePairBean();
        pair.source = source;
        pair.target = target;
        pair.source_lang = source;
        pair.target_lang = target;
        return pair;
    }

    /**
     * A single ACTION_DOWN near the top-left corner is enough to count as a tap outside, with no
     * UP needed.
     */
    private void tapMask() {
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.hud_mask_container).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }
}
