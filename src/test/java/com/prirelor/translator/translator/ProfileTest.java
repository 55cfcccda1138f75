/*
 * Runs the translator's profile screens as separate activities: the language pair editor, the
 * industry editor and the certificate list. Pickers are never built as activities. Instead, answer
 * pops the intent each screen started for a result and calls that screen's onActivityResult with a
 * made-up result. Each step is checked against the user record in the server's store, which the
 * screens' save requests write to.
 */
package com.prirelor.translator.translator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.CertificationListActivity;
import com.prirelor.translator.activity.IndustryActivity;
import com.prirelor.translator.activity.SetLanguagesActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T11: a translator changes a language pair and its experience, the industries, and uploads a certificate. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * A single flow: each screen is built, changed through its pickers and checked on the server
     * record before the next screen starts.
     */
    @Test
    public void languagePairsIndustriesAndCertificate() throws Exception {
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        // user is the store's live map for this translator, so it reflects each save without a new
        // request.
        Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) AppTestRunner.server().store().users).get(translator.getString("user_id"));

        SetLanguagesActivity langs = Robolectric.buildActivity(SetLanguagesActivity.class).setup().get();
        TextView target = (TextView) langs.findViewById(R.id.tv_set_language_target_name);
        Fixtures.waitFor("the saved pair", () -> "French (FR)".equals(target.getText().toString()));
        // The approved pair asks before it is changed.
        Fixtures.click(langs.findViewById(R.id.ry_set_languages_target1));
        View decor = langs.getWindow().getDecorView();
        Fixtures.waitFor("the change prompt", () -> decor.findViewById(R.id.right_btn) != null);
        Fixtures.click(decor.findViewById(R.id.right_btn));
        // The language picker's result carries the chosen language name in the languagesList
        // string list.
        answer(langs, new Intent().putStringArrayListExtra("languagesList", new ArrayList<>(Arrays.asList("German (DE)"))));
        Fixtures.click(langs.findViewById(R.id.ry_set_languages_experience1));
        // The cast picks the Serializable overload of putExtra, so experience_year arrives as a
        // list holding "5".
        answer(langs, new Intent().putExtra("experience_year", (Serializable) new ArrayList<>(Arrays.asList("5"))));
        Fixtures.click(langs.findViewById(R.id.btn_done));
        // Done saves the pair and finishes the activity. The wait on isFinishing orders the store
        // checks after the save.
        Fixtures.waitFor("the pair saved", langs::isFinishing);
        Map<?, ?> pair = (Map<?, ?>) ((List<?>) user.get("pairs")).get(0);
        assertEquals("de", String.valueOf(pair.get("target")).toLowerCase());
        assertEquals("5", pair.get("experience_year"));

        IndustryActivity industries = Robolectric.buildActivity(IndustryActivity.class).setup().get();
        // The industry screen loads the translator's statistics first, and the picker is opened
        // only after that request is logged.
        Fixtures.waitFor("the industries loaded", () -> AppTestRunner.server().store().calls.contains("translator/get_translator_personal_statistics"));
        Fixtures.click(industries.findViewById(R.id.ly_title_right_more));
        // The data list holds industry ids and strList holds their names in the same order. Two
        // ids give two rows.
        answer(industries, new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("2", "4")))
                .putStringArrayListExtra("strList", new ArrayList<>(Arrays.asList("Legal", "Technical"))));
        LinearLayout rows = (LinearLayout) industries.findViewById(R.id.ly_industry);
        Fixtures.waitFor("the industries shown", () -> rows.getChildCount() == 2);
        // Ids are joined with commas, both on the server and in the UserCenter's cached
        // translator.
        assertEquals("2,4", user.get("Industry"));
        assertEquals("2,4", UserCenter.defaultUserCenter().getTranslator().Industry_str);
        // clearing every industry leaves no rows
        Fixtures.click(industries.findViewById(R.id.ly_title_right_more));
        // Empty id and name lists must clear the rows and leave the stored Industry as an empty
        // string.
        answer(industries, new Intent().putStringArrayListExtra("data", new ArrayList<String>()).putStringArrayListExtra("strList", new ArrayList<String>()));
        Fixtures.waitFor("the industries cleared", () -> rows.getChildCount() == 0 && "".equals(user.get("Industry")));

        CertificationListActivity certificates = Robolectric.buildActivity(CertificationListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) certificates.findViewById(R.id.lv_certification_list)).getRefreshableView();
        // More than three certificate rows must load before row 1 is clicked.
        Fixtures.waitFor("the certificates", () -> list.getAdapter().getCount() > 3);
        list.performItemClick(list.getChildAt(0), 1, 1);
        View certDecor = certificates.getWindow().getDecorView();
        // The upload choice is a list dialog attached to the window, so it is found through the
        // decor view.
        Fixtures.waitFor("the upload choice", () -> certDecor.findViewById(R.id.lv_view_prirelor_list_alert) != null);
        ListView choices = (ListView) certDecor.findViewById(R.id.lv_view_prirelor_list_alert);
        // Position 0 of the dialog's list is the choice that opens the picture picker answered
        // below.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Uri picture = Uri.parse("content://media/external/images/cert.png");
        // The shadow content resolver serves the PNG bytes from Fixtures for this content URI, so
        // the upload can read the picked file.
        shadowOf(certificates.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Fixtures.png()));
        answer(certificates, new Intent().setData(picture));
        // The upload is checked by the stored cert_AILIA field becoming non-null and non-empty.
        Fixtures.waitFor("the certificate saved", () -> user.get("cert_AILIA") != null && !"".equals(user.get("cert_AILIA")));
    }

    /** Hands the picker the activity just opened the given result. */
    static void answer(Activity activity, Intent result) throws Exception {
        // The screen may start its picker after the click returns, so the wait runs until a
        // started-for-result intent is queued.
        Fixtures.waitFor("the picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The intent is then taken off the queue, so the next answer call sees only a later
        // picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // onActivityResult is protected in Activity, so it is reached by reflection and called
        // with the picker's own request code.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(activity, picker.requestCode, Activity.RESULT_OK, result);
        // The always-true wait gives Fixtures.waitFor one pass, so the result's effects can run
        // before the caller goes on.
        Fixtures.waitFor("the answer taken", () -> true);
    }
}
