/*
 * Exercises order creation from typed text through the three create-order screens against the
 * server. toStep3 resets the shared CreateOrderHelper cart, enters text on step 1, answers the
 * language and industry pickers of step 2 with result intents, and returns the loaded step 3. From
 * there the tests confirm the order and follow it to the payment detail, or to a cancelled WeChat
 * payment and a cancelled order. A third test goes from step 1 to a cloud drive screen that closes
 * without adding to the cart. The server's stored jobs, carts and call log are read directly to
 * check what the app sent.
 */
package com.prirelor.translator.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.CloudFilesActivity;
import com.prirelor.translator.activity.PaymentDeatailActivity;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.activity.customer.createorder.CreateOrderHelper;
import com.prirelor.translator.activity.customer.createorder.CreateOrderStep1Activity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderStep2Activity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderStep3Activity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.app.wxapi.WXPayEntryActivity;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.tagcloudview.MyTagCloudView;
import com.prirelor.translator.thread.LanguageThreadPoolTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1: a document order from typed text through the three steps, charged to a card (the stand-in answers unpaid), to its payment detail. */
@RunWith(AppTestRunner.class)
public class DocumentOrderTest {

    @Test
    public void textOrderIsCreatedUnpaidAndShown() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("doc@c1.test");
        // The card is saved directly on the server, and the local bean is marked to pay by card,
        // as the card screen would do.
        CustomerSupport.call("action", "customer", "func", "save_credit_card", "customer_id", me.user_id,
                "card_number", "4111111111111111", "month", "03", "year", "29", "cvv", "123", "hold_name", "Doc");
        me.payment_type = "credit_card";

        final CreateOrderStep3Activity step3 = toStep3();
        // Step 3 lists both picked target languages, in the order they were picked.
        assertTrue(((TextView) step3.findViewById(R.id.tv_order_prirelor3_target)).getText().toString().contains("French (FR), Spanish (ES)"));
        // "Continue order" draws the cart's languages again from the language list the customer menu caches
        new LanguageThreadPoolTask().run();
        // The task's results reach the database asynchronously, so the wait ends only once
        // selectAllLanguages returns a non-empty list.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GreenDaoUtils.selectAllLanguages() != null && !GreenDaoUtils.selectAllLanguages().isEmpty();
            }
        });
        // Opened with only the continue-order flag, step 2 loads the existing cart from the server
        // instead of starting a new one.
        CreateOrderStep2Activity again = CustomerSupport.build(CreateOrderStep2Activity.class,
                new Intent().putExtra(CreateOrderStep2Activity.TYPE_CONTINUE_ORDER, true));
        shown(again, R.id.ly_create_order2_content);
        // Both target languages come back as tags, which depends on the cached language list
        // loaded above.
        assertEquals(2, ((MyTagCloudView) again.findViewById(R.id.tcv_prirelor_target)).getTags().size());
        // the continued cart is the server's copy: the customer names it again and goes on
        ((TextView) again.findViewById(R.id.et_prirelor2_project_name)).setText("Letter");
        CustomerSupport.click(again.findViewById(R.id.tv_activity_create_order_steps2_btn_next));
        // This only waits for step 2 to start its next screen; the step 3 already built is the one
        // that receives the confirmation tap.
        CustomerSupport.started(again);
        CustomerSupport.click(step3.findViewById(R.id.btn_create_order3_confirmorder));
        // Confirming opens an alert whose right button submits the order; step 3 then starts the
        // payment detail.
        CustomerSupport.click(CustomerSupport.inWindow(step3, R.id.right_btn));
        Intent toDetail = CustomerSupport.started(step3);
        assertEquals(PaymentDeatailActivity.class.getName(), toDetail.getComponent().getClassName());

        String orderId = toDetail.getStringExtra("order_id");
        // record returns the first stored job with this order id. It must belong to this customer,
        // carry the first target language and the name typed on the continued cart, and still be
        // unpaid, that is on hold.
        Map<?, ?> job = CustomerSupport.record(AppTestRunner.server().store().jobs, "order_id", orderId);
        assertEquals(me.user_id, job.get("customer_id"));
        assertEquals("French (FR)", job.get("target_language"));
        assertEquals("onhold", job.get("status"));
        assertEquals("Letter", job.get("order_name"));
        // one job a target, each priced
        int targets = 0;
        // Counts every stored job with this order id and checks that each carries the same total
        // as the first; with two target languages the count must be 2.
        for (Object o : AppTestRunner.server().store().jobs.values()) {
            if (orderId.equals(((Map<?, ?>) o).get("order_id"))) {
                targets++;
                assertEquals(job.get("total_price"), ((Map<?, ?>) o).get("total_price"));
            }
        }
        assertEquals(2, targets);
        // The total is stored as a string, so it is parsed before the positive check.
        assertTrue(Double.parseDouble((String) job.get("total_price")) > 0);

        // The detail screen is built from the same intent that step 3 started, so it loads the
        // same order id.
        final PaymentDeatailActivity detail = Robolectric.buildActivity(PaymentDeatailActivity.class, toDetail).setup().get();
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the order has loaded, the amount is shown as a charge and starts with -$.
                return ((TextView) detail.findViewById(R.id.tv_payment_detail_money)).getText().toString().startsWith("-$");
            }
        });
        // "Unpaid" hides the state
        assertEquals(View.GONE, detail.findViewById(R.id.tv_payment_detail_state).getVisibility());
    }

    @Test
    public void weChatPayCancelledLeavesTheOrderUnpaid() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("wx@c1.test");
        // Sets the payment type to WeChat both on the server and in the local bean, so confirming
        // takes the WeChat path instead of the card path.
        CustomerSupport.call("action", "customer", "func", "update_customer_target_payment_info",
                "customer_id", me.user_id, "payment_type", "wechat");
        me.payment_type = "wechat";
        // Registers a package under the WeChat name with the shadow package manager, so a lookup
        // for that package succeeds.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        final CreateOrderStep3Activity step3 = toStep3();
        CustomerSupport.click(step3.findViewById(R.id.btn_create_order3_confirmorder));
        // This first right button confirms the order; the second one, below, is on the payment
        // choice that follows.
        CustomerSupport.click(CustomerSupport.inWindow(step3, R.id.right_btn));
        // not paid yet: the payment choice opens; paying goes to WeChat
        CustomerSupport.click(CustomerSupport.inWindow(step3, R.id.right_btn));
        // The call log records each server call as action/func; the wait ends once the WeChat
        // prepayment request has been made.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> calls = AppTestRunner.server().store().calls;
                return calls.contains("order/create_prepayment_with_wechat");
            }
        });

        // WeChat returns "cancelled" to its entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The response carries errCode -2, which this test treats as a cancel; onResp must then
        // finish the entry screen.
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());

        // After the cancel, step 3 moves on to the jobs list with type 6, the same list the
        // dashboard's on-hold tile opens, and shows the pay-cancel toast.
        Intent next = CustomerSupport.started(step3);
        assertEquals(JobsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("type", 0));
        assertEquals(step3.getString(R.string.str_pay_cancel), ShadowToast.getTextOfLatestToast());
        // record returns the first job of this customer, which must still be on hold after the
        // cancelled payment.
        Map<?, ?> job = CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
        assertEquals("onhold", job.get("status"));

        // cancelled from the pending list: every job of the order
        JobsListActivity pending = CustomerSupport.build(JobsListActivity.class, next);
        // The first shown cancel label in the list window is tapped, then the confirmation
        // dialog's Yes button is found by its text.
        CustomerSupport.click(CustomerSupport.inWindow(pending, R.id.tv_item_job_list_order_cancel));
        CustomerSupport.click(CustomerSupport.withText(pending, pending.getString(R.string.Yes)));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts this customer's jobs whose status is cancel; the single tap must cancel
                // both target jobs of the order.
                int cancelled = 0;
                for (Object o : AppTestRunner.server().store().jobs.values()) {
                    if (me.user_id.equals(((Map<?, ?>) o).get("customer_id")) && "cancel".equals(((Map<?, ?>) o).get("status"))) {
                        cancelled++;
                    }
                }
                return cancelled == 2;
            }
        });
    }

    @Test
    public void cloudDriveSignInIsRefusedAndTheDriveScreenCloses() throws Exception {
        CustomerSupport.loggedInCustomer("cloud@c1.test");
        // The shared cart helper is reset, so the empty-cart check below reflects only this test.
        CreateOrderHelper.shareInstace.resetData();
        CreateOrderStep1Activity step1 = Robolectric.buildActivity(CreateOrderStep1Activity.class).setup().get();
        CustomerSupport.click(step1.findViewById(R.id.tv_create_order1_dropbox));
        Intent toCloud = CustomerSupport.started(step1);
        assertEquals(CloudFilesActivity.class.getName(), toCloud.getComponent().getClassName());
        // The drive row starts the cloud screen with service type 1.
        assertEquals(1, toCloud.getIntExtra("service_type", 0));

        // CloudRail's licence check refuses the placeholder key, so the drive cannot be listed
        final CloudFilesActivity cloud = Robolectric.buildActivity(CloudFilesActivity.class, toCloud).setup().get();
        // The refused sign-in makes the cloud screen finish on its own; the wait polls
        // isFinishing.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cloud.isFinishing();
            }
        });
        // The cloud screen still returns RESULT_OK, but no file was added, so the cart stays
        // empty.
        assertEquals(Activity.RESULT_OK, shadowOf(cloud).getResultCode());
        assertTrue(CreateOrderHelper.shareInstace.getCartBean().cart.isEmpty());
    }

    /** Step 1 (typed text), step 2 (languages, industry, name) and the loaded step 3. */
    static CreateOrderStep3Activity toStep3() throws Exception {
        // The helper singleton holds the cart across screens and across tests; resetting it first
        // keeps an earlier test's cart out of this order.
        CreateOrderHelper.shareInstace.resetData();
        CreateOrderStep1Activity step1 = Robolectric.buildActivity(CreateOrderStep1Activity.class).setup().get();
        ((TextView) step1.findViewById(R.id.et_create_order1_text)).setText("Good morning. Please translate this letter.");
        // Uploading the text creates the cart on the server; step 1 starts step 2 once the reply
        // arrives.
        CustomerSupport.click(step1.findViewById(R.id.tv_create_order1_text_upload));
        Intent toStep2 = CustomerSupport.started(step1);
        assertEquals(CreateOrderStep2Activity.class.getName(), toStep2.getComponent().getClassName());

        final CreateOrderStep2Activity step2 = Robolectric.buildActivity(CreateOrderStep2Activity.class, toStep2).setup().get();
        // The pickers are tapped only after step 2's content becomes visible, that is, once its
        // data has loaded.
        shown(step2, R.id.ly_create_order2_content);
        choose(step2, R.id.tv_prirelor_translate_from_change, ChoseLangActivity.class,
                new Intent().putStringArrayListExtra("languagesList", list("English (EN)")));
        choose(step2, R.id.tv_prirelor_target_change, ChoseLangActivity.class,
                new Intent().putStringArrayListExtra("languagesList", list("French (FR)", "Spanish (ES)")));
        // The industry picker answers with display names under strList and with ids under data.
        choose(step2, R.id.tv_prirelor2_industry_change, SelectDatasActivityNew.class,
                new Intent().putStringArrayListExtra("strList", list("Legal")).putStringArrayListExtra("data", list("2")));
        // the cart updates of the choices land (their replies replace the shared cart) before the name is typed
        AppTestRunner.awaitRequests();
        // Runs the main-thread work posted by those replies, so the shared cart has been replaced
        // before the project name is typed.
        ShadowLooper.idleMainLooper();
        ((TextView) step2.findViewById(R.id.et_prirelor2_project_name)).setText("Letter");
        CustomerSupport.click(step2.findViewById(R.id.tv_activity_create_order_steps2_btn_next));
        Intent toStep3 = CustomerSupport.started(step2);
        assertEquals(CreateOrderStep3Activity.class.getName(), toStep3.getComponent().getClassName());

        CreateOrderStep3Activity step3 = Robolectric.buildActivity(CreateOrderStep3Activity.class, toStep3).setup().get();
        // Step 3 is returned only once its content is visible, so callers can read its fields and
        // tap confirm.
        shown(step3, R.id.ly_create_order3_content);
        return step3;
    }

    static ArrayList<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    static void shown(final Activity activity, final int id) throws Exception {
        // Polls the view's visibility; if findViewById finds no view, the NullPointerException
        // propagates out of await and fails the test.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Taps a row that opens a picker and answers it as the picker would. */
    static void choose(Activity activity, int row, Class<?> picker, Intent answer) throws Exception {
        // Taps the row, waits for the picker intent, checks its class, then delivers the answer as
        // an OK result for that same intent.
        CustomerSupport.click(activity.findViewById(row));
        Intent asked = CustomerSupport.started(activity);
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }
}
