/*
 * Robolectric tests of the customer wallet and points screens. Each test logs in its own customer
 * through CustomerSupport and seeds the server's store with a card and a paid document order, with
 * a ledger entry, or with nothing. It then builds CustomerMyWalletActivity or NewPointsActivity
 * and waits for the asynchronous load before asserting on rows and labels. The wallet's "type"
 * extra picks the list: 2 for the balance moves and 1 for the payment history. walletRows and
 * title read rows straight from the list's adapter, unwrapping a HeaderViewListAdapter if the list
 * put one around it.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.NewPointsActivity;
import com.prirelor.translator.activity.NewPointsDetailActivity;
import com.prirelor.translator.activity.customer.CustomerMyWalletActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C6: the customer wallet lists the balance moves and the payment history. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @Test
    public void balanceAndPaymentHistoryShowThePaidOrder() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("wallet@c6.test");
        AppTestRunner.server().store().chargesSucceed = true; // the stand-in charges succeed in this test only
        CustomerSupport.addCard(me);
        CustomerSupport.documentOrder(me, "Wallet letter", "One two three four five.");

        // the dashboard opens the wallet with type 2: the balance
        ListAdapter balance = walletRows(2);
        // Two rows are expected: walletRows has already checked that row 0 renders non-empty text
        // in R.id.textView, and row 1 carries the order's title in R.id.title_tv.
        assertEquals(2, balance.getCount());
        assertEquals("Wallet letter", title(balance));

        // Type 1 opens the payment history, which is expected to show the same order at the same
        // position.
        ListAdapter history = walletRows(1);
        assertEquals(2, history.getCount());
        assertEquals("Wallet letter", title(history));
    }

    @Test
    public void pointsHeaderShowsTheWeekAndTheTotalOpensAllPoints() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("points@c6.test");
        // A 5-point ledger entry is written straight into the store, so the points screen should
        // show "+5" for the week.
        JSONObject earned = new JSONObject();
        earned.put("id", AppTestRunner.server().store().nextId());
        earned.put("user_id", me.user_id);
        earned.put("kind", "point");
        earned.put("money", 5);
        // created is now, so the entry falls inside the current week's total.
        earned.put("created", Store.now());
        AppTestRunner.server().store().ledger.add(earned);

        final NewPointsActivity points = CustomerSupport.build(NewPointsActivity.class, null);
        final TextView weekly = (TextView) points.findViewById(R.id.total_weekly_view);
        // The points load asynchronously, so the test waits until the weekly label reads "+5"
        // before checking the total label.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "+5".equals(weekly.getText().toString());
            }
        });
        assertEquals(points.getString(R.string.txt_my_points), ((TextView) points.findViewById(R.id.total_view)).getText().toString());

        // Clicking the total count must start NewPointsDetailActivity, and the detail screen is
        // built from the intent that the click actually launched.
        CustomerSupport.click(points.findViewById(R.id.total_count_view));
        NewPointsDetailActivity all = CustomerSupport.build(NewPointsDetailActivity.class, CustomerSupport.started(points));
        assertEquals(all.getString(R.string.title_custom_new_points_activity), ((TextView) all.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void emptyWalletSaysSo() throws Exception {
        // A customer with no orders opens the balance list (type 2), which should reveal msg_tv
        // with the balance_null1 text once the empty load returns.
        CustomerSupport.loggedInCustomer("empty@c6.test");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMyWalletActivity.class).putExtra("type", 2);
        final CustomerMyWalletActivity wallet = Robolectric.buildActivity(CustomerMyWalletActivity.class, intent).setup().get();
        final TextView msg = (TextView) wallet.findViewById(R.id.msg_tv);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is true only when the view and all its parents are visible, so this
                // waits for the empty result to be displayed rather than for the view to exist.
                return msg.isShown();
            }
        });
        assertEquals(wallet.getString(R.string.balance_null1), msg.getText().toString());
    }

    /**
     * Builds the wallet for the given type through setup() to the resumed state, then waits until
     * the list has at least one data row. The adapter is taken before the wait, so the wait relies
     * on the activity filling that same adapter instance.
     */
    private static ListAdapter walletRows(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerMyWalletActivity.class).putExtra("type", type);
        CustomerMyWalletActivity wallet = Robolectric.buildActivity(CustomerMyWalletActivity.class, intent).setup().get();
        ListAdapter shown = ((PullToRefreshListView) wallet.findViewById(R.id.listView)).getRefreshableView().getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
        // count includes those views; unwrapping leaves only the data rows counted by the callers'
        // assertions.
        final ListAdapter adapter = shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown;
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() > 0;
            }
        });
        // getView with no recycled view and no parent inflates row 0 on its own, and its textView
        // must hold some text.
        assertTrue(((TextView) adapter.getView(0, null, null).findViewById(R.id.textView)).getText().length() > 0);
        return adapter;
    }

    private static String title(ListAdapter adapter) {
        // Row 1 is rendered fresh, without a recycled view or parent, and its title_tv text is
        // returned.
        View row = adapter.getView(1, null, null);
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }
}
