/*
 * Translates a two-sentence job in the workbench, segment by segment, and then finishes it.
 * openWorkbench accepts the job on the test server and loads its info into the WorkbachManager
 * singleton, which WorkbenchActivity reads when it is built. The test types each translation into
 * the chat keyboard and waits until the server's segment record holds it. It then confirms through
 * the finish prompt and checks the job's status and pay, and that the main menu is started next.
 */
package com.prirelor.translator.translator;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.chat.widget.KJChatKeyboard;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T3: translate an accepted document job in the workbench segment by segment, then finish it. */
@RunWith(AppTestRunner.class)
public class WorkbenchTranslateTest {

    /** Opens the workbench of an accepted job, as the job's detail screen does. */
    static Activity openWorkbench(JSONObject translator, Map<String, Object> job) throws Exception {
        // Accepting comes first so that the job is the translator's own when get_my_job_info is
        // asked for it.
        Fixtures.call("order", "accept_job", "job_id", (String) job.get("id"), "translator_id", translator.getString("user_id"));
        JSONObject info = Fixtures.call("project", "get_my_job_info", "job_id", (String) job.get("id"), "translator_id", translator.getString("user_id"));
        // The manager is a singleton shared across tests, so leftovers are cleared and isTest is
        // set false, unlike the try-out path that sets it true.
        WorkbachManager.getManager().cleanData();
        WorkbachManager.getManager().isTest = false;
        // The reply is sent through a JSON string to turn it into the JobBean the workbench
        // expects.
        WorkbachManager.getManager().nowProject = JSON.parseObject(info.toJSONString(), JobBean.class);
        return Robolectric.buildActivity(WorkbenchActivity.class).setup().get();
    }

    @Test
    public void translateEverySegmentThenFinish() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        Map<String, Object> job = Fixtures.job(customer, "default", "en", "fr", "Hello world. Good morning.");
        Activity activity = openWorkbench(translator, job);
        // The text splits into two segments, which matches the two entries of translations that
        // the loop indexes by segment.
        final List<Map<String, Object>> segments = Fixtures.segments((String) job.get("id"));
        final KJChatKeyboard box = (KJChatKeyboard) activity.findViewById(R.id.chat_msg_input_box);
        final TextView linesDone = (TextView) activity.findViewById(R.id.title_workbench_trans_linenum_tv);

        String[] translations = {"Bonjour le monde.", "Bonjour."};
        for (int i = 0; i < segments.size(); i++) {
            final Map<String, Object> segment = segments.get(i);
            // The text is typed only once this segment is the one shown, so that each translation
            // lands on the right segment.
            Fixtures.waitFor("segment " + i + " shown", () -> WorkbachManager.getManager().nowTranslateObj != null
                    && segment.get("id").equals(WorkbachManager.getManager().nowTranslateObj.id));
            box.mEtMsg.setText(translations[i]);
            Fixtures.click(box.mBtnSend);
            // An untranslated segment holds an empty target, so a non-empty value means the server
            // has stored the send.
            Fixtures.waitFor("segment " + i + " saved", () -> !"".equals(segment.get("segment_target_string")));
        }
        assertEquals("Bonjour le monde.", segments.get(0).get("segment_target_string"));
        // After both sends the server counts 2 translated lines, and the title is expected to show
        // the same number.
        assertEquals("2", job.get("trans_line_num"));
        Fixtures.waitFor("progress shown", () -> "2".equals(linesDone.getText().toString()));

        Fixtures.click(activity.findViewById(R.id.tv_workbench_translate_finish));
        Fixtures.waitFor("the finish prompt", () -> activity.getWindow().getDecorView().findViewById(R.id.tv_item_finish_workbench_job_back) != null);
        View finish = activity.getWindow().getDecorView().findViewById(R.id.tv_item_finish_workbench_job_back);
        assertEquals(activity.getString(R.string.finish_job), ((TextView) finish).getText().toString());
        Fixtures.click(finish);
        Fixtures.waitFor("the job finished", () -> "translator_finish".equals(job.get("status")));
        assertEquals("14.00", job.get("give_translator_money"));
        // The workbench was the only screen, so it hands over to the translator's main screen.
        Fixtures.waitFor("the main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peek only looked at and checks its target
        // class.
        assertEquals(TranslatorMenuActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
