/*
 * Runs a translator through a live chat job under Robolectric. The customer's order is created on
 * the server that AppTestRunner runs, the translator is signed in, and the real activities are
 * built from intents and driven by clicks. The first test goes from the job's detail screen
 * through accepting, replying and finishing with a reason, checking the server's job record at
 * each step. The second accepts through the server and lets the customer end the chat. Screens are
 * found by their text in the window's view tree and chat rows through the list adapter;
 * waitForPoll allows longer than Fixtures.waitFor for the chat's periodic refresh.
 */
package com.prirelor.translator.translator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.ShadowGifInfoHandle;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** T6: a translator takes a live chat job, reads the customer's messages, answers them and ends the job with its earnings. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class ChatJobTest {

    @Test
    public void acceptTranslateAndFinish() throws Exception {
        // The customer's id opens the chat order and also builds the message tokens, cid + "_1"
        // and cid + "_2", one per pushed message.
        JSONObject customer = Fixtures.customer();
        String cid = customer.getString("user_id");
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String jobId = chatOrder(cid);
        // This is the map held in the server's store, not a fresh read, so the status asserts
        // below see what the server has written into it by then.
        Map<String, Object> job = Fixtures.job(jobId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersProjectDetailActivity.class)
                .putExtra(OthersProjectDetailActivity.TYPE_PROJECT_ID, jobId);
        // setup() takes the activity from creation to resumed and visible, so its views exist for
        // the lookups below.
        OthersProjectDetailActivity detail = Robolectric.buildActivity(OthersProjectDetailActivity.class, intent).setup().get();
        // shown() matches a visible text view with exactly this string, so the wait ends once the
        // detail screen has rendered the live-translation intro.
        Fixtures.waitFor("the job's detail", () -> shown(detail, detail.getString(R.string.str_live_human_translate_intro)) != null);
        Fixtures.click(detail.findViewById(R.id.tv_others_project_detail_accept));
        // The detail screen finishing is the sign that accepting went through; started() then
        // picks the chat's intent out of everything the screen launched.
        Fixtures.waitFor("the chat", detail::isFinishing);
        Intent toChat = Fixtures.started(detail, PrirelorTranslateActivity.class);
        assertNotNull(toChat);
        assertEquals("translator_accept", job.get("status"));

        // The chat is built from the very intent the detail screen started, so it gets whatever
        // extras the app itself passes.
        PrirelorTranslateActivity chat = Robolectric.buildActivity(PrirelorTranslateActivity.class, toChat).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        Fixtures.waitFor("the customer's message", () -> listed(list, "Where is the station?"));
        ((TextView) chat.findViewById(R.id.toolbox_et_message)).setText("Où est la gare ?");
        Fixtures.click(chat.findViewById(R.id.toolbox_btn_send));
        // The server's message list for this job holds the customer's opening message at index 0,
        // so the translator's reply makes the size 2 and sits at index 1.
        List<?> messages = (List<?>) ((Map<?, ?>) AppTestRunner.server().store().chat).get(jobId);
        Fixtures.waitFor("the translation sent", () -> messages.size() == 2);
        assertEquals("target", ((Map<?, ?>) messages.get(1)).get("segment_type"));
        // The accented text must reach the server unchanged.
        assertEquals("Où est la gare ?", ((Map<?, ?>) messages.get(1)).get("content"));

        // the next message comes with the chat's 5 s poll
        Fixtures.call("translate", "live_translate_customer_push", "job_id", jobId, "customer_id", cid, "message_type", "text",
                "message_token", cid + "_2", "content", URLEncoder.encode("Thank you", "UTF-8"));
        // The message is pushed straight to the server, so the screen only learns of it on its
        // next poll; hence the longer waitForPoll.
        waitForPoll("the next message", () -> listed(list, "Thank you"));

        Fixtures.click(chat.findViewById(R.id.finish_btn));
        Fixtures.waitFor("the confirmation", () -> shown(chat, chat.getString(R.string.Yes)) != null);
        // Yes is looked up again because the wait's lambda does not keep the view it found.
        Fixtures.click(shown(chat, chat.getString(R.string.Yes)));
        Fixtures.waitFor("the reasons", () -> shown(chat, "The translation is finished") != null);
        // The loop climbs from the reason's text view through its parents to the enclosing
        // ListView, so the click below goes through the list's item-click path.
        View row = shown(chat, "The translation is finished");
        while (!(row instanceof ListView)) row = (View) row.getParent();
        ListView reasons = (ListView) row;
        // Position 0 is the first reason, which the server records as finish reason "1".
        reasons.performItemClick(null, 0, 0);
        Fixtures.waitFor("the chat closed", chat::isFinishing);
        assertEquals("translator_finish", job.get("status"));
        assertEquals("1", job.get("translator_finish_reason"));
        // $3.50 is the translator's share for the 5-minute chat, the same figure the job board
        // shows in JobBoardTest.
        assertEquals("$3.50", job.get("give_translator_money_title"));
    }

    @Test
    public void whenTheCustomerEndsTheChatTheTranslatorSeesTheEarnings() throws Exception {
        String cid = Fixtures.customer().getString("user_id");
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String jobId = chatOrder(cid);
        // Accepting on the server opens the chat on an already accepted job, with no detail screen
        // involved.
        Fixtures.call("order", "accept_job", "job_id", jobId, "translator_id", translator.getString("user_id"));

        // Only job_id is passed here, unlike the first test, where the intent came from the detail
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrirelorTranslateActivity.class).putExtra("job_id", jobId);
        PrirelorTranslateActivity chat = Robolectric.buildActivity(PrirelorTranslateActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        Fixtures.waitFor("the customer's message", () -> listed(list, "Where is the station?"));
        Fixtures.call("translate", "communication_finish_job", "job_id", jobId, "customer_id", cid);
        // The customer ended the job on the server, so the earnings appear only after the chat's
        // next poll.
        waitForPoll("the earnings", () -> shown(chat, "$3.50") != null);
        // The record is fetched again here because this test holds no reference to it.
        assertEquals("translator_finish", Fixtures.job(jobId).get("status"));
    }

    /** A customer's chat order of 5 minutes, English to French, opened with a first message. */
    private static String chatOrder(String cid) throws Exception {
        // The order carries its first text message, URL-encoded like every message pushed in these
        // tests; the returned record's "id" is the job id.
        return Fixtures.call("order", "create_empty_order", "customer_id", cid, "source", "en", "target", "fr", "stimated_time", "5",
                "payment_type", "credit", "message_type", "text", "message_token", cid + "_1", "content", URLEncoder.encode("Where is the station?", "UTF-8")).getString("id");
    }

    /** Like Fixtures.waitFor, but long enough for the chat's 5 s poll. */
    private static void waitForPoll(String what, java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and sleeps 20 ms of real time, for
        // up to 12 s, more than twice the 5 s poll. Fixtures.waitFor then returns at once, or
        // waits up to 30 s more before failing with the given text.
        for (long end = System.currentTimeMillis() + 12000; !cond.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Fixtures.waitFor(what, cond);
    }

    private static boolean listed(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only PrirelorTranslateItemBean items are compared, by their whole content string.
            // Because the adapter's data is read rather than laid-out rows, an item counts even if
            // its row is off screen.
            if (item instanceof PrirelorTranslateItemBean && content.equals(((PrirelorTranslateItemBean) item).content)) return true;
        }
        return false;
    }

    /** A shown text view over the activity (a dialog's button or row) with the given text, or null. */
    private static View shown(Activity activity, String text) {
        // The search starts at the activity's decor view, the root of its window.
        return shown(activity.getWindow().getDecorView(), text);
    }

    private static View shown(View view, String text) {
        // isShown() is false if the view or any ancestor is hidden or detached, so stale invisible
        // copies of the text do not match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
