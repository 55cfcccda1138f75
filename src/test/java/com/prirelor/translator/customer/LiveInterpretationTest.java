/*
 * Drives the customer's live interpretation flow through real screens under Robolectric, with
 * every server request answered from the test server's in-memory store, and then reads that store
 * to check what each tap produced. The first test goes from language and minute choice to a voice
 * call order that no one answers, which is then cancelled. The second builds the call screen from
 * preset ConnectionManager fields, hands it a voice connection that drops, and submits a rating.
 * The third checks only TimerManager, the order of its two callbacks and a resumed count.
 */
package com.prirelor.translator.customer;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.liveInterpretation.CustomerLiveInterpretationActivity;
import com.prirelor.translator.activity.liveInterpretation.LiveInterpretationSelectLangActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TimerManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.twilio.voice.ConnectionManager;
import com.prirelor.translator.twilio.voice.TwilioManager;
import com.twilio.client.Connection;
import com.twilio.client.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: live interpretation - languages, estimate, the call order (nobody answers), cancel; a call that ends is rated; the wait's timer. */
@RunWith(AppTestRunner.class)
public class LiveInterpretationTest {

    @Test
    public void callOrderIsPlacedThenCancelledUnpaid() throws Exception {
        // Each test logs in its own customer with a distinct email, so looking up the job by
        // customer id finds only the jobs this test made.
        final CustomerBean me = CustomerSupport.loggedInCustomer("call@c3.test");
        CustomerSupport.addCard(me);
        // Audio recording is granted before any screen is built, because the flow places a voice
        // call and would otherwise stop at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        final LiveInterpretationSelectLangActivity select = CustomerSupport.build(LiveInterpretationSelectLangActivity.class, null);
        // Each language is set through the ChoseLangActivity result that the icon tap opens, with
        // the same data a real pick would return.
        CustomerSupport.choose(select, R.id.ivSelSourceId, ChoseLangActivity.class, CustomerSupport.languages("English (en)"));
        CustomerSupport.choose(select, R.id.ivSelTargetId, ChoseLangActivity.class, CustomerSupport.languages("Chinese (zh)"));
        CustomerSupport.click(select.findViewById(R.id.tv_min15_tv));
        // Go is tapped only after the price text holds a dollar sign, so the estimate for 15
        // minutes has come back from the server.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) select.findViewById(R.id.tv_live_interpretation_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(select.findViewById(R.id.btnGoId));
        // The Go tap only records the started intent, so the test builds the map screen itself
        // from that captured intent.
        Intent toMap = CustomerSupport.started(select);
        assertEquals(CustomerLiveInterpretationActivity.class.getName(), toMap.getComponent().getClassName());

        // the call is placed: the order is made, the voice device waits for a call that does not come
        final CustomerLiveInterpretationActivity map = CustomerSupport.build(CustomerLiveInterpretationActivity.class, toMap);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) map.findViewById(R.id.tv_maps_approx_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(map.findViewById(R.id.btn_maps_create_order));
        // off Wi-Fi the mobile-data warning comes first
        CustomerSupport.click(CustomerSupport.inWindow(map, R.id.tv_view_no_longer_show_right));
        // Polls the live jobs store until a record with this customer's id shows up, which happens
        // once the create request has been handled.
        final Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("live_interpretation", job.get("order_type_new"));
        assertEquals("voice", job.get("talk_type"));
        // Matches the 15-minute choice made on the language screen.
        assertEquals("15", job.get("stimated_time"));
        assertTrue(AppTestRunner.server().store().calls.contains("twilio/token"));

        // a second tap offers to cancel the waiting order
        CustomerSupport.click(map.findViewById(R.id.btn_maps_create_order));
        // right_btn is the dialog's confirming button; the job map is the store's live entry, so
        // the await below sees the status the cancel writes.
        CustomerSupport.click(CustomerSupport.inWindow(map, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancel".equals(job.get("status"));
            }
        });
    }

    @Test
    public void callThatEndsIsRated() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("rated@c3.test");
        CustomerSupport.addCard(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String translatorId = CustomerSupport.translator("tr_c3");
        // the languages and minutes as the language screen hands them on
        ConnectionManager.getInstance().connectSource = "en";
        ConnectionManager.getInstance().connectTarget = "zh";
        ConnectionManager.getInstance().stimatedTime = "5";
        // setup() takes the activity through create, start and resume before any tap.
        final ActivityController<CustomerLiveInterpretationActivity> screen = Robolectric.buildActivity(CustomerLiveInterpretationActivity.class).setup();
        CustomerSupport.click(screen.get().findViewById(R.id.btn_maps_create_order));
        CustomerSupport.click(CustomerSupport.inWindow(screen.get(), R.id.tv_view_no_longer_show_right));
        // the order is made: the screen spins while it waits for a translator
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The create-order background turning visible is the sign that the order request
                // went out and the screen is waiting.
                return screen.get().findViewById(R.id.rl_maps_create_order_bg).getVisibility() == View.VISIBLE;
            }
        });
        @SuppressWarnings("unchecked")
        final Map<String, Object> job = (Map<String, Object>) CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);

        // a translator took it two minutes ago and calls: the voice service hands the call to the screen, then the line drops
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", (String) job.get("id"), "translator_id", translatorId);
        // The write holds the store's lock, which is the same object the store's other code may
        // synchronize on; the value is in seconds, so now minus 120 is an accept two minutes in
        // the past.
        synchronized (AppTestRunner.server().store()) {
            job.put("accept_time", String.valueOf(System.currentTimeMillis() / 1000 - 120));
        }
        // Builds a Connection from a parcel written by hand; setDataPosition(0) rewinds the parcel
        // so createFromParcel reads from the first written int and not from the end.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        // newIntent hands the connection to the running screen under Device.EXTRA_CONNECTION, the
        // extra the voice SDK uses for an incoming call.
        screen.newIntent(new Intent().putExtra(Device.EXTRA_CONNECTION, Connection.CREATOR.createFromParcel(parcel)));
        // Dropping the line through the manager's connection is what brings up the rating view
        // read next.
        TwilioManager.shareInstance().getConnection().disconnect();

        RatingBar stars = (RatingBar) CustomerSupport.inWindow(screen.get(), R.id.star_view_live_interpretation_rate);
        assertEquals("translator_finish", job.get("status"));
        assertNotEquals("1", job.get("paid")); // the stand-in's charge answers unpaid
        stars.setRating(5);
        CustomerSupport.click(CustomerSupport.inWindow(screen.get(), R.id.btn_view_live_interpretation_submit));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf allows the stored rating to be either a number or text.
                return "5".equals(String.valueOf(job.get("rating")));
            }
        });
    }

    /** The wait for a translator: first the notice (wait time), then the cancel (cancel time); a resumed wait counts on. */
    @Test
    public void waitNoticeComesBeforeTheCancel() throws Exception {
        // The timer's callbacks may run off the test thread, so the list is synchronized while the
        // await polls its size.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        TimerManager timer = new TimerManager();
        timer.setTimerCallbackListener(new TimerManager.TimerCallbackInterface() {
            @Override
            public void countTimeOver() {
                events.add("cancel");
            }

            @Override
            public void countTimeOverWithOverTime() {
                events.add("wait");
            }
        });
        // The wait callback is expected before the cancel callback, and each is expected once.
        timer.timerCount(3, 1);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() == 2;
            }
        });
        assertEquals(Arrays.asList("wait", "cancel"), events);

        events.clear();
        // Sets the count before the resumed call, which passes true; after that only the cancel
        // callback is expected.
        timer.count = 2;
        timer.timerCount(3, 1, true);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.size() == 1;
            }
        });
        assertEquals("cancel", events.get(0));
    }
}
