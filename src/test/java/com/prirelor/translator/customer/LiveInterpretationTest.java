package com.prirelor.translator.customer;

import android.Manifest;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.liveInterpretation.LiveInterpretationSelectLangActivity;
import com.prirelor.translator.activity.liveInterpretation.MapsActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C3: live interpretation - languages, estimate, the call order (nobody answers), cancel; rating a finished call. */
@RunWith(AppTestRunner.class)
public class LiveInterpretationTest {

    @Test
    public void callOrderIsPlacedThenCancelledUnpaid() throws Exception {
        final CustomerBean me = CustomerSupport.loggedInCustomer("call@c3.test");
        CustomerSupport.addCard(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        final LiveInterpretationSelectLangActivity select = CustomerSupport.build(LiveInterpretationSelectLangActivity.class, null);
        CustomerSupport.choose(select, R.id.ivSelSourceId, ChoseLangActivity.class, CustomerSupport.languages("English (en)"));
        CustomerSupport.choose(select, R.id.ivSelTargetId, ChoseLangActivity.class, CustomerSupport.languages("Chinese (zh)"));
        CustomerSupport.click(select.findViewById(R.id.tv_min15_tv));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) select.findViewById(R.id.tv_live_interpretation_price)).getText().toString().contains("$");
            }
        });
        CustomerSupport.click(select.findViewById(R.id.btnGoId));
        Intent toMap = CustomerSupport.started(select);
        assertEquals(MapsActivity.class.getName(), toMap.getComponent().getClassName());

        // the call is placed: the order is made, the voice call connects to nobody
        final MapsActivity map = CustomerSupport.build(MapsActivity.class, toMap);
        CustomerSupport.click(map.findViewById(R.id.btn_maps_create_order));
        final Map<?, ?> job = CustomerSupport.await(new Callable<Map<?, ?>>() {
            @Override
            public Map<?, ?> call() {
                return CustomerSupport.record(AppTestRunner.server().store().jobs, "customer_id", me.user_id);
            }
        });
        assertEquals("live_interpretation", job.get("order_type_new"));
        assertEquals("voice", job.get("talk_type"));
        assertEquals("15", job.get("stimated_time"));

        // a second tap offers to cancel the waiting order
        CustomerSupport.click(map.findViewById(R.id.btn_maps_create_order));
        CustomerSupport.click(CustomerSupport.inWindow(map, R.id.right_btn));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "cancel".equals(job.get("status"));
            }
        });
    }

    @Test
    public void finishedCallIsRatedFromTheMainScreen() throws Exception {
        CustomerBean me = CustomerSupport.loggedInCustomer("rated@c3.test");
        CustomerSupport.addCard(me);
        String translatorId = CustomerSupport.translator("tr_c3");
        String jobId = JSON.parseObject(CustomerSupport.call("action", "order", "func", "create_live_interpretation_order",
                "customer_id", me.user_id, "source", "en", "target", "zh", "stimated_time", "5", "payment_type", "credit_card", "talk_type", "voice"))
                .getJSONObject("re").getString("id");
        CustomerSupport.call("action", "order", "func", "accept_job", "job_id", jobId, "translator_id", translatorId);
        CustomerSupport.call("action", "translate", "func", "translator_live_interpretation_finish_job", "job_id", jobId,
                "translator_id", translatorId, "reason", "0", "talk_time", "120");
        final Map<?, ?> job = AppTestRunner.server().store().jobs.get(jobId);

        CustomerMenuActivity menu = CustomerSupport.build(CustomerMenuActivity.class, null);
        RatingBar stars = (RatingBar) CustomerSupport.inWindow(menu, R.id.star_view_live_interpretation_rate);
        stars.setRating(5);
        CustomerSupport.click(CustomerSupport.inWindow(menu, R.id.btn_view_live_interpretation_submit));
        CustomerSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(String.valueOf(job.get("rating")));
            }
        });
    }
}
