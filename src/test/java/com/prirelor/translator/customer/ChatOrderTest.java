/*
 * Runs one live chat order from start to finish against the test server. The customer picks
 * languages and a five-minute slot, waits for the price, and adds a card after being asked for
 * one. Next then opens the chat screen. The first sent message creates the job, which the test
 * accepts and answers on the translator's behalf through direct server calls. The customer sends a
 * second message, finishes, confirms, and rates; each step polls the app's views or the server's
 * live records.
 */
package com.prirelor.translator.customer;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.customer.CreateOOOOrderActivity;
import com.prirelor.translator.activity.customer.PrirelorTranslateActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.ShadowGifInfoHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C2: a live chat translation - order, messages both ways, finish, rating. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class ChatOrderTest {

    @Test
    public void chatWithATranslatorThenFinishAndRate() throws Exception {
        // The customer's user_id is later used to find the job on the server.
        final CustomerBean me = CustomerSupport.loggedInCustomer("chat@c2.test");
        String translatorId = CustomerSupport.translator("tr_c2");

        final CreateOOOOrderActivity create = CustomerSupport.build(CreateOOOOrderActivity.class, null);
        // Each choose() opens ChoseLangActivity and hands back the given language as its result.
        CustomerSupport.choose(create, R.id.source_ll, ChoseLangActivity.class, CustomerSupport.languages("English (en)"));
        CustomerSupport.choose(create, R.id.target_ll, ChoseLangActivity.class, CustomerSupport.languages("French (fr)"));
        CustomerSupport.click(create.findViewById(R.id.min5_tv));
        // The price comes back from the server. Next is only pressed once the price is shown.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) create.findViewById(R.id.price_tv)).getText().length() > 0;
            }
        });
        // a new customer has no payment method yet: Next asks to add a card
        CustomerSupport.click(create.findViewById(R.id.next_btn));
        CustomerSupport.withText(create, create.getString(R.string.str_add_credit_card));
        CustomerSupport.addCard(me);
        CustomerSupport.click(create.findViewById(R.id.next_btn));
        Intent toChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrirelorTranslateActivity.class.getName(), toChat.getComponent().getClassName());
        // esTime carries the minutes picked with min5_tv.
        assertEquals("5", toChat.getStringExtra("esTime"));

        final PrirelorTranslateActivity chat = CustomerSupport.build(PrirelorTranslateActivity.class, toChat);
        send(chat, "Where is the station?");
        // The job only exists once the first message is sent. It is found by customer_id.
        final Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("temp", job.get("order_type_new"));
        // The job map is the server's live record, so status and rating changes made later show up
        // in it.
        String jobId = (String) job.get("id");

        // the translator takes the job and answers
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", jobId, "translator_id", translatorId);
        final List<?> messages = AppTestRunner.server().store().chat.get(jobId);
        // The translation points at the first message's id, which ties it to that message.
        String firstId = (String) ((Map<?, ?>) messages.get(0)).get("id");
        CustomerSupport.call("action", "translate", "func", "live_translate_translator_push", "job_id", jobId,
                "translator_id", translatorId, "source_segment_id", firstId, "message_type", "text", "content", "Où est la gare ?");
        final ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        // Polls the chat adapter for the translated text, with an explicit limit of 15000.
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof PrirelorTranslateItemBean && "Où est la gare ?".equals(((PrirelorTranslateItemBean) item).content)) {
                        return true;
                    }
                }
                return false;
            }
        }, 15000);

        send(chat, "Thank you");
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three messages means the two from the customer plus the translator's reply.
                return messages.size() == 3;
            }
        });

        // finish, then rate the translator
        CustomerSupport.click(chat.findViewById(R.id.finish_btn));
        // right_btn is inside the confirmation window that finish_btn opens.
        CustomerSupport.click(CustomerSupport.inWindow(chat, R.id.right_btn));
        // The rating bar is looked up in the decor view, not in the content layout.
        RatingBar stars = (RatingBar) CustomerSupport.await(new Callable<RatingBar>() {
            @Override
            public RatingBar call() throws Exception {
                return (RatingBar) chat.getWindow().getDecorView().findViewById(R.id.ratingBar);
            }
        });
        assertEquals("translator_finish", job.get("status"));
        // Setting the rating sends it, and the server record must then hold "5".
        stars.setRating(5);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(String.valueOf(job.get("rating")));
            }
        });
    }

    /**
     * Types into the message box and presses send, the same path a user takes.
     */
    private static void send(PrirelorTranslateActivity chat, String text) throws Exception {
        ((TextView) chat.findViewById(R.id.toolbox_et_message)).setText(text);
        CustomerSupport.click(chat.findViewById(R.id.toolbox_btn_send));
    }
}
