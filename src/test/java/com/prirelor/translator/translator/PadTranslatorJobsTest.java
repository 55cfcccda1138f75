/*
 * Drives the translator side of the app on a large screen, where TranslatorMenuActivityNew swaps
 * fragments into its content instead of starting activities. Each test signs in a translator,
 * creates jobs through Fixtures, and builds the menu activity. It then polls menu.mContent, the
 * fragment currently shown, until it is the expected class and has a view. Only then does it click
 * into that view. The asserts read the job maps and user maps held in the AppTestRunner server's
 * store, the WorkbachManager singleton, or the intents the menu started. The helpers at the end
 * share this polling pattern: open taps a board row's accept button, tap clicks a list row, and
 * dashboard switches the menu to its dashboard page.
 */
package com.prirelor.translator.translator;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.translator.TranslatorMenuFragment;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.IndustryListFragment;
import com.prirelor.translator.fragment.MyProfileFragment;
import com.prirelor.translator.fragment.translator.SearchJobsFragment;
import com.prirelor.translator.fragment.translator.TranslatorDasboardFragment;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.pad.ProfileDetailFragment;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.pad.UserInfoEditFragment;
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.chat.PrirelorTranslateFragment;
import com.prirelor.translator.pad.translator.IndustryFragment;
import com.prirelor.translator.pad.translator.OrdinaryProjectDetailFragment;
import com.prirelor.translator.pad.translator.OthersProjectDetailFragment;
import com.prirelor.translator.pad.translator.SetLanguagesFragment;
import com.prirelor.translator.pad.translator.TestJobsFragment;
import com.prirelor.translator.pad.translator.TranslatorAcceptCallFragment;
import com.prirelor.translator.pad.translator.TranslatorMyWalletFragment;
import com.prirelor.translator.pad.translator.WithdrawFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.testutil.ShadowGifInfoHandle;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The translator jobs on a pad: the menu activity swaps in the pad fragments where the phone starts activities. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge")
public class PadTranslatorJobsTest {

    /** T1 and T2: the board opens each kind of job in its pad fragment; accepting a document job opens the workbench. */
    @Test
    public void boardOpensEachKindAndAcceptReachesTheWorkbench() throws Exception {
        // One customer posts every job, and the translator's pair (en to ja) is the pair all four
        // jobs use.
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "ja");
        Fixtures.signIn(translator);
        // The four order types, "default", "temp", "book" and "live_interpretation", are each
        // expected to open a different pad fragment from the same board.
        Map<String, Object> doc = Fixtures.job(customer, "default", "en", "ja", "A pad document.");
        Map<String, Object> chat = Fixtures.job(customer, "temp", "en", "ja", "Pad chat.");
        Map<String, Object> book = Fixtures.job(customer, "book", "en", "ja", "Pad meeting.");
        Map<String, Object> call = Fixtures.job(customer, "live_interpretation", "en", "ja", "Pad call.");

        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        // The board fragment is created asynchronously, so the wait needs both the class check and
        // a non-null view before findViewById can be called on it.
        Fixtures.waitFor("the job board", () -> menu.mContent instanceof SearchJobsFragment && menu.mContent.getView() != null);
        // PullToRefreshListView wraps the real ListView, and the adapter and positions used by
        // JobBoardTest.position come from that inner list.
        final ListView rows = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.lv_search_jobs_new2)).getRefreshableView();
        // The wait checks only the first-created job (doc) and the last-created job (call). Each
        // must sit at a position above 0 before any row is opened.
        Fixtures.waitFor("the jobs", () -> JobBoardTest.position(rows, call) > 0 && JobBoardTest.position(rows, doc) > 0);

        // rows still points at the board's list after each open swaps mContent, so the later opens
        // below read their rows from it too.
        open(menu, rows, chat, OthersProjectDetailFragment.class);
        // The chat detail's accept button is shown only after its data arrives, so the test waits
        // for visibility and not just for the fragment.
        Fixtures.waitFor("the chat job's detail", () -> shown(menu, R.id.tv_others_project_detail_accept));
        open(menu, rows, book, BookDetailFragment.class);
        open(menu, rows, call, TranslatorAcceptCallFragment.class);
        // The document job is opened last because accepting it finishes the menu, which would end
        // the other checks.
        Fragment detail = open(menu, rows, doc, OrdinaryProjectDetailFragment.class);
        final TextView title = (TextView) detail.getView().findViewById(R.id.tv_ordinary_project_detail_title);
        // The title matching the job's order_name shows the detail has loaded this job rather than
        // an empty layout.
        Fixtures.waitFor("the job's detail", () -> doc.get("order_name").equals(title.getText().toString()));
        Fixtures.click(detail.getView().findViewById(R.id.tv_ordinary_project_detail_accept));
        // On a pad, accepting a document job leaves the menu, and the wait uses isFinishing as the
        // sign that the accept went through.
        Fixtures.waitFor("the workbench", () -> menu.isFinishing());
        assertNotNull(Fixtures.started(menu, WorkbenchActivity.class));
        // doc is read after the accept, so it holds the server-side record, which must now name
        // this translator.
        assertEquals(translator.getString("user_id"), doc.get("translator_id"));
        // The workbench is handed the job through the WorkbachManager singleton, whose nowProject
        // must be the accepted job.
        assertEquals(doc.get("id"), WorkbachManager.getManager().nowProject.id);
    }

    /** T6 on a pad: accepting a chat job from the board keeps the menu and shows the chat fragment in it. */
    @Test
    @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void acceptingAChatJobShowsTheChatFragment() throws Exception {
        // A separate pair (en to ko) is used here, so this test's board is built around its own
        // chat job.
        JSONObject translator = Fixtures.translator("en", "ko");
        Fixtures.signIn(translator);
        Map<String, Object> chat = Fixtures.job(Fixtures.customer(), "temp", "en", "ko", "Pad chat.");
        // The class-level xlarge qualifier also applies here, and the method's Config adds the gif
        // shadow on top of it.
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        Fixtures.waitFor("the job board", () -> menu.mContent instanceof SearchJobsFragment && menu.mContent.getView() != null);
        final ListView rows = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.lv_search_jobs_new2)).getRefreshableView();
        Fixtures.waitFor("the chat job", () -> JobBoardTest.position(rows, chat) > 0);
        // The accept button on the board opens the chat's detail first. Accepting there is a
        // second step.
        Fragment detail = open(menu, rows, chat, OthersProjectDetailFragment.class);
        Fixtures.waitFor("the chat job's detail", () -> shown(menu, R.id.tv_others_project_detail_accept));
        Fixtures.click(detail.getView().findViewById(R.id.tv_others_project_detail_accept));
        // Unlike the document job, accepting a chat keeps the menu alive and swaps the chat
        // fragment into mContent.
        Fixtures.waitFor("the chat", () -> menu.mContent instanceof PrirelorTranslateFragment && menu.mContent.getView() != null);
        assertEquals(translator.getString("user_id"), chat.get("translator_id"));
        // This is the contrast with the document case: the menu must not be finishing after a chat
        // accept.
        assertFalse(menu.isFinishing());
        // A back key with a null event goes straight to the activity's handler, which is expected
        // to take the chat fragment out of mContent.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Fixtures.waitFor("the chat left", () -> !(menu.mContent instanceof PrirelorTranslateFragment));
    }

    /** T5: a try-out industry opens the test jobs fragment, which offers the pair and opens a test job in the workbench. */
    @Test
    public void tryoutsOpenTheTestJobsFragment() throws Exception {
        // No jobs are created here: the test only needs a signed-in translator whose pair the
        // test-jobs page can offer.
        Fixtures.signIn(Fixtures.translator("en", "it"));
        // The count of pair requests is taken before the activity exists, so the later wait can
        // only pass on a request made after this point.
        final int asked = pairCalls();
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        // the menu button shows the menu as a page; its third row is Try-outs
        menu.mContent.getView().findViewById(R.id.bt_title_menu).performClick();
        // The menu page is a fragment inside the same activity, not a new activity, so the wait
        // again watches mContent.
        Fixtures.waitFor("the menu page", () -> menu.mContent instanceof TranslatorMenuFragment && menu.mContent.getView() != null);
        ((ListView) menu.mContent.getView().findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // Clicking position 2 must swap in the industry list that serves as the try-out page.
        Fixtures.waitFor("the try-outs page", () -> menu.mContent instanceof IndustryListFragment && menu.mContent.getView() != null);
        final ListView industries = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.listView)).getRefreshableView();
        // More than three rows must exist, because the row at position 3 is clicked below.
        Fixtures.waitFor("the industries", () -> industries.getAdapter() != null && industries.getAdapter().getCount() > 3);
        // The industry tap needs the language pairs, so the test waits for a new get_language_pair
        // request to be logged.
        Fixtures.waitFor("the language pairs", () -> pairCalls() > asked);
        // The pause lets the pairs reply arrive after the request was logged. The always-true wait
        // then gives Fixtures.waitFor one more pass before the tap.
        Thread.sleep(300);
        Fixtures.waitFor("the pairs received", () -> true);
        // An industry the phone try-out test does not use, so no open try-out is listed yet.
        industries.performItemClick(industries.getChildAt(3), 3, 3);
        // The try-out note and the pair prompt are dialogs outside the fragment's view, so they
        // are looked up in the window's decor view.
        View decor = menu.getWindow().getDecorView();
        Fixtures.waitFor("the try-out note", () -> decor.findViewById(R.id.btn_starttrans) != null);
        Fixtures.click(decor.findViewById(R.id.btn_starttrans));
        Fixtures.waitFor("the test jobs", () -> menu.mContent instanceof TestJobsFragment && menu.mContent.getView() != null);
        final ListView list = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.listView)).getRefreshableView();
        // right_btn must be both present and shown, because the dialog can be attached before it
        // is visible.
        Fixtures.waitFor("the pair prompt", () -> decor.findViewById(R.id.right_btn) != null && decor.findViewById(R.id.right_btn).isShown());
        Fixtures.click(decor.findViewById(R.id.right_btn));
        // More than two rows means the test job offered after the prompt is in the list, so row 1
        // below exists.
        Fixtures.waitFor("the test job", () -> list.getAdapter().getCount() > 2);
        // getView(1, null, list) builds a fresh row view for position 1 from the adapter, whose
        // translate button carries that row's click handler.
        Fixtures.click(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_testjobs_item_translate));
        assertNotNull(Fixtures.started(menu, WorkbenchActivity.class));
        assertTrue(WorkbachManager.getManager().isTest);
        // The job opened in the workbench must be a test job on the server as well: its stored
        // is_test is "1".
        assertEquals("1", Fixtures.job(WorkbachManager.getManager().nowProject.id).get("is_test"));
    }

    /** T9: the dashboard's tiles open the jobs list fragment; its rows open the workbench, the review screen or the booking fragment. */
    @Test
    public void dashboardListsOpenEachKind() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        // tid is used for the server-side accepts below, and each call names the job and the
        // translator.
        String tid = translator.getString("user_id");
        Map<String, Object> doc = Fixtures.job(customer, "default", "en", "fr", "Active pad text.");
        Map<String, Object> review = Fixtures.job(customer, "default", "en", "fr", "Review pad text.");
        Map<String, Object> book = Fixtures.job(customer, "book", "en", "fr", "Pad meeting.");
        // All three jobs are accepted on the server before the dashboard opens, so they are among
        // the translator's jobs when the list loads.
        for (Map<String, Object> j : Arrays.asList(doc, review, book))
            Fixtures.call("order", "accept_job", "job_id", (String) j.get("id"), "translator_id", tid);
        // These fields are set on the stored records after the accepts. The review job is expected
        // to open ReviewAllActivity, and the booking is expected to open its detail fragment.
        review.put("my_translation_type", "review");
        book.put("is_close_order", "no");
        book.put("real_start_time", "0");

        TranslatorMenuActivityNew menu = dashboard();
        // The dashboard's active tile swaps in the jobs list fragment; it does not start an
        // activity.
        Fixtures.click(menu.mContent.getView().findViewById(R.id.ll_dashboard_active));
        Fixtures.waitFor("the active jobs", () -> menu.mContent instanceof JobsListFragment && menu.mContent.getView() != null);
        final ListView rows = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.listView)).getRefreshableView();
        // The same list is tapped three times, because starting the workbench or the review screen
        // leaves the menu and its list in place.
        tap(rows, doc);
        assertNotNull(Fixtures.started(menu, WorkbenchActivity.class));
        tap(rows, review);
        assertNotNull(Fixtures.started(menu, ReviewAllActivity.class));
        tap(rows, book);
        // A booking row stays inside the menu: mContent becomes the booking detail fragment, and
        // no activity is started.
        Fixtures.waitFor("the booking's detail", () -> menu.mContent instanceof BookDetailFragment);
    }

    /** T10: the dashboard's wallet opens the wallet fragment with the earnings; its withdraw fragment records a withdrawal, listed in the history. */
    @Test
    public void walletAndWithdrawFragments() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String tid = translator.getString("user_id");
        Map<String, Object> job = Fixtures.job(customer, "default", "en", "fr", "Paid pad text.");
        Fixtures.call("order", "accept_job", "job_id", (String) job.get("id"), "translator_id", tid);
        // can_finish_job is set on the stored record before finish_job is called on the server for
        // this translator.
        job.put("can_finish_job", "yes");
        Fixtures.call("order", "finish_job", "job_id", (String) job.get("id"), "translator_id", tid);

        TranslatorMenuActivityNew menu = dashboard();
        Fixtures.click(menu.mContent.getView().findViewById(R.id.ll_dashboard_wallet));
        Fixtures.waitFor("the wallet", () -> menu.mContent instanceof TranslatorMyWalletFragment && menu.mContent.getView() != null);
        // The wallet fragment is kept so the test can check that mContent returns to this same
        // instance after the withdrawal.
        Fragment wallet = menu.mContent;
        final TextView available = (TextView) wallet.getView().findViewById(R.id.tv_withdraw);
        // The wallet shows the available amount only after its request returns, so the wait is on
        // the exact text $14.00.
        Fixtures.waitFor("the earnings", () -> "$14.00".equals(available.getText().toString()));
        Fixtures.click(wallet.getView().findViewById(R.id.btn_menu_paypal));
        Fixtures.waitFor("the withdraw form", () -> menu.mContent instanceof WithdrawFragment && menu.mContent.getView() != null);
        View form = menu.mContent.getView();
        final EditText money = (EditText) form.findViewById(R.id.et_withdraw_money);
        // The withdraw limits load separately; the wait uses the money field's hint, which must
        // mention the available 14.00.
        Fixtures.waitFor("the withdraw limits", () -> money.getHint().toString().contains("14.00"));
        ((EditText) form.findViewById(R.id.et_withdraw_account)).setText("pad@paypal.example");
        // Withdraw-all must fill the money field with the full available amount before the test
        // overwrites it.
        Fixtures.click(form.findViewById(R.id.tv_withdraw_all));
        assertTrue(money.getText().toString().contains("14.00"));
        // Withdrawing 10 from 14.00 should leave 4.00, which is the balance awaited after
        // confirming.
        money.setText("10");
        Fixtures.click(form.findViewById(R.id.rl_withdraw_confirm));
        // Confirming is expected to return to the same wallet fragment instance, not a new one.
        Fixtures.waitFor("back in the wallet", () -> menu.mContent == wallet);
        Fixtures.waitFor("the new balance", () -> "$4.00".equals(available.getText().toString()));
        // Tapping the available amount brings up the wallet's history list, which must then hold
        // more than three rows.
        Fixtures.click(available);
        final ListView history = ((PullToRefreshListView) wallet.getView().findViewById(R.id.listView)).getRefreshableView();
        Fixtures.waitFor("the withdrawal listed", () -> history.getAdapter().getCount() > 3);
    }

    /** T11: the profile fragment opens the pad language editor and the pad details editor; settings open the pad industry editor. */
    @Test
    public void profileLanguagesAndIndustries() throws Exception {
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        // user is the live record in the server's store, so later checks see what the app's saves
        // wrote to it.
        Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) AppTestRunner.server().store().users).get(translator.getString("user_id"));

        TranslatorMenuActivityNew menu = dashboard();
        // Tapping the user name on the dashboard opens the profile fragment in place.
        Fixtures.click(menu.mContent.getView().findViewById(R.id.tv_user_name));
        Fixtures.waitFor("the profile", () -> menu.mContent instanceof MyProfileFragment && menu.mContent.getView() != null);
        // The profile is kept because the details editor is later opened from this same fragment.
        Fragment profile = menu.mContent;
        Fixtures.click(profile.getView().findViewById(R.id.rl_profile_language));
        Fixtures.waitFor("the language editor", () -> menu.mContent instanceof SetLanguagesFragment && menu.mContent.getView() != null);
        SetLanguagesFragment langs = (SetLanguagesFragment) menu.mContent;
        final TextView target = (TextView) langs.getView().findViewById(R.id.tv_set_language_target_name);
        // The editor must first show the saved target, French (FR), before it is changed.
        Fixtures.waitFor("the saved pair", () -> "French (FR)".equals(target.getText().toString()));
        // The approved target row asks for confirmation in a dialog before the language picker
        // opens.
        Fixtures.click(langs.getView().findViewById(R.id.ry_set_languages_target1));
        View decor = menu.getWindow().getDecorView();
        Fixtures.waitFor("the change prompt", () -> decor.findViewById(R.id.right_btn) != null);
        Fixtures.click(decor.findViewById(R.id.right_btn));
        Fixtures.waitFor("the language picker", () -> menu.mContent instanceof ChoseLangFragment);
        final ListView languages = (ListView) menu.mContent.getView().findViewById(R.id.lv_chose_lang);
        Fixtures.waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getCount() > 5);
        // The search starts at index 1 and advances until the adapter item's name is German (DE).
        // If the name were missing, getItem would fail past the end.
        int german = 1;
        while (!"German (DE)".equals(((LanguageBean) languages.getAdapter().getItem(german)).name)) german++;
        // The child at index 0 is only the view passed to performItemClick. The position and id,
        // german, decide which language is picked.
        languages.performItemClick(languages.getChildAt(0), german, german);
        Fixtures.click(menu.mContent.getView().findViewById(R.id.btn_done));
        // Done in the picker is expected to return to the same SetLanguagesFragment instance,
        // which must now show German (DE).
        Fixtures.waitFor("back in the editor", () -> menu.mContent == langs);
        assertEquals("German (DE)", target.getText().toString());
        Fixtures.click(langs.getView().findViewById(R.id.btn_done));
        // The save passes when the first stored pair's target is de in any case and the language
        // fragment has been removed from the activity.
        Fixtures.waitFor("the pair saved", () -> "de".equals(String.valueOf(((Map<?, ?>) ((List<?>) user.get("pairs")).get(0)).get("target")).toLowerCase()) && !langs.isAdded());

        // The details fragment edits the first name through the pad editor.
        Fixtures.click(profile.getView().findViewById(R.id.rl_profile_edit_info));
        Fixtures.waitFor("the details", () -> menu.mContent instanceof ProfileDetailFragment && menu.mContent.getView() != null);
        Fragment details = menu.mContent;
        Fixtures.click(details.getView().findViewById(R.id.ry_userinfo_first_name));
        // The name editor replaces the details fragment in mContent, and details keeps its own
        // view for the check below.
        Fixtures.waitFor("the name editor", () -> menu.mContent instanceof UserInfoEditFragment && menu.mContent.getView() != null);
        ((EditText) menu.mContent.getView().findViewById(R.id.et_user_info_edit_content)).setText("Padma");
        Fixtures.click(menu.mContent.getView().findViewById(R.id.btn_done));
        final TextView firstName = (TextView) details.getView().findViewById(R.id.tv_userinfo_first_name);
        // Both the stored first_name and the details fragment's label must show the new name.
        Fixtures.waitFor("the name saved", () -> "Padma".equals(user.get("first_name")) && "Padma".equals(firstName.getText().toString()));

        // Settings opens the pad industry editor; its picker adds an industry.
        menu.switchFragment(menu.mContent, menu.fragments.get(6));
        Fixtures.click(menu.mContent.getView().findViewById(R.id.ry_change_industry));
        Fixtures.waitFor("the industries", () -> menu.mContent instanceof IndustryFragment && menu.mContent.getView() != null);
        Fragment industries = menu.mContent;
        final LinearLayout chosen = (LinearLayout) industries.getView().findViewById(R.id.ly_industry);
        // The translator starts with exactly one industry row.
        Fixtures.waitFor("the translator's industry", () -> chosen.getChildCount() == 1);
        Fixtures.click(industries.getView().findViewById(R.id.ly_title_right_more));
        Fixtures.waitFor("the industry picker", () -> menu.mContent instanceof SelectDatasFragment && menu.mContent.getView() != null);
        final ListView rows = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.lv_select_datas)).getRefreshableView();
        Fixtures.waitFor("the industry list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
        // The test picks row 1 unless that row's industry id is 1, in which case it picks row 2.
        // The waits then expect the count to grow from one to two.
        int p = ((TranslatorIndustryBean) rows.getAdapter().getItem(1)).id == 1 ? 2 : 1;
        rows.performItemClick(rows.getChildAt(0), p, p);
        Fixtures.click(menu.mContent.getView().findViewById(R.id.btn_done));
        Fixtures.waitFor("the industries saved", () -> chosen.getChildCount() == 2);
        // The stored Industry value is a comma-separated list, so two ids split into two parts.
        assertEquals(2, String.valueOf(user.get("Industry")).split(",").length);
    }

    /**
     * Builds the menu and swaps in the fragment at index 1 of its fragment list, which must be the
     * dashboard. It returns only once the dashboard has a view.
     */
    private static TranslatorMenuActivityNew dashboard() throws Exception {
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        menu.switchFragment(menu.mContent, menu.fragments.get(1));
        Fixtures.waitFor("the dashboard", () -> menu.mContent instanceof TranslatorDasboardFragment && menu.mContent.getView() != null);
        return menu;
    }

    /**
     * Counts how many get_language_pair requests the server has logged. It locks the store while
     * counting, because the server can append to the log as the test reads it.
     */
    private static int pairCalls() {
        synchronized (AppTestRunner.server().store()) {
            return java.util.Collections.frequency(AppTestRunner.server().store().calls, "translator/get_language_pair");
        }
    }

    /**
     * Returns true only when the current fragment has a view holding the id and that view is
     * shown. It returns false while mContent has no view yet.
     */
    private static boolean shown(TranslatorMenuActivityNew menu, int id) {
        View v = menu.mContent.getView() == null ? null : menu.mContent.getView().findViewById(id);
        return v != null && v.isShown();
    }

    /** Taps the job's accept button on the board and returns the fragment swapped in. */
    private static Fragment open(TranslatorMenuActivityNew menu, ListView rows, Map<String, Object> job, Class<?> kind) throws Exception {
        // The position is looked up again on each call, because earlier opens or refreshes can
        // shift the rows.
        int p = JobBoardTest.position(rows, job);
        // getView builds a new row view for that position, and its accept button carries the job's
        // click handler.
        Fixtures.click(rows.getAdapter().getView(p, null, rows).findViewById(R.id.tv_search_jobs_accept));
        // The wait's label names the fragment class and the job's order_type_new, so a timeout
        // shows which kind failed to open.
        Fixtures.waitFor(kind.getSimpleName() + " for " + job.get("order_type_new"), () -> kind.isInstance(menu.mContent) && menu.mContent.getView() != null);
        return menu.mContent;
    }

    /** Taps the job's row in the list fragment. */
    private static void tap(ListView rows, Map<String, Object> job) throws Exception {
        // The job may not be listed yet when the list first loads, so the wait runs before its
        // position is read.
        Fixtures.waitFor("the job listed", () -> JobBoardTest.position(rows, job) > 0);
        int p = JobBoardTest.position(rows, job);
        // The child at index 0 is only the view passed to performItemClick. The position p decides
        // which job's row handler runs.
        rows.performItemClick(rows.getChildAt(0), p, p);
    }
}
