/*
 * Checks that accepting a job from its detail screen opens the screen for the job's kind and
 * records the acceptance on the server. Fixtures creates a customer and a signed-in translator,
 * then makes three jobs, two of which have their maps edited in place. accept drives each job
 * through OrdinaryProjectDetailActivity and returns the class of the screen that follows. Both the
 * edits and the later status reads rely on these maps being the records the server itself holds.
 */
package com.prirelor.translator.translator;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.testutil.AppTestRunner;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T2: a translator opens a document, review or post-edit job, accepts it and reaches its workbench. */
@RunWith(AppTestRunner.class)
public class AcceptJobTest {

    @Test
    public void acceptingOpensTheWorkbenchOfEachKind() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        Map<String, Object> doc = Fixtures.job(customer, "default", "en", "fr", "Hello world. Good morning.");
        Map<String, Object> review = Fixtures.job(customer, "default", "en", "fr", "Check this text.");
        // The review job differs from the document job only in translation_type, and this alone is
        // expected to open ReviewAllActivity instead of WorkbenchActivity.
        review.put("translation_type", "review");
        Map<String, Object> postedit = Fixtures.job(customer, "postedit", "en", "fr", "Edit this machine text.");
        // The post-edit job uses the "postedit" type and service_type "editing", and is expected
        // to open ReviewAllActivity as well.
        postedit.put("service_type", "editing");

        assertEquals(WorkbenchActivity.class.getName(), accept(doc));
        assertEquals(ReviewAllActivity.class.getName(), accept(review));
        assertEquals(ReviewAllActivity.class.getName(), accept(postedit));
        for (Map<String, Object> j : Arrays.asList(doc, review, postedit)) {
            assertEquals("translator_accept", j.get("status"));
            assertEquals(translator.getString("user_id"), j.get("translator_id"));
        }
        // The jobs are accepted in the order document, review, post-edit, so the workbench
        // manager's current project is the last one accepted.
        assertEquals(postedit.get("id"), WorkbachManager.getManager().nowProject.id);
    }

    /** Opens the job's detail, taps Accept and returns the screen that opens next. */
    private static String accept(Map<String, Object> job) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryProjectDetailActivity.class)
                .putExtra(OrdinaryProjectDetailActivity.TYPE_PROJECT_ID, (String) job.get("id"));
        OrdinaryProjectDetailActivity activity = Robolectric.buildActivity(OrdinaryProjectDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.tv_ordinary_project_detail_title);
        // The title showing the job's order_name marks the arrival of the detail reply; tapping
        // Accept before then would act on a screen with no job loaded.
        Fixtures.waitFor("the job's detail", () -> job.get("order_name").equals(title.getText().toString()));
        Fixtures.click(activity.findViewById(R.id.tv_ordinary_project_detail_accept));
        final ShadowActivity shadow = shadowOf(activity);
        // The test takes the detail screen's finishing as the sign that the accept went through
        // and the next screen was started; only after that is the started intent read.
        Fixtures.waitFor("the workbench", () -> activity.isFinishing());
        Intent next = shadow.getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
