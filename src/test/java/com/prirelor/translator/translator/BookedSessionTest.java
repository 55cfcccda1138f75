/*
 * Drives a booked interpretation session through the translator's and the customer's screens. Each
 * test sets up its booking by direct server calls: a cart with languages and start and end times
 * in epoch seconds, then an order made from that cart. It then signs in or installs a user and
 * works only through activities, taps and pushes. Progress is awaited with Fixtures.waitFor,
 * either on the server's job record or on views appearing. shown, find, list and findList search
 * the whole decor view, because alerts add their views to the activity's window.
 */
package com.prirelor.translator.translator;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.google.firebase.messaging.RemoteMessage;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.map.GaodeMapManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.push.fcm.MyFirebaseMessageService;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * T8: a translator accepts a booked session, sets off, shares the position and cancels it with a
 * reason; the customer then cancels with a reason from the notice (notiftemplate) the cancel sent.
 */
@RunWith(AppTestRunner.class)
public class BookedSessionTest {

    @Test
    public void acceptGoShareThePositionAndCancelWithAReason() throws Exception {
        // These permissions are granted before the first screen is built, so the screens find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONObject customer = Fixtures.customer(), translator = Fixtures.translator("en", "de");
        // The start is two days ahead (2 * 86400 s) and the end is start + 3600, so the booking
        // lies in the future and lasts one hour.
        long start = System.currentTimeMillis() / 1000 + 2 * 86400;
        // cart_data is a JSON string built by hand. Only this test gives the booking a place (lat,
        // lng, address), which the session screen and map use.
        String sid = Fixtures.call("cart", "update_book_cart", "customer_id", customer.getString("user_id"), "cart_data",
                "{\"source\":\"en\",\"target\":\"de\",\"lat\":\"52.52\",\"lng\":\"13.405\",\"address\":\"Berlin\",\"start_time\":\"" + start
                        + "\",\"end_time\":\"" + (start + 3600) + "\"}").getString("sid");
        String jobId = Fixtures.call("order", "create_book_order", "sid", sid, "customer_id", customer.getString("user_id")).getString("id");
        // The returned map is the server's live record, so the waits below see the status changes
        // the app's requests cause.
        Map<String, Object> job = Fixtures.job(jobId);
        Fixtures.signIn(translator);

        // accept on the booking's detail (the job board opens it so)
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("job_id", jobId).putExtra(BookDetailActivity.TYPE_IS_ACCEPT, true);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, toDetail).setup().get();
        View accept = detail.findViewById(R.id.tv_book_detail_accept);
        // isShown checks the whole parent chain, so this waits until the button and every
        // container above it are visible.
        Fixtures.waitFor("the booking's detail", accept::isShown);
        Fixtures.click(accept);
        Fixtures.waitFor("the accept", () -> "translator_accept".equals(job.get("status")));
        assertEquals(translator.getString("user_id"), job.get("translator_id"));

        // the main screen opens the session that is not finished
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        Intent[] toSession = new Intent[1];
        // A lambda can only write to a captured array. Once the intent is found, the first operand
        // short-circuits, so it is not looked up again on later polls.
        Fixtures.waitFor("the session screen", () -> toSession[0] != null || (toSession[0] = Fixtures.started(menu, BookInProgressActivity.class)) != null);
        BookInProgressActivity session = Robolectric.buildActivity(BookInProgressActivity.class, toSession[0]).setup().get();

        // on the way
        Fixtures.click(shown(session, R.id.tv_book_on_way_confirm));
        // The server sets is_on_the_way to "1" once it has handled the on-the-way tap.
        Fixtures.waitFor("on the way", () -> "1".equals(job.get("is_on_the_way")));

        // the location client hands a position to the map manager, which shares it
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(52.51);
        here.setLongitude(13.39);
        // The test calls onLocationChanged directly in place of a location client, on the manager
        // built for the session screen, and that manager then sends the position to the server.
        GaodeMapManager.getInstance(session).onLocationChanged(here);
        // The server keeps positions by translator user id, and lat is compared as the string
        // "52.51".
        Fixtures.waitFor("the position shared", () -> AppTestRunner.server().store().positions.get(translator.getString("user_id")) != null
                && "52.51".equals(((Map<?, ?>) AppTestRunner.server().store().positions.get(translator.getString("user_id"))).get("lat")));

        // cancel, choosing the second reason
        Fixtures.click(session.findViewById(R.id.tv_book_in_progress2_cancel_job));
        // right_btn is the confirming button of the alert that the cancel tap opened; shown waits
        // for it because the alert is added to the window later.
        Fixtures.click(shown(session, R.id.right_btn));
        ListView reasons = list(session);
        // The adapter position skips any header rows: with one header, the second reason sits at
        // position 2.
        assertEquals("The customer is not there", reasons.getAdapter().getItem(reasons.getHeaderViewsCount() + 1));
        // A null view and id 0 are enough here, because only the position is used to pick the
        // reason.
        reasons.performItemClick(null, reasons.getHeaderViewsCount() + 1, 0);
        // The session goes back to "wait" for other translators, and the reason is stored as its
        // number "2", not as its text.
        Fixtures.waitFor("the session given back for the second reason", () -> "wait".equals(job.get("status")) && "2".equals(job.get("translator_finish_reason")));
        Fixtures.waitFor("the session screen closed", session::isFinishing);
    }

    @Test
    public void aSessionBeginsAtItsStartAndEndsWithTheEarnings() throws Exception {
        JSONObject customer = Fixtures.customer(), translator = Fixtures.translator("en", "de");
        // The start is a minute in the past, so the session is already under way when its screen
        // opens and the timer should show at once.
        long start = System.currentTimeMillis() / 1000 - 60;
        String sid = Fixtures.call("cart", "update_book_cart", "customer_id", customer.getString("user_id"), "cart_data",
                "{\"source\":\"en\",\"target\":\"de\",\"start_time\":\"" + start + "\",\"end_time\":\"" + (start + 3600) + "\"}").getString("sid");
        String jobId = Fixtures.call("order", "create_book_order", "sid", sid, "customer_id", customer.getString("user_id")).getString("id");
        // The accept is made by a server call, skipping the detail screen the first test goes
        // through.
        Fixtures.call("order", "accept_job", "job_id", jobId, "translator_id", translator.getString("user_id"));
        Fixtures.signIn(translator);

        // begun at its start: the timer runs; an hour at $40, the translator's share shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInProgressActivity.class).putExtra("job_id", jobId);
        BookInProgressActivity session = Robolectric.buildActivity(BookInProgressActivity.class, intent).setup().get();
        Fixtures.waitFor("the timer", () -> session.findViewById(R.id.ly_book_in_progress2_time).isShown());
        // The price shown is the translator's share of the one-hour booking, the same figure the
        // earnings view must show at the end.
        assertEquals("$28.00", ((TextView) session.findViewById(R.id.tv_book_in_progress2_price)).getText().toString());

        Fixtures.click(session.findViewById(R.id.tv_book_in_progress2_end));
        Fixtures.click(shown(session, R.id.right_btn));
        // Position 1 is used as it is, without adding header rows as the cancel test does.
        list(session).performItemClick(null, 1, 0);
        // The earnings view belongs to a layout added after the end is confirmed, so it is looked
        // up in the decor view on every poll.
        Fixtures.waitFor("the earnings", () -> find(session.getWindow().getDecorView(), R.id.tv_view_live_interpretation_earn_price) != null);
        assertEquals("$28.00", ((TextView) find(session.getWindow().getDecorView(), R.id.tv_view_live_interpretation_earn_price)).getText().toString());
        // The job is fetched again here rather than read from a map held earlier.
        assertEquals("translator_finish", Fixtures.job(jobId).get("status"));
    }

    @Test
    public void afterTheTranslatorCancelsTheCustomerCancelsWithAReasonFromTheNotice() throws Exception {
        JSONObject customer = Fixtures.customer(), translator = Fixtures.translator("en", "de");
        long start = System.currentTimeMillis() / 1000 + 2 * 86400;
        String sid = Fixtures.call("cart", "update_book_cart", "customer_id", customer.getString("user_id"), "cart_data",
                "{\"source\":\"en\",\"target\":\"de\",\"start_time\":\"" + start + "\",\"end_time\":\"" + (start + 3600) + "\"}").getString("sid");
        String jobId = Fixtures.call("order", "create_book_order", "sid", sid, "customer_id", customer.getString("user_id")).getString("id");
        Fixtures.call("order", "accept_job", "job_id", jobId, "translator_id", translator.getString("user_id"));
        // The translator cancels by a server call with reason "1". This leaves a notice template
        // for the job, whose id the loop below looks up.
        Fixtures.call("translate", "end_book_a_translator_job_by_translator", "job_id", jobId, "translator_id", translator.getString("user_id"), "reason", "1");
        Map<String, Object> job = Fixtures.job(jobId);
        String notice = null;
        // If several templates name this job, the last one iterated wins.
        for (Object t : ((Map<?, ?>) AppTestRunner.server().store().templates).values())
            if (jobId.equals(((Map<?, ?>) t).get("job_id"))) notice = (String) ((Map<?, ?>) t).get("id");
        assertNotNull(notice);

        Context ctx = RuntimeEnvironment.getApplication();
        // The customer is installed by hand in place of a login: the bean, the user type, and the
        // shared preferences holding the role switch and the token the app reads.
        CustomerBean me = JSON.parseObject(customer.toJSONString(), CustomerBean.class);
        UserCenter.userType = UserCenter.UserType.TYPE_CUSTOMER;
        UserCenter.defaultUserCenter(ctx).setCustomer(me);
        LangUtils.saveStringSharedPref(ctx, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_SHOW_SWITCH, "customer");
        LangUtils.saveStringSharedPref(ctx, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_USER_TOKEN, me.u_token);

        // the notice arrives as a push; tapping it opens the session with the notice
        Bundle push = new Bundle();
        // The gcm.n.* keys form the notification part of the message, and the remaining keys are
        // data. type, tmp_id and st_page lead the tap to the session screen with the notice.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "The translator cancelled the session");
        push.putString("gcm.n.body", "Please choose");
        push.putString("type", "tmp_alert");
        push.putString("job_id", jobId);
        push.putString("tmp_id", notice);
        push.putString("st_page", "book_page");
        // notifi_id is taken from the first message the server stored.
        push.putString("notifi_id", (String) ((Map<?, ?>) AppTestRunner.server().store().messages.get(0)).get("id"));
        // The service is created through Robolectric so that it has a context, and the message is
        // handed to it directly, with no Firebase delivery involved.
        Robolectric.buildService(MyFirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Fixtures.waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Sending the notification's content intent plays the user's tap on it.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // peek leaves the intent queued, so the next line can take it out.
        Fixtures.waitFor("the session screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookInProgressActivity.class.getName(), opened.getComponent().getClassName());
        BookInProgressActivity session = Robolectric.buildActivity(BookInProgressActivity.class, opened).setup().get();

        // the notice lists the customer's reasons; the second one is chosen and sent
        ViewGroup rows = (ViewGroup) shown(session, R.id.ly_uikit_alert_list);
        // The notice's list view fills once its reply arrives, and the test waits for three rows
        // before choosing.
        Fixtures.waitFor("the reasons", () -> rows.getChildCount() == 3);
        assertEquals("The translator is late", ((TextView) rows.getChildAt(1)).getText().toString());
        // Row 1 holds "The translator is late", which this test takes as the second reason, and
        // tapping it selects that reason before the confirm.
        Fixtures.click(rows.getChildAt(1));
        Fixtures.click(shown(session, R.id.right_btn));
        // Unlike the translator's cancel, the customer's reason is stored as its text, and the
        // order ends as "cancel".
        Fixtures.waitFor("the order cancelled for the chosen reason", () -> "cancel".equals(job.get("status"))
                && "The translator is late".equals(job.get("translator_finish_reason")));
    }

    /** A shown view over the activity (alerts add themselves to the window), waited for. */
    private static View shown(Activity activity, int id) throws InterruptedException {
        View[] found = new View[1];
        // The assignment inside the condition keeps the found view for return without searching a
        // second time.
        Fixtures.waitFor("view " + id, () -> (found[0] = find(activity.getWindow().getDecorView(), id)) != null);
        return found[0];
    }

    private static View find(View view, int id) {
        // A view that matches the id but is not shown is passed over, and the search goes on in
        // case a shown view carries the same id.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View v = find(((ViewGroup) view).getChildAt(i), id);
                if (v != null) return v;
            }
        return null;
    }

    /** The shown list of the reason dialog. */
    private static ListView list(Activity activity) throws InterruptedException {
        ListView[] found = new ListView[1];
        Fixtures.waitFor("the reasons", () -> (found[0] = findList(activity.getWindow().getDecorView())) != null);
        return found[0];
    }

    private static ListView findList(View view) {
        // Requiring an adapter skips a list that is shown but not yet filled, so the caller keeps
        // waiting.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                ListView v = findList(((ViewGroup) view).getChildAt(i));
                if (v != null) return v;
            }
        return null;
    }
}
