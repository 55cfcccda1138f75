/*
 * Sets up a finished one-on-one text job entirely through server calls: create, accept by a
 * translator, finish. It then opens the customer main screen, which shows a rating bar in its
 * window. Setting four stars is awaited until the job's stored rating reads "4".
 */
package com.prirelor.translator.customer;

import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;
import java.util.concurrent.Callable;

/** C9: the customer main screen asks to rate the translator of a finished, unrated job. */
@RunWith(AppTestRunner.class)
public class RatingPromptTest {

    @Test
    public void finishedChatJobIsRatedFromTheMainScreen() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("rate@c9.test");
        CustomerSupport.addCard(me);
        String translatorId = CustomerSupport.translator("tr_c9");
        // The created job's id is read from the "id" field of the reply's "re" object.
        String jobId = JSON.parseObject(CustomerSupport.call("action", "order", "func", "create_empty_order", "customer_id", me.user_id,
                "source", "en", "target", "fr", "stimated_time", "5", "message_type", "text", "content", "Hello", "payment_type", "credit"))
                .getJSONObject("re").getString("id");
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", jobId, "translator_id", translatorId);
        // Finishing the job leaves it unrated, which is the state that makes the main screen
        // prompt.
        CustomerSupport.call("action", "translate", "func", "translator_one_on_one_finish_job", "job_id", jobId,
                "translator_id", translatorId, "reason", "0");
        final Map<?, ?> job = AppTestRunner.server().store().jobs.get(jobId);

        CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        RatingBar stars = (RatingBar) CustomerSupport.inWindow(menu, R.id.ratingBar);
        // Setting the rating is enough to send it, without any further button tap.
        stars.setRating(4);
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf lets the check pass whether the store keeps the rating as a
                // number or as text.
                return "4".equals(String.valueOf(job.get("rating")));
            }
        });
    }
}
