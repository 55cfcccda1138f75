/*
 * Robolectric tests of the translator's live interpretation flow on the server, using Fixtures to
 * create users and jobs, sign in, click, wait on conditions and call server functions directly.
 * acceptCallAndEarn seeds a voice job and accepts it in TranslatorAcceptCallActivity. It then
 * builds TranslatorLiveInterpretationActivity from the intent the accept screen started, has the
 * customer finish the job and the connection drop, and checks the earnings view.
 * videoCallAfterGrantingCamera denies the camera, answers TranslatorVideoActivity's permission
 * request with grants, and waits for the app to ask the server for a video token. The job maps
 * from Fixtures.job are read again after server calls, and the tests expect them to reflect the
 * store's status changes.
 */
package com.prirelor.translator.translator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.liveInterpretation.TranslatorAcceptCallActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorLiveInterpretationActivity;
import com.prirelor.translator.activity.video.TranslatorVideoActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.twilio.voice.TwilioManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** T7: a translator sees a live interpretation job, accepts it, calls the customer through the voice stand-in, and sees the earnings when the call ends. */
@RunWith(AppTestRunner.class)
public class LiveCallTest {

    @Test
    public void acceptCallAndEarn() throws Exception {
        // The microphone is granted up front so the voice call is not held at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "ja");
        Fixtures.signIn(translator);
        Map<String, Object> job = Fixtures.job(customer, "live_interpretation", "en", "ja", "Call.");
        // These fields shape the accept screen: an open order, the voice talk type, and the price
        // title that the screen shows and the earnings view later repeats.
        job.put("is_close_order", "no");
        job.put("talk_type", "voice");
        job.put("give_translator_money_title", "$3.50");

        // The accept screen gets only the job id and loads the rest from the server, which is why
        // the test waits on the price label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatorAcceptCallActivity.class)
                .putExtra(TranslatorAcceptCallActivity.TYPE_JOB_ID, (String) job.get("id"));
        TranslatorAcceptCallActivity accept = Robolectric.buildActivity(TranslatorAcceptCallActivity.class, intent).setup().get();
        TextView price = (TextView) accept.findViewById(R.id.tv_translator_accept_live_interpretation_approx_price);
        Fixtures.waitFor("the job's info", () -> "$3.50".equals(price.getText().toString()));
        Fixtures.click(accept.findViewById(R.id.tv_translator_accept));
        // off Wi-Fi the mobile-data warning comes first
        Fixtures.click(accept.getWindow().getDecorView().findViewById(R.id.tv_view_no_longer_show_right));
        // peekNextStartedActivity only looks at the queue, so started() below can still take the
        // same intent.
        Fixtures.waitFor("the call screen", () -> shadowOf(accept).peekNextStartedActivity() != null);
        Intent call = Fixtures.started(accept, TranslatorLiveInterpretationActivity.class);
        assertNotNull(call);
        // Accepting passes the customer's id to the call screen and moves the job to
        // translator_accept in the store.
        assertEquals(customer.getString("user_id"), call.getStringExtra("customer_id"));
        assertEquals("translator_accept", job.get("status"));

        TranslatorLiveInterpretationActivity map = Robolectric.buildActivity(TranslatorLiveInterpretationActivity.class, call).setup().get();
        // A non-null TwilioManager connection means the call screen has placed the call.
        Fixtures.waitFor("the call ringing", () -> TwilioManager.shareInstance().getConnection() != null);
        // The customer ends the job and hangs up.
        Fixtures.call("translate", "finish_live_interpretation_job_by_customer", "job_id", (String) job.get("id"), "customer_id", customer.getString("user_id"));
        // The job is already finished on the server before the hang-up, so whatever the call
        // screen loads on disconnect sees translator_finish.
        TwilioManager.shareInstance().getConnection().disconnect();
        View decor = map.getWindow().getDecorView();
        // The earnings view does not exist until the call ends, so the wait checks for its
        // presence rather than its visibility.
        Fixtures.waitFor("the earnings", () -> decor.findViewById(R.id.tv_view_live_interpretation_earn_price) != null);
        assertEquals("translator_finish", job.get("status"));
        // The earnings show the job's give_translator_money_title unchanged, the "$3.50" set
        // above.
        assertEquals(job.get("give_translator_money_title"), ((TextView) decor.findViewById(R.id.tv_view_live_interpretation_earn_price)).getText().toString());
        Fixtures.click(decor.findViewById(R.id.btn_view_live_interpretation_earn_done));
        Fixtures.waitFor("the call screen closed", map::isFinishing);
    }

    /** A translator who once refused the camera opens a video job's call screen, is asked again and grants it: the call goes on to the room's token. */
    @Test
    public void videoCallAfterGrantingCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The camera is denied but the rationale flag is set, as for a user who refused it once;
        // the activity is expected to ask again when built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Fixtures.signIn(Fixtures.translator("en", "ja"));
        Map<String, Object> job = Fixtures.job(Fixtures.customer(), "live_interpretation", "en", "ja", "Video call.");
        // Only calls logged after this point count, so the token request has to come from the
        // video screen.
        int callsBefore = AppTestRunner.server().store().calls.size();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatorVideoActivity.class)
                .putExtra(TranslatorVideoActivity.TYPE_JOB_ID, (String) job.get("id"));
        TranslatorVideoActivity video = Robolectric.buildActivity(TranslatorVideoActivity.class, intent).setup().get();
        // This is the request the activity made during setup; null would mean it never asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(video).getLastRequestedPermission();
        assertNotNull("the camera and microphone asked for", asked);
        // The grant is applied to the application first so later permission checks agree with the
        // results passed in. The two PERMISSION_GRANTED entries assume exactly two permissions,
        // the camera and the microphone, were requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        video.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // lastIndexOf finds the latest video_token request in the log; an index at or past
        // callsBefore means it came after the screen opened.
        Fixtures.waitFor("the room's token", () -> AppTestRunner.server().store().calls.lastIndexOf("twilio/video_token") >= callsBefore);
    }
}
