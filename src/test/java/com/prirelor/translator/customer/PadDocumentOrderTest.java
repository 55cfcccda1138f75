/*
 * Drives a text document order on an extra-large (pad) configuration through the fragments that
 * the customer menu swaps into its content slot. The steps are text entry, then language and
 * industry choice with a project name, then a confirmation pane that routes to an in-pane card
 * form, then the payment detail. Each step is reached through current(), which waits until
 * menu.mContent holds the expected fragment type with a view. The cart helper's shared state is
 * reset first. Between steps the test waits for server requests and idles the main looper, so
 * replies land before the next input.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.pad.customer.CreateCardInfoFragment;
import com.prirelor.translator.pad.doc.CreateDoc1Fragment;
import com.prirelor.translator.pad.doc.CreateDoc2Fragment;
import com.prirelor.translator.pad.doc.CreateDoc3Fragment;
import com.prirelor.translator.pad.doc.PaymentDeatailFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.ui.widget.ConfirmOrderAlertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1 on a pad: the document order through its fragments inside the customer main screen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge")
public class PadDocumentOrderTest {

    @Test
    public void textOrderThroughThePadSteps() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("pad@c1.test");
        // The order helper is a shared instance, so choices from an earlier test would otherwise
        // carry into this order.
        CreateOrderHelper.shareInstace.resetData();

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        // The document tile sits in the view of whatever fragment is the menu's content at start.
        CustomerSupport.click(menu.mContent.getView().findViewById(R.id.document_rl));
        // Casting is safe here because current() only hands back mContent once it is an instance
        // of the given class.
        final CreateDoc1Fragment step1 = (CreateDoc1Fragment) current(menu, CreateDoc1Fragment.class);
        ((TextView) step1.getView().findViewById(R.id.et_create_order1_text)).setText("Good evening. Please translate this note.");
        // The upload button on the text step is what advances the pane to the language step.
        CustomerSupport.click(step1.getView().findViewById(R.id.tv_create_order1_text_upload));

        final CreateDoc2Fragment step2 = (CreateDoc2Fragment) current(menu, CreateDoc2Fragment.class);
        // Choices are fed straight into the step's item listener as result intents, each tagged by
        // resultCode with source, target or industry.
        step2.onClickItemListener(CustomerSupport.languages("English (en)").putExtra("resultCode", CreateDoc2Fragment.RESULT_SOURCE));
        step2.onClickItemListener(CustomerSupport.languages("German (de)").putExtra("resultCode", CreateDoc2Fragment.RESULT_TARGET));
        // The industry result carries a display list ("Medical") and a parallel data list ("3").
        step2.onClickItemListener(new Intent().putExtra("resultCode", CreateDoc2Fragment.RESULT_INDUSTRY)
                .putStringArrayListExtra("strList", DocumentOrderTest.list("Medical")).putStringArrayListExtra("data", DocumentOrderTest.list("3")));
        // the cart updates of the choices land (their replies replace the shared cart) before the name is typed
        AppTestRunner.awaitRequests();
        // Idling the main looper runs callbacks the replies posted, so the name typed next is not
        // overwritten.
        ShadowLooper.idleMainLooper();
        ((TextView) step2.getView().findViewById(R.id.et_prirelor2_project_name)).setText("Evening note");
        CustomerSupport.click(step2.getView().findViewById(R.id.sfb_create_order2_next));

        final CreateDoc3Fragment step3 = (CreateDoc3Fragment) current(menu, CreateDoc3Fragment.class);
        // The content layout only shows once step 3 has loaded, and clicking confirm before that
        // would hit an empty pane.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step3.getView().findViewById(R.id.ly_create_order3_content).isShown();
            }
        });
        // no card yet: the prompt opens the card pane, whose save brings the confirmation back with the card
        CustomerSupport.click(step3.getView().findViewById(R.id.ly_create_order3_confirm));
        // The prompt's add-payment button replaces the pane with the card form instead of opening
        // a separate screen.
        CustomerSupport.click(CustomerSupport.withText(menu, menu.getString(R.string.str_add_payment_method)));
        CreateCardInfoFragment card = (CreateCardInfoFragment) current(menu, CreateCardInfoFragment.class);
        ((TextView) card.getView().findViewById(R.id.et_createcard_name)).setText("Ann");
        ((TextView) card.getView().findViewById(R.id.et_createcard_number)).setText("4111111111111111");
        ((TextView) card.getView().findViewById(R.id.et_createcard_expiry_date)).setText("03/29");
        ((TextView) card.getView().findViewById(R.id.et_createcard_cvv)).setText("123");
        // Saving the card returns to the confirmation, which is looked up next in the activity's
        // window.
        CustomerSupport.click(card.getView().findViewById(R.id.btn_createcard_save));
        TextView confirm = (TextView) CustomerSupport.inWindow(menu, R.id.msg_tv);
        // The message ends with the masked card, whose last four digits "1111" come from the
        // number typed above.
        assertTrue(confirm.getText().toString().endsWith("Payment: Credit card : **** 1111"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading view closed
        // cancelled, the confirmation stays closed when the pane resumes; the confirm button brings it back
        CustomerSupport.click(CustomerSupport.withText(menu, menu.getString(R.string.Cancel)));
        // onResume is called by hand to replay the pane resuming after the cancel.
        step3.onResume();
        AppTestRunner.awaitRequests();
        ShadowLooper.idleMainLooper();
        // A confirmation still attached but hidden does not count, because confirmShown checks
        // isShown.
        assertFalse(confirmShown(menu.getWindow().getDecorView()));
        CustomerSupport.click(step3.getView().findViewById(R.id.ly_create_order3_confirm));
        CustomerSupport.inWindow(menu, R.id.msg_tv);
        // Confirming the order swaps the pane to the payment detail fragment.
        CustomerSupport.click(CustomerSupport.withText(menu, menu.getString(R.string.ConfirmOrder)));
        final PaymentDeatailFragment detail = (PaymentDeatailFragment) current(menu, PaymentDeatailFragment.class);
        // The job is found in the fake server's store by the logged-in customer's id.
        final Map<?, ?> job = CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
        // The stored target language differs in case from the chosen label "German (de)".
        assertEquals("German (DE)", job.get("target_language"));
        assertEquals("onhold", job.get("status"));
        assertEquals("Evening note", job.get("order_name"));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The amount is awaited until it reads as a charge, prefixed "-$".
                return ((TextView) detail.getView().findViewById(R.id.tv_payment_detail_money)).getText().toString().startsWith("-$");
            }
        });
        assertEquals(View.GONE, detail.getView().findViewById(R.id.tv_payment_detail_state).getVisibility());
    }

    /** Whether an order confirmation shows over the menu. */
    private static boolean confirmShown(View view) {
        // Depth-first search: a ConfirmOrderAlertView answers with its own isShown and its
        // children are not searched, while a hidden one lets the search go on in its siblings.
        if (view instanceof ConfirmOrderAlertView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (confirmShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        // A tree with no confirmation view, or only hidden ones, yields false.
        return false;
    }

    /** The fragment the pad menu shows now, once it is of the given kind. */
    static Fragment current(final CustomerMenuActivity menu, final Class<?> kind) throws Exception {
        // The callable returns null until the condition holds, and the result of the wait is that
        // non-null fragment.
        return CustomerSupport.await(new Callable<Fragment>() {
            @Override
            public Fragment call() {
                // The view check matters because callers call getView().findViewById right away.
                return kind.isInstance(menu.mContent) && menu.mContent.getView() != null ? menu.mContent : null;
            }
        });
    }
}
