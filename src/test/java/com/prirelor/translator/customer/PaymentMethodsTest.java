/*
 * Exercises the customer's payment settings against the test server's store. One test adds a card
 * through the card form and a second one by a direct server call, reloads the card list, and makes
 * the second card the default. It then deletes the first card, checking both the store's card list
 * and the rows on screen. The other test runs under the zh locale and picks WeChat as payment
 * type. It then checks that without a card the card row opens the card list instead.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CreateCardInfoActivity;
import com.prirelor.translator.activity.customer.CreditCardListActivity;
import com.prirelor.translator.activity.customer.PaymentListActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** C7: payment methods - add a card, make another the default, delete one; the Chinese-locale list. */
@RunWith(AppTestRunner.class)
public class PaymentMethodsTest {

    @Test
    public void addCardSetDefaultAndDelete() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("card@c7.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditCardListActivity.class);
        // The from-setting flag is forwarded later: the add button's intent is built into the card
        // form directly.
        intent.putExtra(CreditCardListActivity.TYPE_IS_FROM_SETTING, true);
        ActivityController<CreditCardListActivity> controller = Robolectric.buildActivity(CreditCardListActivity.class, intent).setup();
        final CreditCardListActivity list = controller.get();

        CustomerSupport.click(list.findViewById(R.id.tv_creditcard_list_add_payment));
        // The started intent is taken from the list activity and used unchanged to build the form,
        // so its extras reach the form.
        Intent add = CustomerSupport.started(list);
        assertEquals(CreateCardInfoActivity.class.getName(), add.getComponent().getClassName());
        final CreateCardInfoActivity card = Robolectric.buildActivity(CreateCardInfoActivity.class, add).setup().get();
        ((TextView) card.findViewById(R.id.et_createcard_name)).setText("Ann Card");
        ((TextView) card.findViewById(R.id.et_createcard_number)).setText("4111111111111111");
        ((TextView) card.findViewById(R.id.et_createcard_expiry_date)).setText("03/29");
        ((TextView) card.findViewById(R.id.et_createcard_cvv)).setText("123");
        CustomerSupport.click(card.findViewById(R.id.btn_createcard_save));
        // The form finishes only after the save request returns, so the result code is read after
        // this wait.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.isFinishing();
            }
        });
        // The form's result code on a successful save is 2.
        assertEquals(2, shadowOf(card).getResultCode());
        // A second card is saved straight through the server API, bypassing the UI, so the list
        // has two rows to work with.
        CustomerSupport.call("action", "customer", "func", "save_credit_card", "customer_id", me.user_id,
                "card_number", "5500000000000004", "month", "04", "year", "30", "cvv", "321", "hold_name", "Ann");
        // Later waits read this same list object, so they see deletions and default changes made
        // by the server.
        final List<?> cards = AppTestRunner.server().store().cards.get(me.user_id);
        assertEquals(2, cards.size());

        // Pausing and resuming makes the list activity load again and pick up both cards.
        controller.pause().resume();
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.ly_creditcard_list_content);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
        // Only the first card shows the check mark, so it starts as the default.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_item_credit_card_check).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.iv_item_credit_card_check).getVisibility());

        // tap the second card: confirm making it the default
        CustomerSupport.click(rows.getChildAt(1).findViewById(R.id.rl_credit_card_list_item));
        // The right button of the confirmation dialog accepts making the tapped card the default.
        CustomerSupport.click(CustomerSupport.inWindow(list, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((Map<?, ?>) cards.get(1)).get("is_default"));
            }
        });
        // Setting a new default also clears the flag on the old one, leaving exactly one card at
        // "1".
        assertEquals("0", ((Map<?, ?>) cards.get(0)).get("is_default"));

        // long-press the first card: confirm deleting it
        final String kept = (String) ((Map<?, ?>) cards.get(1)).get("card_id");
        // The second card's id is kept before deletion, so after the first row is removed the
        // survivor can be checked by id, not just by count.
        rows.getChildAt(0).findViewById(R.id.rl_credit_card_list_item).performLongClick();
        CustomerSupport.click(CustomerSupport.inWindow(list, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the store and the on-screen rows must drop to one, so a stale row or a
                // missing delete both fail the wait.
                return cards.size() == 1 && rows.getChildCount() == 1;
            }
        });
        assertEquals(kept, ((Map<?, ?>) cards.get(0)).get("card_id"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleListChoosesWeChat() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("wx@c7.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentListActivity.class);
        intent.putExtra(PaymentListActivity.TYPE_FROM_SETTING, true);
        final PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, intent).setup().get();

        CustomerSupport.click(list.findViewById(R.id.ll_payment_list_wechat));
        // The user map comes from the store and the wait reads it repeatedly, so a server-side
        // change to payment_type is seen.
        final Map<?, ?> user = AppTestRunner.server().store().users.get(me.user_id);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "wechat".equals(user.get("payment_type"))
                        && list.findViewById(R.id.iv_payment_list_wechat_chose).getVisibility() == View.VISIBLE;
            }
        });
        // The Alipay check is hidden once WeChat is chosen, because only one type shows as chosen.
        assertEquals(View.GONE, list.findViewById(R.id.iv_payment_list_alipay_chose).getVisibility());
        // The logged-in CustomerBean itself is updated, not only the server record.
        assertEquals("wechat", me.payment_type);

        // without a card the card row cannot become the type; the card list opens instead
        CustomerSupport.click(list.findViewById(R.id.ll_payment_list_paypal_and_creditcard));
        Intent next = CustomerSupport.started(list);
        assertEquals(CreditCardListActivity.class.getName(), next.getComponent().getClassName());
        // The card list opens with the from-setting flag set to true.
        assertNotEquals(false, next.getBooleanExtra(CreditCardListActivity.TYPE_IS_FROM_SETTING, false));
    }
}
