/*
 * Walks a logged-in customer through the dashboard. It places two document orders on the server,
 * the first while a card is on file and the second after that card has been removed so it stays
 * unpaid. It then checks the two counts, opens the all-jobs list and the unpaid order's detail,
 * and pays that order from the on-hold list, first with declined charges and then with succeeding
 * ones. The helpers adapter, rows and title unwrap the pull-to-refresh list's header adapter, wait
 * for a given number of data rows and read a row's title.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.OrderDetailActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C5: the dashboard counts, the order lists it opens, opening an order and paying an unpaid one. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

    @Test
    public void countsListsOpenAndPay() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("dash@c5.test");
        AppTestRunner.server().store().chargesSucceed = true; // the stand-in charges succeed in this test only
        CustomerSupport.addCard(me);
        // With a card on file and charges set to succeed, this first order is paid when it is
        // created.
        CustomerSupport.documentOrder(me, "Paid letter", "One two three.");
        // the second order is placed while no card is on file, so it waits unpaid
        AppTestRunner.server().store().cards.remove(me.user_id);
        final String unpaid = CustomerSupport.documentOrder(me, "Unpaid letter", "Four five six seven eight nine ten.");
        // The card is put back so that the later pay attempts from the unpaid list have a card to
        // charge.
        CustomerSupport.addCard(me);

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        // The dashboard fragment is looked up by its tag and switched in place of the menu's
        // current content before its count views are read.
        Fragment dashboard = menu.getSupportFragmentManager().findFragmentByTag("dashboard");
        menu.switchFragment(menu.mContent, dashboard);
        final TextView pending = (TextView) dashboard.getView().findViewById(R.id.tv_fragment_customer_dashboard_pending);
        final TextView active = (TextView) dashboard.getView().findViewById(R.id.tv_active_count);
        // The counts load from the server asynchronously; the wait ends once both read 1, one
        // order for each of the two seeded orders.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(pending.getText().toString()) && "1".equals(active.getText().toString());
            }
        });

        // "all" lists both orders; the unpaid one opens its order detail
        CustomerSupport.click(dashboard.getView().findViewById(R.id.ll_all_jobs));
        Intent all = CustomerSupport.started(menu);
        assertEquals(JobsListActivity.class.getName(), all.getComponent().getClassName());
        // The all-jobs tile opens the jobs list with type 4 and with the dashboard flag set.
        assertEquals(4, all.getIntExtra("type", 0));
        assertTrue(all.getBooleanExtra("is_from_dashboard", false));
        JobsListActivity allList = CustomerSupport.build(JobsListActivity.class, all);
        // rows waits until exactly two data rows have loaded.
        ListView rows = rows(allList, 2);
        // The order the server returns is not assumed; the unpaid order's row is found by its
        // title.
        int unpaidRow = "Unpaid letter".equals(title(rows, 0)) ? 0 : 1;
        // ListView positions count the header row, so data row 0 is position 1; for example, if
        // the unpaid order is the second row, unpaidRow is 1 and the click goes to position 2.
        rows.performItemClick(null, unpaidRow + 1, unpaidRow + 1);
        Intent detail = CustomerSupport.started(allList);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(unpaid, detail.getStringExtra("order_id"));
        OrderDetailActivity order = CustomerSupport.build(OrderDetailActivity.class, detail);
        final TextView projectId = (TextView) order.findViewById(R.id.tv_order_detail_project_id);
        // The detail screen loads the order asynchronously and shows its project id as PR followed
        // by the order id.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return projectId.getText().toString().contains("PR" + unpaid);
            }
        });

        // the unpaid list pays the order by card; a declined charge says so and leaves it unpaid
        CustomerSupport.click(dashboard.getView().findViewById(R.id.ll_onhold_jobs));
        Intent onhold = CustomerSupport.started(menu);
        // The on-hold tile opens the same list activity with type 6, which holds only the unpaid
        // order.
        assertEquals(6, onhold.getIntExtra("type", 0));
        JobsListActivity unpaidList = CustomerSupport.build(JobsListActivity.class, onhold);
        // Charges are switched to fail before the pay tap, so the first attempt is declined.
        AppTestRunner.server().store().chargesSucceed = false;
        ListView unpaidRows = rows(unpaidList, 1);
        // getView builds a fresh row for data index 0 from the wrapped adapter; tapping its pay
        // label opens an alert whose right button confirms the payment.
        CustomerSupport.click(adapter(unpaidRows).getView(0, null, unpaidRows).findViewById(R.id.tv_item_job_list_order_pay));
        CustomerSupport.click(CustomerSupport.inWindow(unpaidList, R.id.right_btn));
        assertEquals("Your card was declined", CustomerSupport.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        // record returns the map object held in the server store itself, so later reads of job see
        // its status and paid fields change.
        final Map<?, ?> job = CustomerSupport.record(AppTestRunner.server().store().jobs, "order_id", unpaid);
        assertEquals("onhold", job.get("status"));
        AppTestRunner.server().store().chargesSucceed = true;
        // Requests still in flight from the declined attempt are allowed to finish before the rows
        // are read again and the tap repeated.
        AppTestRunner.awaitRequests();
        // The row is fetched again because the list may have been reloaded after the declined
        // charge.
        unpaidRows = rows(unpaidList, 1);
        CustomerSupport.click(adapter(unpaidRows).getView(0, null, unpaidRows).findViewById(R.id.tv_item_job_list_order_pay));
        CustomerSupport.click(CustomerSupport.inWindow(unpaidList, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The successful charge sets paid to the string "1" on the same map that record
                // returned above.
                return "1".equals(job.get("paid"));
            }
        });
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter whose
        // count includes those rows; unwrapping it leaves only the data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static ListView rows(JobsListActivity list, final int count) throws Exception {
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the count of data rows only, so a list that is still loading keeps the
                // wait going until the 5 s limit.
                return adapter(rows).getCount() == count;
            }
        });
        return rows;
    }

    static String title(ListView rows, int i) {
        // Builds the row's view from the adapter instead of reading an on-screen child, so this
        // works whether or not the row has been laid out.
        return ((TextView) adapter(rows).getView(i, null, rows).findViewById(R.id.tv_item_job_list_new_title)).getText().toString();
    }
}
