/*
 * Drives the customer booking screens under Robolectric against the test server that AppTestRunner
 * exposes, using CustomerSupport helpers to build activities, click views, read launched intents
 * and wait for asynchronous state. The first test walks the three booking steps, handing each
 * child screen's result back with receiveResult, and then checks the job and phone number stored
 * on the server. The second checks that swiping the calendar back a week and then picking a time
 * keeps today's date. The third creates a booked, accepted job through raw server calls, then
 * covers an extension refused while the server marks the job finished, a successful extension with
 * its new estimate, and cancellation with a reason. Booking state sits in the BookOpenHelper
 * singleton, which the first two tests reset before they start.
 */
package com.prirelor.translator.customer;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ViewFlipper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseItemActivityNew;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.booksession.BookASessionActivity1;
import com.prirelor.translator.activity.booksession.BookASessionActivity2;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.booksession.BookOpenHelper;
import com.prirelor.translator.activity.booksession.CalendarHelper;
import com.prirelor.translator.activity.booksession.CalendarPickerActivity;
import com.prirelor.translator.activity.booksession.SearchAddressActivity;
import com.alibaba.fastjson.JSON;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4: booking an on-site interpreter - place, time, languages, purpose, estimate, create; then extend, end, cancel. */
@RunWith(AppTestRunner.class)
public class BookSessionTest {

    @Test
    public void sessionIsBookedWithPlaceLanguagesAndPurpose() throws Exception {
        // me.user_id is used later to find the created job and the stored phone number on the
        // server.
        final CustomerBean me = CustomerSupport.loggedInCustomer("book@c4.test");
        CustomerSupport.addCard(me);
        // Calendar and location permissions are granted up front so the booking screens run
        // without permission dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the shared booking singleton so values left by an earlier test cannot leak into
        // this one.
        BookOpenHelper.getInstance().resetBookData();

        // step 1: the place is searched, the default times stay
        final BookASessionActivity1 step1 = CustomerSupport.build(BookASessionActivity1.class, null);
        // Waits until step 1 has created the booking bean with its default start time.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BookOpenHelper.getInstance().getBookBean() != null && BookOpenHelper.getInstance().getBookBean().start_time != null;
            }
        });
        CustomerSupport.click(step1.findViewById(R.id.tv_book_session1_address));
        // started returns the intent the click launched; it is used to build the child screen and
        // later to route that screen's result back.
        Intent toSearch = CustomerSupport.started(step1);
        assertEquals(SearchAddressActivity.class.getName(), toSearch.getComponent().getClassName());
        final SearchAddressActivity search = CustomerSupport.build(SearchAddressActivity.class, toSearch);
        ((EditText) search.findViewById(R.id.et_search_address)).setText("Paris");
        final ListView places = (ListView) search.findViewById(R.id.lv_search_address);
        // The test server is expected to return exactly one place for "Paris".
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getAdapter().getCount() == 1;
            }
        });
        // A null view with position 0 is enough for performItemClick to fire the list's item
        // listener.
        places.performItemClick(null, 0, 0);
        // The pick finishes the search screen; its result is then handed to step 1 with
        // receiveResult, since the two activities were built separately.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.isFinishing();
            }
        });
        shadowOf(step1).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The address text and latitude come from the test server's data for that place.
        assertEquals("Ile-de-France, France", ((TextView) step1.findViewById(R.id.tv_book_session1_address)).getText().toString());
        assertEquals("48.8566", BookOpenHelper.getInstance().getBookBean().lat);
        // the start: a day of next week at 10:00 AM
        CustomerSupport.click(step1.findViewById(R.id.ly_book_session1_start_time));
        Intent toCalendar = CustomerSupport.started(step1);
        assertEquals(CalendarPickerActivity.class.getName(), toCalendar.getComponent().getClassName());
        final CalendarPickerActivity calendar = CustomerSupport.build(CalendarPickerActivity.class, toCalendar);
        // The swipe and the day tap go straight to onFling and to the flipper's first GridView,
        // with no real touch dispatch.
        ViewFlipper weeks = (ViewFlipper) calendar.findViewById(R.id.flipper1);
        // a day of next week
        calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), 0, 0);
        ((GridView) weeks.getChildAt(0)).performItemClick(null, 3, 3);
        ListView times = (ListView) calendar.findViewById(R.id.lv_calendar_picker);
        times.getAdapter().getView(40, null, times); // the row is shown (scrolled to) before it is tapped
        times.performItemClick(null, 40, 40);
        // Done ends the picker with RESULT_OK and the chosen time, which is then routed back to
        // step 1.
        CustomerSupport.click(calendar.findViewById(R.id.btn_done));
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        shadowOf(step1).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // Times are stored as Unix seconds in strings; the default length of one hour shows as a
        // 3600 s gap between start and end.
        long start = Long.parseLong(BookOpenHelper.getInstance().getBookBean().start_time);
        assertEquals(3600, Long.parseLong(BookOpenHelper.getInstance().getBookBean().end_time) - start);
        // Compared with the current time in seconds, so the chosen slot must lie in the future.
        assertTrue(start > System.currentTimeMillis() / 1000);
        CustomerSupport.click(step1.findViewById(R.id.button_next));
        Intent toStep2 = CustomerSupport.started(step1);
        assertEquals(BookASessionActivity2.class.getName(), toStep2.getComponent().getClassName());

        // step 2: languages, purpose, estimate
        final BookASessionActivity2 step2 = CustomerSupport.build(BookASessionActivity2.class, toStep2);
        // Each choose call taps the view, expects the named picker screen and answers it with the
        // given result intent.
        CustomerSupport.choose(step2, R.id.rl_book_session_source, ChoseLangActivity.class, CustomerSupport.languages("English (en)"));
        CustomerSupport.choose(step2, R.id.rl_book_session_target, ChoseLangActivity.class, CustomerSupport.languages("French (fr)"));
        StepsInfoBean purpose = new StepsInfoBean();
        purpose.infoID = "2";
        purpose.infoContent = "Tour guide";
        // The purpose travels as a StepsInfoBean extra; its infoID "2" is what the created job's
        // purpose field must hold.
        CustomerSupport.choose(step2, R.id.tv_book_session2_purpose, ChoseItemActivityNew.class, new Intent().putExtra("purpose", purpose));
        // Both conditions are needed, because the price text alone could already show while a
        // later cart update is still in flight.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // each pick's cart update lands first: its reply replaces the booking being made
                return !AppTestRunner.requestsRunning() && ((TextView) step2.findViewById(R.id.tv_book_session2_approx_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(step2.findViewById(R.id.tv_book_session_next2));
        Intent toDetail = CustomerSupport.started(step2);
        assertEquals(BookDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // step 3: a customer with no phone verifies one first, then the booking is created
        BookDetailActivity detail = CustomerSupport.build(BookDetailActivity.class, toDetail);
        // The first create tap opens a dialog whose right button leads to phone verification;
        // verifyPhone completes it with the given number before create is tapped again.
        CustomerSupport.click(detail.findViewById(R.id.tv_book_detail_create));
        CustomerSupport.click(CustomerSupport.inWindow(detail, R.id.right_btn));
        CustomerSupport.verifyPhone(detail, CustomerSupport.started(detail), "5551234");
        CustomerSupport.click(detail.findViewById(R.id.tv_book_detail_create));
        // Polls the server's job store until a job for this customer exists, then returns it.
        Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        // The stored job carries the purpose id "2", not the "Tour guide" label.
        assertEquals("book", job.get("order_type_new"));
        assertEquals("2", job.get("purpose"));
        // the number is kept for the next booking, and on the server
        assertEquals("5551234", UserCenter.defaultUserCenter().getCustomer().phone);
        assertEquals("1", UserCenter.defaultUserCenter().getCustomer().countrycode);
        // The server copy can lag behind the local one, so it is awaited rather than asserted.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5551234".equals(AppTestRunner.server().store().users.get(me.user_id).get("phone"));
            }
        });
    }

    @Test
    public void aSwipeBackToAPastWeekKeepsTheChosenDay() throws Exception {
        // The "type" and "info" extras are supplied by hand, because here no booking screen
        // launches the picker.
        BookOpenHelper.getInstance().resetBookData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPickerActivity.class)
                .putExtra("type", true).putExtra("info", BookOpenHelper.getInstance().getBookBean());
        CalendarPickerActivity calendar = CustomerSupport.build(CalendarPickerActivity.class, intent);
        // A fling from x=100 to x=300 swipes right, the reverse of the first test.
        calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 0, 0);
        ListView times = (ListView) calendar.findViewById(R.id.lv_calendar_picker);
        times.getAdapter().getView(40, null, times);
        times.performItemClick(null, 40, 40);
        // selectTime is in milliseconds; a value later than 24 hours ago means the chosen day did
        // not move back a week.
        CustomerSupport.click(calendar.findViewById(R.id.btn_done));
        // today at 10:00 AM, not the same weekday a week ago
        assertTrue(shadowOf(calendar).getResultIntent().getLongExtra("selectTime", 0) > System.currentTimeMillis() - 86400000L);
    }

    @Test
    public void bookedSessionIsExtendedThenCancelledWithAReason() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("extend@c4.test");
        CustomerSupport.addCard(me);
        String translatorId = CustomerSupport.translator("tr_c4");
        // Start is two days ahead in Unix seconds, so the session lies in the future.
        long start = System.currentTimeMillis() / 1000 + 2 * 86400;
        // The job is set up through raw API calls rather than the screens: a cart with place,
        // languages and one hour, then an order from that cart's sid, then acceptance by a
        // translator.
        String sid = JSON.parseObject(CustomerSupport.call("action", "cart", "func", "update_book_cart", "customer_id", me.user_id,
                "cart_data", "{\"source\":\"en\",\"target\":\"fr\",\"lat\":\"48.8566\",\"lng\":\"2.3522\",\"address\":\"Paris\","
                        + "\"start_time\":\"" + start + "\",\"end_time\":\"" + (start + 3600) + "\"}"))
                .getJSONObject("re").getString("sid");
        String jobId = JSON.parseObject(CustomerSupport.call("action", "order", "func", "create_book_order", "sid", sid, "customer_id", me.user_id))
                .getJSONObject("re").getString("id");
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", jobId, "translator_id", translatorId);
        // Holds the live map from the server store, so later reads see the updates the app's
        // requests make.
        final Map<?, ?> job = AppTestRunner.server().store().jobs.get(jobId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInProgressActivity.class).putExtra("job_id", jobId);
        final BookInProgressActivity session = CustomerSupport.build(BookInProgressActivity.class, intent);

        // while the session stands ended on the server, the extension is refused and says so
        AppTestRunner.server().store().jobs.get(jobId).put("status", "finish");
        CustomerSupport.click(session.findViewById(R.id.tv_book_in_progress2_add_time));
        // Child 1 of the alert list is the same choice that the successful extension below uses.
        CustomerSupport.click(((LinearLayout) CustomerSupport.inWindow(session, R.id.ly_uikit_alert_list)).getChildAt(1));
        CustomerSupport.click(CustomerSupport.inWindow(session, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This session has already ended".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The refusal must leave end_time at start plus one hour.
        assertEquals(String.valueOf(start + 3600), job.get("end_time"));
        // Putting the accepted status back lets the next attempt go through.
        AppTestRunner.server().store().jobs.get(jobId).put("status", "translator_accept");

        // one more hour
        CustomerSupport.click(session.findViewById(R.id.tv_book_in_progress2_add_time));
        LinearLayout choices = (LinearLayout) CustomerSupport.inWindow(session, R.id.ly_uikit_alert_list);
        CustomerSupport.click(choices.getChildAt(1));
        CustomerSupport.click(CustomerSupport.inWindow(session, R.id.right_btn));
        // One extra hour makes the session two hours long, so end_time becomes start + 7200.
        final long end = start + 2 * 3600;
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(end).equals(job.get("end_time"));
            }
        });
        // the estimate shown follows: two hours at $40
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "$80.00".equals(((TextView) session.findViewById(R.id.tv_book_in_progress2_price)).getText().toString());
            }
        });
        // stimated_time is kept in minutes, so two hours read as "120".
        assertEquals("120", job.get("stimated_time"));

        // cancel, choosing a reason
        CustomerSupport.click(session.findViewById(R.id.tv_book_in_progress2_cancel_job));
        CustomerSupport.click(CustomerSupport.inWindow(session, R.id.right_btn));
        // Waits until the reason list is attached, then takes it.
        ListView reasons = CustomerSupport.await(new Callable<ListView>() {
            @Override
            public ListView call() {
                return CustomerSupport.shownList(session.getWindow().getDecorView(), 3);
            }
        });
        // Positions are offset by the header count, so the first real reason is read and tapped
        // rather than a header row.
        assertEquals("My plans changed", reasons.getAdapter().getItem(reasons.getHeaderViewsCount()));
        reasons.performItemClick(null, reasons.getHeaderViewsCount(), 0);
        // Picking a reason sends the cancellation straight away, with no further confirmation.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancel".equals(job.get("status"));
            }
        });
        // the first reason goes out as reason 1
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(job.get("translator_finish_reason"));
            }
        });
    }
}
