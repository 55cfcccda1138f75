/*
 * Checks the translator's wallet against jobs paid through the test server. The earn helper
 * creates, accepts and finishes a job so that its pay is credited before the wallet screen is
 * read. One test follows a withdrawal from the wallet into WithdrawActivity and back, then checks
 * the lower balance and the history list. The other checks that pausing and resuming the wallet
 * reloads it with a second earning. Amounts are compared as the formatted strings the screen
 * shows.
 */
package com.prirelor.translator.translator;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.WithdrawActivity;
import com.prirelor.translator.activity.translator.TranslatorMyWalletActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T10: the wallet shows what a finished job earned, the withdrawal history, and a withdrawal is recorded. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @Test
    public void earningsHistoryAndWithdraw() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String tid = translator.getString("user_id");
        // A single finished job is expected to credit $14.00, which is the figure the waits below
        // look for.
        earn(customer, tid, "Paid text.");

        TranslatorMyWalletActivity wallet = Robolectric.buildActivity(TranslatorMyWalletActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) wallet.findViewById(R.id.listView)).getRefreshableView();
        final TextView available = (TextView) wallet.findViewById(R.id.tv_withdraw);
        // A count above 3 means at least two rows besides the header and footer; the balance is
        // checked in the same wait so that both replies have been applied.
        Fixtures.waitFor("the earnings", () -> rows.getAdapter().getCount() > 3 && "$14.00".equals(available.getText().toString()));
        assertEquals("$14.00", ((TextView) wallet.findViewById(R.id.tv_total_earn)).getText().toString());

        Fixtures.click(wallet.findViewById(R.id.btn_menu_paypal));
        Intent withdrawIntent = Fixtures.started(wallet, WithdrawActivity.class);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, withdrawIntent).setup().get();
        final EditText money = (EditText) withdraw.findViewById(R.id.et_withdraw_money);
        // The hint shows the available amount, so seeing 14.00 in it means the limits reply has
        // arrived.
        Fixtures.waitFor("the withdraw limits", () -> money.getHint().toString().contains("14.00"));
        ((EditText) withdraw.findViewById(R.id.et_withdraw_account)).setText("me@paypal.example");
        // Withdraw-all fills in the whole balance; the test then overwrites it with 10 to make a
        // partial withdrawal.
        Fixtures.click(withdraw.findViewById(R.id.container_btn_withdraw_all));
        assertTrue(money.getText().toString().contains("14.00"));
        money.setText("10");
        Fixtures.click(withdraw.findViewById(R.id.container_btn_withdraw_confirm));
        // WithdrawActivity finishes itself once the withdrawal has gone through, so isFinishing
        // serves as the signal.
        Fixtures.waitFor("the withdrawal", withdraw::isFinishing);

        // A new wallet instance is built so that it loads again: 14.00 minus the 10 withdrawn
        // leaves $4.00.
        wallet = Robolectric.buildActivity(TranslatorMyWalletActivity.class).setup().get();
        final TextView left = (TextView) wallet.findViewById(R.id.tv_withdraw);
        Fixtures.waitFor("the new balance", () -> "$4.00".equals(left.getText().toString()));
        // Tapping the balance brings up the withdrawal history, which must then show more than
        // three rows.
        Fixtures.click(left);
        final ListView history = ((PullToRefreshListView) wallet.findViewById(R.id.listView)).getRefreshableView();
        Fixtures.waitFor("the withdrawal listed", () -> history.getAdapter().getCount() > 3);
    }

    @Test
    public void walletShownAgainListsANewEarning() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String tid = translator.getString("user_id");
        earn(customer, tid, "Paid text.");

        // The controller is kept rather than only the activity, so that its lifecycle can be
        // driven after the second payment.
        ActivityController<TranslatorMyWalletActivity> screen = Robolectric.buildActivity(TranslatorMyWalletActivity.class).setup();
        final ListView rows = ((PullToRefreshListView) screen.get().findViewById(R.id.listView)).getRefreshableView();
        final TextView total = (TextView) screen.get().findViewById(R.id.tv_total_earn);
        Fixtures.waitFor("the earnings", () -> rows.getAdapter().getCount() > 3 && "$14.00".equals(total.getText().toString()));
        // The row count before the second job, used to expect exactly one more row afterwards.
        int shown = rows.getAdapter().getCount();

        // a second job is paid while the translator is on another screen
        earn(customer, tid, "More paid text.");
        // Pausing and resuming the same instance, with no new activity built, must be enough to
        // trigger the reload.
        screen.pause().resume();
        Fixtures.waitFor("the new total", () -> !"$14.00".equals(total.getText().toString()));
        assertEquals(shown + 1, rows.getAdapter().getCount());
    }

    /**
     * Pays the translator for one job: the job is created for the customer in the en to fr pair,
     * accepted, then finished on the server.
     */
    private static void earn(JSONObject customer, String tid, String text) throws Exception {
        Map<String, Object> job = Fixtures.job(customer, "default", "en", "fr", text);
        Fixtures.call("order", "accept_job", "job_id", (String) job.get("id"), "translator_id", tid);
        // The job map is the server's record, so setting the flag here between accept and finish
        // is seen by the finish_job call.
        job.put("can_finish_job", "yes");
        Fixtures.call("order", "finish_job", "job_id", (String) job.get("id"), "translator_id", tid);
    }
}
