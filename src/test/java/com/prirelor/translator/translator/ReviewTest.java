/*
 * Robolectric tests of ReviewAllActivity, the workbench screen for reviewing and post-editing,
 * against the server. open accepts the job for the translator, loads its info, and stores it as
 * the current project in the WorkbachManager singleton. It then builds the activity without an
 * intent, so that project is what the screen works on. Each test waits on WorkbachManager's
 * nowTranslateObj or translateList for the segments to load, drives the ReviewChatKeyboard input
 * box, pager and buttons, and checks the segment and job maps from Fixtures as the server handles
 * the requests. The third test plays the customer and pages past the last segment, first with the
 * job present and then after removing it from the store.
 */
package com.prirelor.translator.translator;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.chat.widget.ReviewChatKeyboard;
import com.prirelor.translator.third.pulltonextview.PullToNextLayout;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** T4: review a translated job (revise, comment, rate, finish) and post-edit a machine translation (edit, rate the error categories, finish). */
@RunWith(AppTestRunner.class)
public class ReviewTest {

    /** Accepts the job for the translator and opens it as the job's detail screen does. */
    static Activity open(JSONObject translator, Map<String, Object> job) throws Exception {
        // Accepting comes first so the job info fetched next is for a job this translator holds.
        Fixtures.call("order", "accept_job", "job_id", (String) job.get("id"), "translator_id", translator.getString("user_id"));
        JSONObject info = Fixtures.call("project", "get_my_job_info", "job_id", (String) job.get("id"), "translator_id", translator.getString("user_id"));
        // The manager is a singleton shared by all tests, so it is cleared and isTest is reset
        // before nowProject is set.
        WorkbachManager.getManager().cleanData();
        WorkbachManager.getManager().isTest = false;
        // The info is turned into JSON text and back to convert the server's JSONObject into a
        // JobBean.
        WorkbachManager.getManager().nowProject = JSON.parseObject(info.toJSONString(), JobBean.class);
        return Robolectric.buildActivity(ReviewAllActivity.class).setup().get();
    }

    @Test
    public void reviseCommentRateAndFinish() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        Map<String, Object> job = Fixtures.job(customer, "default", "en", "fr", "Hello world. Good morning.");
        // Marking the job as a review and giving each segment a target string gives the reviewer
        // text to revise; can_finish_job "yes" lets finishing go ahead.
        job.put("translation_type", "review");
        job.put("my_translation_type", "review");
        List<Map<String, Object>> segments = Fixtures.segments((String) job.get("id"));
        for (Map<String, Object> s : segments) s.put("segment_target_string", "Bonjour.");
        job.put("can_finish_job", "yes");
        Activity activity = open(translator, job);

        // The first segment becoming the current one shows that the segment list has loaded.
        Fixtures.waitFor("the first segment", () -> WorkbachManager.getManager().nowTranslateObj != null
                && segments.get(0).get("id").equals(WorkbachManager.getManager().nowTranslateObj.id));
        ReviewChatKeyboard box = (ReviewChatKeyboard) activity.findViewById(R.id.chat_msg_input_box);
        // With the check box as the screen sets it, sending saves the text as the segment's
        // revision in segment_review_string.
        box.mEtMsg.setText("Bonjour le monde.");
        Fixtures.click(box.mBtnSend);
        Fixtures.waitFor("the revision saved", () -> "Bonjour le monde.".equals(segments.get(0).get("segment_review_string")));
        // With the box unchecked, the same send button is expected to post the text as the
        // segment's comment instead.
        box.mCheckBox.setChecked(false);
        box.mEtMsg.setText("Mind the capital.");
        Fixtures.click(box.mBtnSend);
        Fixtures.waitFor("the comment saved", () -> "Mind the capital.".equals(segments.get(0).get("comment")));

        // Finish brings up a rating prompt in the window, and a rating of 4 must reach the job as
        // the string "4" in review_ratings.
        Fixtures.click(activity.findViewById(R.id.finish_btn));
        View decor = activity.getWindow().getDecorView();
        Fixtures.waitFor("the rating prompt", () -> decor.findViewById(R.id.app_ratingBar) != null);
        ((RatingBar) decor.findViewById(R.id.app_ratingBar)).setRating(4);
        Fixtures.click(decor.findViewById(R.id.app_btn_submmit));
        Fixtures.waitFor("the job finished", () -> "translator_finish".equals(job.get("status")));
        assertEquals("4", job.get("review_ratings"));
        // After the job finishes, the screen closes itself.
        Fixtures.waitFor("the review closed", activity::isFinishing);
    }

    @Test
    public void postEditRateTheErrorsAndFinish() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        // The job is post-edit work of the editing service type, and its one segment carries a
        // machine translation flagged by is_mt "1".
        Map<String, Object> job = Fixtures.job(customer, "postedit", "en", "fr", "Edit this machine text.");
        job.put("service_type", "editing");
        Map<String, Object> segment = Fixtures.segments((String) job.get("id")).get(0);
        segment.put("mt", "Modifiez ce texte machine.");
        segment.put("is_mt", "1");
        Activity activity = open(translator, job);

        Fixtures.waitFor("the segment", () -> WorkbachManager.getManager().nowTranslateObj != null
                && segment.get("id").equals(WorkbachManager.getManager().nowTranslateObj.id));
        ReviewChatKeyboard box = (ReviewChatKeyboard) activity.findViewById(R.id.chat_msg_input_box);
        // In post-edit, sending saves the text as the segment's target string rather than as a
        // review string.
        box.mEtMsg.setText("Corrigez ce texte de machine.");
        Fixtures.click(box.mBtnSend);
        Fixtures.waitFor("the edit saved", () -> "Corrigez ce texte de machine.".equals(segment.get("segment_target_string")));

        // Page 2 of the pager holds the error category seek bars; the test waits for them to be
        // shown before setting progress.
        ViewPager pages = (ViewPager) activity.findViewById(R.id.viewPager);
        pages.setCurrentItem(2);
        Fixtures.waitFor("the error categories", () -> activity.findViewById(R.id.sb_item_workbench_postedit_rate_spelling).isShown());
        ((SeekBar) activity.findViewById(R.id.sb_item_workbench_postedit_rate_spelling)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.sb_item_workbench_postedit_rate_terminology)).setProgress(5);
        // Moving back to page 1 is expected to save the rates, which the segment then holds as the
        // Integers 3 and 5.
        pages.setCurrentItem(1);
        Fixtures.waitFor("the rates saved", () -> Integer.valueOf(3).equals(segment.get("spelling")) && Integer.valueOf(5).equals(segment.get("terminology")));

        Fixtures.click(activity.findViewById(R.id.finish_btn));
        View decor = activity.getWindow().getDecorView();
        // Finish shows a prompt, and clicking its tv_item_finish_workbench_job_back item is what
        // leads to translator_finish here.
        Fixtures.waitFor("the finish prompt", () -> decor.findViewById(R.id.tv_item_finish_workbench_job_back) != null);
        Fixtures.click(decor.findViewById(R.id.tv_item_finish_workbench_job_back));
        Fixtures.waitFor("the job finished", () -> "translator_finish".equals(job.get("status")));
    }

    @Test
    public void customerPullingPastTheLastSegmentIsAnswered() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Map<String, Object> job = Fixtures.job(customer, "default", "en", "fr", "Hello world. Good morning.");
        for (Map<String, Object> s : Fixtures.segments((String) job.get("id"))) s.put("segment_target_string", "Bonjour.");
        // The app is switched to the customer role with that customer stored in UserCenter, while
        // open still accepts the job as the translator.
        UserCenter.userType = UserCenter.UserType.TYPE_CUSTOMER;
        UserCenter.defaultUserCenter().setCustomer(JSON.parseObject(customer.toJSONString(), CustomerBean.class));
        Activity activity = open(translator, job);

        PullToNextLayout pages = (PullToNextLayout) activity.findViewById(R.id.pull_to_next_layout_review_list);
        // Both segments loaded means the list holds the whole two-segment job.
        Fixtures.waitFor("both segments", () -> WorkbachManager.getManager().translateList != null
                && WorkbachManager.getManager().translateList.size() == 2);
        // The first pull moves to the second segment and the second goes past it, which should
        // start a request for the next page behind a loading dialog.
        pages.next();
        pages.next();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog closing shows that the server answered the request.
        Fixtures.waitFor("the next page answered", () -> !loading.isShowing());
        // once the job is gone from the server, the pull is refused and the message is shown
        AppTestRunner.server().store().jobs.remove(job.get("id"));
        // A third pull after the removal should get the server's "order not found" error as a
        // toast and leave no loading dialog showing.
        pages.next();
        Fixtures.waitFor("the refusal shown", () -> "order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
