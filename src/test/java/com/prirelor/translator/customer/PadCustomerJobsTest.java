/*
 * Runs the customer jobs on an xlarge (pad) configuration, where CustomerMenuActivity swaps
 * fragments into mContent instead of starting screens, and checks both what each pane shows and
 * what the server store records. Each test logs in a new customer, seeds the store through
 * CustomerSupport calls or server actions, builds the menu and walks from pane to pane. The shared
 * current() helper is used to reach the pane now showing. pick, chooseLanguage and rows wrap
 * polling steps that several tests repeat: a cart update landing, a language being chosen in the
 * picker pane, and a job list reaching a given row count. Server state is read from
 * AppTestRunner.server().store(), whose maps are live, so awaits see each change as it is written.
 */
package com.prirelor.translator.customer;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prirelor.translator.activity.booksession.BookOpenHelper;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.customer.CustomerDasboardFragment;
import com.prirelor.translator.fragment.customer.CustomerMenuFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.OrderDetailFragment;
import com.prirelor.translator.pad.SearchAddressFragment;
import com.prirelor.translator.pad.book.BookASessionFragment1;
import com.prirelor.translator.pad.book.BookASessionFragment2;
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.book.CalendarPickerFragment;
import com.prirelor.translator.pad.chat.CreateOOOOrderFragment;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.customer.CreditCardListFragment;
import com.prirelor.translator.pad.customer.CustomerMyWalletFragment;
import com.prirelor.translator.pad.customer.TermWikiProFragment;
import com.prirelor.translator.pad.customer.TermWikiProLoginFragment;
import com.prirelor.translator.pad.talk.CustomerMapsFragment;
import com.prirelor.translator.pad.talk.LiveInterpretationSelectLangFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.ShadowGifInfoHandle;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.prirelor.translator.customer.PadDocumentOrderTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The customer jobs on a pad, where the main screen swaps fragments instead of opening screens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge")
public class PadCustomerJobsTest {

    /** C4: place searched and time picked in their pad panes, languages and purpose; the booking is created, then cancelled with a reason. */
    @Test
    public void sessionIsBookedThroughThePadPanes() throws Exception {
        // A saved card comes before the booking, so creating it is not held up by billing.
        final CustomerBean me = CustomerSupport.loggedInCustomer("pad@c4.test");
        CustomerSupport.addCard(me);
        // Calendar and location permissions are granted up front, because the booking panes read
        // the calendar and search places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // BookOpenHelper is a singleton, so booking data left from another test is cleared before
        // the menu is built.
        BookOpenHelper.getInstance().resetBookData();

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        CustomerSupport.click(menu.mContent.getView().findViewById(R.id.rl_create_book_a_session));
        // The await below waits for step one to fill in a default start time before its fields are
        // changed.
        final BookASessionFragment1 step1 = (BookASessionFragment1) current(menu, BookASessionFragment1.class);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BookOpenHelper.getInstance().getBookBean() != null && BookOpenHelper.getInstance().getBookBean().start_time != null;
            }
        });
        CustomerSupport.click(step1.getView().findViewById(R.id.tv_book_session1_address));
        SearchAddressFragment search = (SearchAddressFragment) current(menu, SearchAddressFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search_address)).setText("Paris");
        final ListView places = (ListView) search.getView().findViewById(R.id.lv_search_address);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A single result for "Paris" is awaited before clicking row 0, so the click lands
                // on that result.
                return places.getAdapter().getCount() == 1;
            }
        });
        places.performItemClick(null, 0, 0);
        // The place pick returns to step one, whose address row then shows the region from the
        // search result.
        current(menu, BookASessionFragment1.class);
        assertEquals("Ile-de-France, France", ((TextView) step1.getView().findViewById(R.id.tv_book_session1_address)).getText().toString());

        // the start: a day of next week at 10:00 AM, in the calendar pane
        CustomerSupport.click(step1.getView().findViewById(R.id.rl_book_session1_start_time));
        CalendarPickerFragment calendar = (CalendarPickerFragment) current(menu, CalendarPickerFragment.class);
        // A right-to-left fling of 200 pixels, from x 300 to x 100, is fed straight to onFling;
        // cell 3 of the flipper's first grid is then picked as the day.
        calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), 0, 0);
        ((GridView) ((ViewFlipper) calendar.getView().findViewById(R.id.flipper1)).getChildAt(0)).performItemClick(null, 3, 3);
        ListView times = (ListView) calendar.getView().findViewById(R.id.lv_calendar_picker);
        // Row 40 is built through the adapter before its click.
        times.getAdapter().getView(40, null, times);
        times.performItemClick(null, 40, 40);
        CustomerSupport.click(calendar.getView().findViewById(R.id.btn_done));
        current(menu, BookASessionFragment1.class);
        long start = Long.parseLong(BookOpenHelper.getInstance().getBookBean().start_time);
        // The end time is the start plus 3600 seconds, so the booking lasts one hour.
        assertEquals(3600, Long.parseLong(BookOpenHelper.getInstance().getBookBean().end_time) - start);
        CustomerSupport.click(step1.getView().findViewById(R.id.btn_book_session1_next));

        // step 2: the pickers' answers, as their panes hand them back
        final BookASessionFragment2 step2 = (BookASessionFragment2) current(menu, BookASessionFragment2.class);
        // The resultCode extra tells step two which picker is answering: 1 for the first language,
        // 2 for the second, 7 for the purpose.
        pick(step2, CustomerSupport.languages("English (en)").putExtra("resultCode", 1));
        pick(step2, CustomerSupport.languages("French (fr)").putExtra("resultCode", 2));
        StepsInfoBean purpose = new StepsInfoBean();
        // infoID is what the server keeps as the job's purpose, which the assertion on "2" below
        // checks.
        purpose.infoID = "2";
        purpose.infoContent = "Tour guide";
        pick(step2, new Intent().putExtra("purpose", purpose).putExtra("resultCode", 7));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) step2.getView().findViewById(R.id.tv_book_session2_approx_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(step2.getView().findViewById(R.id.btn_book_session2_next));

        // a customer with no phone verifies one first
        BookDetailFragment detail = (BookDetailFragment) current(menu, BookDetailFragment.class);
        // With no phone on the customer, the first create tap asks for one; right_btn agrees, and
        // the started intent goes on to phone verification.
        CustomerSupport.click(detail.getView().findViewById(R.id.tv_book_detail_create));
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        CustomerSupport.verifyPhone(menu, CustomerSupport.started(menu), "5559876");
        // Create is tapped a second time once the phone is verified.
        CustomerSupport.click(detail.getView().findViewById(R.id.tv_book_detail_create));
        final Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("book", job.get("order_type_new"));
        assertEquals("2", job.get("purpose"));
        // The stored start time is the same seconds value that step one read back from the
        // calendar pane.
        assertEquals(String.valueOf(start), job.get("start_time"));
        assertEquals("5559876", UserCenter.defaultUserCenter().getCustomer().phone);
        // The phone is checked both on the local UserCenter customer and, once the update request
        // lands, in the server's user record.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5559876".equals(AppTestRunner.server().store().users.get(me.user_id).get("phone"));
            }
        });

        // once a translator has taken it, the dashboard's list opens it in the booking pane, which cancels it with a reason
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", (String) job.get("id"), "translator_id", CustomerSupport.translator("tr_pad_c4"));
        // The dashboard fragment is found by its tag and switched in directly, without going
        // through the menu rows.
        Fragment dashboard = menu.getSupportFragmentManager().findFragmentByTag("dashboard");
        menu.switchFragment(menu.mContent, dashboard);
        CustomerSupport.click(dashboard.getView().findViewById(R.id.ll_all_jobs));
        // List positions include one header row, so position 1 opens the first job.
        rows((JobsListFragment) current(menu, JobsListFragment.class), 1).performItemClick(null, 1, 1);
        BookDetailFragment booked = (BookDetailFragment) current(menu, BookDetailFragment.class);
        // The booking pane opened from the list is a new instance, not the one used to create the
        // booking.
        assertNotSame(detail, booked);
        CustomerSupport.click(booked.getView().findViewById(R.id.tv_book_detail_cancel));
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        ListView reasons = CustomerSupport.await(new Callable<ListView>() {
            @Override
            public ListView call() {
                return CustomerSupport.shownList(menu.getWindow().getDecorView(), 3);
            }
        });
        // Clicks the first reason below any header rows; the server is expected to store it as
        // reason 1.
        reasons.performItemClick(null, reasons.getHeaderViewsCount(), 0);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancel".equals(job.get("status"));
            }
        });
        // the first reason is reason 1
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(job.get("translator_finish_reason"));
            }
        });
    }

    /** Hands a picker's answer to the booking step and waits for the cart the server saves from it. */
    private static void pick(BookASessionFragment2 step2, Intent answer) throws Exception {
        // BookBean is held by reference here, so the check below counts any new bean object as the
        // update.
        final Object before = BookOpenHelper.getInstance().getBookBean();
        step2.onClickItemListener(answer);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the pick's cart update and price have landed, so the next pick's update comes after it
                return BookOpenHelper.getInstance().getBookBean() != before && !AppTestRunner.requestsRunning();
            }
        });
    }

    /** C5: the dashboard's list pane, an unpaid order opened in the detail pane, then paid from the unpaid list. */
    @Test
    public void dashboardListsOpenAndPayInPanes() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("pad@c5.test");
        // With succeeding charges the first document order is paid as soon as it is placed.
        AppTestRunner.server().store().chargesSucceed = true; // the stand-in charges succeed in this test only
        CustomerSupport.addCard(me);
        CustomerSupport.documentOrder(me, "Paid letter", "One two three.");
        // With the cards removed, the second order cannot be charged and stays unpaid; a card is
        // added again afterwards, so paying from the unpaid list has a card to use.
        AppTestRunner.server().store().cards.remove(me.user_id);
        final String unpaid = CustomerSupport.documentOrder(me, "Unpaid letter", "Four five six seven eight nine ten.");
        CustomerSupport.addCard(me);

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        // the menu button shows the menu as a page; its second row is the dashboard
        CustomerSupport.click(menu.mContent.getView().findViewById(R.id.title_bar_left_menu));
        // Row 1 of the menu list is the dashboard.
        ListView menuRows = (ListView) current(menu, CustomerMenuFragment.class).getView().findViewById(R.id.listView);
        menuRows.performItemClick(null, 1, 1);
        Fragment dashboard = current(menu, CustomerDasboardFragment.class);
        CustomerSupport.click(dashboard.getView().findViewById(R.id.ll_all_jobs));
        JobsListFragment all = (JobsListFragment) current(menu, JobsListFragment.class);
        ListView rows = rows(all, 2);
        // The row order of the two jobs is not fixed, so the unpaid one is found by its title; the
        // position adds one for the list's header row.
        int unpaidRow = "Unpaid letter".equals(DashboardTest.title(rows, 0)) ? 0 : 1;
        rows.performItemClick(null, unpaidRow + 1, unpaidRow + 1);
        final OrderDetailFragment order = (OrderDetailFragment) current(menu, OrderDetailFragment.class);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail pane shows the project id as "PR" followed by the order id, which is
                // loaded asynchronously.
                return ((TextView) order.getView().findViewById(R.id.tv_order_detail_project_id)).getText().toString().contains("PR" + unpaid);
            }
        });

        CustomerSupport.click(dashboard.getView().findViewById(R.id.ll_onhold_jobs));
        JobsListFragment onhold = (JobsListFragment) current(menu, JobsListFragment.class);
        ListView unpaidRows = rows(onhold, 1);
        // Row 0's view is built through the adapter and its pay button clicked directly; right_btn
        // then confirms the payment.
        CustomerSupport.click(DashboardTest.adapter(unpaidRows).getView(0, null, unpaidRows).findViewById(R.id.tv_item_job_list_order_pay));
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        // The job is looked up by order id, and its paid flag turns "1" once the payment request
        // has been handled.
        final Map<?, ?> job = CustomerSupport.record(AppTestRunner.server().store().jobs, "order_id", unpaid);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(job.get("paid"));
            }
        });
    }

    /** C6: the dashboard's wallet row opens the balance pane. */
    @Test
    public void walletOpensInAPane() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("pad@c6.test");
        AppTestRunner.server().store().chargesSucceed = true; // the stand-in charges succeed in this test only
        CustomerSupport.addCard(me);
        CustomerSupport.documentOrder(me, "Wallet letter", "One two three four five.");

        CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        // The wallet is reached from the dashboard's own wallet row after switching the dashboard
        // in by its tag.
        Fragment dashboard = menu.getSupportFragmentManager().findFragmentByTag("dashboard");
        menu.switchFragment(menu.mContent, dashboard);
        CustomerSupport.click(dashboard.getView().findViewById(R.id.tv_my_wallet));
        CustomerMyWalletFragment wallet = (CustomerMyWalletFragment) current(menu, CustomerMyWalletFragment.class);
        // The pull-to-refresh view wraps the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) wallet.getView().findViewById(R.id.listView)).getRefreshableView();
        final ListAdapter rows = DashboardTest.adapter(list);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows are awaited, and the order's title is read from the second.
                return rows.getCount() == 2;
            }
        });
        assertEquals("Wallet letter", ((TextView) rows.getView(1, null, null).findViewById(R.id.title_tv)).getText().toString());
    }

    /** C7: Settings' billing row opens the card pane; another card becomes the default, the first is deleted. */
    @Test
    public void cardsAreManagedInThePane() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("pad@c7.test");
        CustomerSupport.addCard(me);
        // A second card is saved through the server action, so the pane lists two cards, with the
        // second at index 1 of the store's list.
        CustomerSupport.call("action", "customer", "func", "save_credit_card", "customer_id", me.user_id,
                "card_number", "5500000000000004", "month", "04", "year", "30", "cvv", "321", "hold_name", "Ann");
        // This is the store's live list for the customer, so later reads see the default change
        // and the delete.
        final List<?> cards = AppTestRunner.server().store().cards.get(me.user_id);

        CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        Fragment setting = menu.getSupportFragmentManager().findFragmentByTag("setting");
        menu.switchFragment(menu.mContent, setting);
        CustomerSupport.click(setting.getView().findViewById(R.id.billing_rl));
        CreditCardListFragment list = (CreditCardListFragment) current(menu, CreditCardListFragment.class);
        final LinearLayout rows = (LinearLayout) list.getView().findViewById(R.id.ly_creditcard_list_content);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        });
        // Tapping the second card's row, then confirming, makes it the default.
        CustomerSupport.click(rows.getChildAt(1).findViewById(R.id.rl_credit_card_list_item));
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((Map<?, ?>) cards.get(1)).get("is_default"));
            }
        });
        // from Settings the pane stays
        assertEquals(list, menu.mContent);

        // The second card's id is kept so it can be shown to survive the delete of the first card.
        final String kept = (String) ((Map<?, ?>) cards.get(1)).get("card_id");
        // A long press on the first row offers the delete, which right_btn confirms.
        rows.getChildAt(0).findViewById(R.id.rl_credit_card_list_item).performLongClick();
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store list and the pane's row count are both awaited, so the delete is
                // checked on the server and on screen.
                return cards.size() == 1 && rows.getChildCount() == 1;
            }
        });
        assertEquals(kept, ((Map<?, ?>) cards.get(0)).get("card_id"));
    }

    /** C8: Settings' TermWiki Pro row opens the login pane, then the Pro pane links and unlinks the account. */
    @Test
    public void termWikiProIsLinkedInPanes() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("pad@c8.test");
        // A translator account is registered through the server action to give the login pane real
        // credentials to check.
        CustomerSupport.call("action", "translator", "func", "register", "reg_username", "pro_pad",
                "reg_email", "pro_pad@c8.test", "reg_password", "propw");
        final Map<?, ?> customer = AppTestRunner.server().store().users.get(me.user_id);
        String proUserId = (String) CustomerSupport.record(AppTestRunner.server().store().users, "user_name", "pro_pad").get("user_id");

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        Fragment setting = menu.getSupportFragmentManager().findFragmentByTag("setting");
        menu.switchFragment(menu.mContent, setting);
        CustomerSupport.click(setting.getView().findViewById(R.id.rl_set_termwiki_pro));
        TermWikiProLoginFragment login = (TermWikiProLoginFragment) current(menu, TermWikiProLoginFragment.class);
        ((TextView) login.getView().findViewById(R.id.et_term_wiki_pro_proid)).setText("pro_pad");
        ((TextView) login.getView().findViewById(R.id.et_term_wiki_pro_pwd)).setText("propw");
        CustomerSupport.click(login.getView().findViewById(R.id.btn_term_wiki_pro_login));
        TermWikiProFragment pro = (TermWikiProFragment) current(menu, TermWikiProFragment.class);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return customer.get("pro_bind") != null;
            }
        });
        // pro_id is the Pro user's id with "1" joined to it as a string, so for a user id "42" it
        // would be "421".
        assertEquals(proUserId + "1", ((Map<?, ?>) customer.get("pro_bind")).get("pro_id"));

        // The title's right button opens the translate menu, whose first item unlinks the account.
        CustomerSupport.click(pro.getView().findViewById(R.id.title_right_rly_btn));
        ((ListView) CustomerSupport.inWindow(menu, R.id.lv_translate_menu)).performItemClick(null, 0, 0);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The unlink is done once the binding is gone from the store and the Pro pane is
                // no longer in mContent.
                return customer.get("pro_bind") == null && !(menu.mContent instanceof TermWikiProFragment);
            }
        });
    }

    /** C2: the chat order pane with the languages taken in the pad language picker, then the chat pane gets the reply. */
    @Test
    @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void chatRunsInPanes() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("pad@c2.test");
        CustomerSupport.addCard(me);
        String translatorId = CustomerSupport.translator("tr_pad_c2");

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        CustomerSupport.click(menu.mContent.getView().findViewById(R.id.one_to_one_rl));
        final CreateOOOOrderFragment create = (CreateOOOOrderFragment) current(menu, CreateOOOOrderFragment.class);
        // The names are spelled as the pad picker's LanguageBean names, in upper-case codes, which
        // chooseLanguage matches exactly.
        chooseLanguage(menu, create.getView().findViewById(R.id.source_tv), "English (EN)");
        chooseLanguage(menu, create.getView().findViewById(R.id.target_tv), "French (FR)");
        // The create pane is shown again after the second pick, and the target row shows the
        // chosen name.
        current(menu, CreateOOOOrderFragment.class);
        assertEquals("French (FR)", ((TextView) create.getView().findViewById(R.id.target_tv)).getText().toString());
        CustomerSupport.click(create.getView().findViewById(R.id.min5_tv));
        CustomerSupport.click(create.getView().findViewById(R.id.next_btn));

        final PrirelorTranslateFragment chat = (PrirelorTranslateFragment) current(menu, PrirelorTranslateFragment.class);
        ((TextView) chat.getView().findViewById(R.id.toolbox_et_message)).setText("Where is the station?");
        CustomerSupport.click(chat.getView().findViewById(R.id.toolbox_btn_send));
        Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("temp", job.get("order_type_new"));
        // String.valueOf allows the estimated time to be stored either as a number or as text.
        assertEquals("5", String.valueOf(job.get("stimated_time")));
        String jobId = (String) job.get("id");
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", jobId, "translator_id", translatorId);
        // The id of the job's first chat entry becomes the source segment of the translator's
        // reply, so the reply is tied to the customer's message.
        String firstId = (String) ((Map<?, ?>) AppTestRunner.server().store().chat.get(jobId).get(0)).get("id");
        CustomerSupport.call("action", "translate", "func", "live_translate_translator_push", "job_id", jobId,
                "translator_id", translatorId, "source_segment_id", firstId, "message_type", "text", "content", "Où est la gare ?");
        final ListView list = (ListView) chat.getView().findViewById(R.id.chat_listview);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole adapter is searched, because other items may sit around the reply, and
                // only PrirelorTranslateItemBean entries carry content.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof PrirelorTranslateItemBean && "Où est la gare ?".equals(((PrirelorTranslateItemBean) item).content)) {
                        return true;
                    }
                }
                return false;
            }
        }, 15000);
        // back leaves the chat pane of the accepted job
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // After back, the create pane is current again.
        current(menu, CreateOOOOrderFragment.class);
    }

    /** C3: the call order pane and the map pane: the voice call order is made (nobody answers), then cancelled. */
    @Test
    public void callOrderIsPlacedAndCancelledInPanes() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("pad@c3.test");
        CustomerSupport.addCard(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        final CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        CustomerSupport.click(menu.mContent.getView().findViewById(R.id.live_phone_rl));
        final LiveInterpretationSelectLangFragment select = (LiveInterpretationSelectLangFragment) current(menu, LiveInterpretationSelectLangFragment.class);
        // The answers go straight to the pane's listener, with resultCode 1 for the first language
        // and 2 for the second, without opening the picker.
        select.onClickItemListener(CustomerSupport.languages("English (en)").putExtra("resultCode", 1));
        select.onClickItemListener(CustomerSupport.languages("Chinese (zh)").putExtra("resultCode", 2));
        CustomerSupport.click(select.getView().findViewById(R.id.tv_min15_tv));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Go is tapped only after the estimate for 15 minutes shows a price.
                return ((TextView) select.getView().findViewById(R.id.tv_live_interpretation_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(select.getView().findViewById(R.id.btn_live_interpretation_go));

        CustomerMapsFragment map = (CustomerMapsFragment) current(menu, CustomerMapsFragment.class);
        CustomerSupport.click(map.getView().findViewById(R.id.btn_maps_create_order));
        // off Wi-Fi the mobile-data warning comes first, then the choice of a voice call
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.tv_view_no_longer_show_right));
        // On a pad a choice between call types follows the data warning, and the voice call row is
        // chosen.
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.rl_view_twilio_call));
        final Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("live_interpretation", job.get("order_type_new"));
        assertEquals("15", job.get("stimated_time"));
        // A second tap on the create button offers to cancel the waiting order, and right_btn
        // confirms it.
        CustomerSupport.click(map.getView().findViewById(R.id.btn_maps_create_order));
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancel".equals(job.get("status"));
            }
        });
    }

    /** Opens the pad language picker from a row, taps the language in its list and saves. */
    private static void chooseLanguage(CustomerMenuActivity menu, android.view.View row, final String name) throws Exception {
        CustomerSupport.click(row);
        ChoseLangFragment picker = (ChoseLangFragment) current(menu, ChoseLangFragment.class);
        final ListView langs = (ListView) picker.getView().findViewById(R.id.lv_chose_lang);
        // Null is returned while the list has no adapter or the name is not yet in it; the index
        // found is a data index.
        int at = CustomerSupport.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                ListAdapter rows = langs.getAdapter() == null ? null : DashboardTest.adapter(langs);
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    if (rows.getItem(i) instanceof LanguageBean && name.equals(((LanguageBean) rows.getItem(i)).name)) {
                        return i;
                    }
                }
                return null;
            }
        });
        // The click position adds the header rows, while the id is the plain data index.
        langs.performItemClick(null, at + langs.getHeaderViewsCount(), at);
        CustomerSupport.click(picker.getView().findViewById(R.id.btn_done));
    }

    /**
     * Waits until the job list's adapter holds exactly count rows, then returns the inner
     * ListView, whose positions still include the header row.
     */
    private static ListView rows(JobsListFragment list, final int count) throws Exception {
        final ListView rows = ((PullToRefreshListView) list.getView().findViewById(R.id.listView)).getRefreshableView();
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DashboardTest.adapter(rows).getCount() == count;
            }
        });
        return rows;
    }
}
