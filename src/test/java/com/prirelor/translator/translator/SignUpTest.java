/*
 * Walks a new translator through both sign-up screens. The first takes an avatar, a user name, an
 * email and a password, then starts the languages step. The second takes the pairs, industries and
 * translator type, and the test expects the app to sign in and start the translator menu. The
 * gallery and the crop screen are driven through onActivityResult and the real crop activity. The
 * industry picker is built as a real activity, and the other pickers are answered with made-up
 * intents through choose and answer. A login call to the server then confirms what was stored.
 */
package com.prirelor.translator.translator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.activity.translator.TranslatorSignUpActivity;
import com.prirelor.translator.activity.translator.TranslatorSignupLangActivity;
import com.prirelor.translator.app.MyApplication;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.third.crop.CropImageActivity;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.lang.reflect.Method;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A6: a new translator gives an account and an avatar, then language pairs, industries and a type, and is signed in. */
@RunWith(AppTestRunner.class)
public class SignUpTest {

    /**
     * The flow must run in order: the avatar before the account fields, and the languages step
     * built from the intent the first screen started.
     */
    @Test
    public void accountAvatarPairsIndustriesThenSignedIn() throws Exception {
        // Both are static fields and are set before the sign-up activity is built, so it is
        // created with them in place.
        MyApplication.mIsGoMainPage = true;
        UserCenter.userType = UserCenter.UserType.TYPE_TRANSLATOR;
        TranslatorSignUpActivity signUp = Robolectric.buildActivity(TranslatorSignUpActivity.class).setup().get();
        // The avatar is a real 8×8 PNG written to the cache dir, so the file URI handed back
        // points at a decodable image.
        File picture = new File(signUp.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery hands back the picture; the crop screen crops it and answers.
        signUp.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop screen is built from the exact intent the sign-up started, so it crops the
        // picked file.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, Fixtures.started(signUp, CropImageActivity.class)).setup().get();
        // The crop screen's own result code and intent go back to the sign-up, whose crop step is
        // expected to upload the avatar.
        signUp.onActivityResult(Crop.REQUEST_CROP, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        Fixtures.waitFor("the avatar uploaded", () -> AppTestRunner.server().store().calls.contains("upload/upload_avatar"));
        // A unique user name keeps this account apart from users created by other tests on the
        // same server.
        String name = Fixtures.unique("newtr");
        ((EditText) signUp.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.et_email)).setText(name + "@example.com");
        ((EditText) signUp.findViewById(R.id.et_password)).setText("secret9");
        Fixtures.click(signUp.findViewById(R.id.bt_next_login));
        // Next starts the languages step only after its own checks and requests, so the test waits
        // for a started activity.
        Fixtures.waitFor("the languages step", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent step2 = Fixtures.started(signUp, TranslatorSignupLangActivity.class);
        assertNotNull(step2);

        TranslatorSignupLangActivity langs = Robolectric.buildActivity(TranslatorSignupLangActivity.class, step2).setup().get();
        // The source and target pickers are answered with the language names they would return in
        // languagesList.
        choose(langs, R.id.ry_set_languages_source1, new Intent().putStringArrayListExtra("languagesList", new ArrayList<>(Arrays.asList("English (en)"))));
        choose(langs, R.id.ry_set_languages_target1, new Intent().putStringArrayListExtra("languagesList", new ArrayList<>(Arrays.asList("French (fr)"))));
        // The industry picker: two rows chosen and saved.
        Fixtures.click(langs.findViewById(R.id.tv_translator_signup_industry));
        // The industry picker is a real activity built from the intent the languages step started
        // for a result.
        ShadowActivity.IntentForResult asked = shadowOf(langs).getNextStartedActivityForResult();
        SelectDatasActivityNew picker = Robolectric.buildActivity(SelectDatasActivityNew.class, asked.intent).setup().get();
        ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.lv_select_datas)).getRefreshableView();
        // More than seven rows must load, because positions 3 and 7 are picked.
        Fixtures.waitFor("the industries", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 7);
        rows.performItemClick(null, 3, 3);
        rows.performItemClick(null, 7, 7);
        Fixtures.click(picker.findViewById(R.id.btn_done));
        // The picker's result intent goes back under the request code the languages step used to
        // start it.
        answer(langs, asked.requestCode, shadowOf(picker).getResultIntent());
        TranslatorIndustryBean first = (TranslatorIndustryBean) rows.getAdapter().getItem(3), second = (TranslatorIndustryBean) rows.getAdapter().getItem(7);
        // The two picked industries are shown by name, joined by "; ", in the order picked.
        assertEquals(first.name + "; " + second.name, ((TextView) langs.findViewById(R.id.tv_translator_signup_industry)).getText().toString());
        List<String> type = new ArrayList<>(Arrays.asList(langs.getString(R.string.str_translator_signup_type2)));
        // The type picker is answered with the second type's label from the app's strings.
        choose(langs, R.id.tv_translator_signup_type, new Intent().putExtra("contentList", (Serializable) type));
        Fixtures.click(langs.findViewById(R.id.btn_translator_signup_lang));

        // Sign-in is confirmed when the UserCenter holds a translator whose user_name is the
        // unique name.
        Fixtures.waitFor("signed in", () -> UserCenter.defaultUserCenter().getTranslator() != null && name.equals(UserCenter.defaultUserCenter().getTranslator().user_name));
        // The languages step is expected to start the translator menu as its next activity.
        Fixtures.waitFor("the main screen", () -> shadowOf(langs).peekNextStartedActivity() != null
                && TranslatorMenuActivityNew.class.getName().equals(shadowOf(langs).peekNextStartedActivity().getComponent().getClassName()));
        // Logging in again through the server returns the stored account, so the checks do not
        // rely on the app's cached copy.
        JSONObject user = Fixtures.call("translator", "login", "user_name", name, "password", "secret9");
        // Stored industries are the picked rows' ids, joined by a comma in the order picked.
        assertEquals(first.id + "," + second.id, user.getString("Industry"));
        // The second type label is expected to be stored as translator_type "2".
        assertEquals("2", user.getString("translator_type"));
        // The pair is read from the store's user record, because the login reply is not used for
        // pairs here.
        Map<?, ?> pair = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((Map<?, ?>) AppTestRunner.server().store().users).get(user.getString("user_id"))).get("pairs")).get(0);
        assertEquals("en", pair.get("source"));
        assertEquals("fr", pair.get("target"));
        // A non-empty image_id shows that the uploaded avatar was attached to the new account.
        assertEquals(false, user.getString("image_id").isEmpty());
    }

    /** Taps a row that opens a picker and answers the picker with the given result. */
    private static void choose(Activity activity, int row, Intent result) throws Exception {
        // The click must start a picker for a result, because the next line pops that intent and
        // uses its request code.
        Fixtures.click(activity.findViewById(row));
        answer(activity, shadowOf(activity).getNextStartedActivityForResult().requestCode, result);
    }

    /** Hands a picker's result back by request code: the two language pickers' intents differ in extras only. */
    private static void answer(Activity activity, int requestCode, Intent result) throws Exception {
        // onActivityResult is protected in Activity, so reflection is used to call it with
        // RESULT_OK and the given intent.
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(activity, requestCode, Activity.RESULT_OK, result);
        // The always-true wait gives the activity one pass to show the choice before the next
        // step.
        Fixtures.waitFor("the choice shown", () -> true);
    }
}
