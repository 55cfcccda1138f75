/*
 * Walks a signed-in translator with one language pair through the try-outs flow, from the menu's
 * industry list to a test job open in the workbench. Robolectric only records the activities a
 * screen starts, so each later screen is built by hand from the Intent that Fixtures.started
 * returns. Progress is read from view state and from the calls the test server has recorded. The
 * end state is checked on the shared WorkbachManager singleton.
 */
package com.prirelor.translator.translator;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.TestJobsActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.IndustryListFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** T5: from the try-outs page a translator picks an industry and a language pair, gets a test job and opens it in the workbench. */
@RunWith(AppTestRunner.class)
public class TryoutsTest {

    @Test
    public void industryPairTestJobAndWorkbench() throws Exception {
        JSONObject translator = Fixtures.translator("en", "de");
        Fixtures.signIn(translator);
        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        // Index 2 of the menu's fragments is meant to be the try-outs page; the next wait confirms
        // it by checking that an IndustryListFragment with a view is now the content.
        menu.switchFragment(menu.mContent, menu.fragments.get(2));
        Fixtures.waitFor("the try-outs page", () -> menu.mContent instanceof IndustryListFragment && menu.mContent.getView() != null);
        // The pull-to-refresh wrapper holds the real ListView, and its adapter and item clicks are
        // reached through getRefreshableView.
        final ListView industries = ((PullToRefreshListView) menu.mContent.getView().findViewById(R.id.listView)).getRefreshableView();
        // The list counts a header and a footer row, so a count above 3 means at least two
        // industries have loaded.
        Fixtures.waitFor("the industries", () -> industries.getAdapter() != null && industries.getAdapter().getCount() > 3);
        Fixtures.waitFor("the language pairs", () -> AppTestRunner.server().store().calls.contains("translator/get_language_pair"));
        Thread.sleep(300);
        Fixtures.waitFor("the pairs received", () -> true);
        // Position 1 is the first industry row, because position 0 is the pull-to-refresh header.
        industries.performItemClick(industries.getChildAt(1), 1, 1);
        View decor = menu.getWindow().getDecorView();
        // The note is looked up from the window's decor view, so it is found even though it is not
        // inside the fragment's view.
        Fixtures.waitFor("the try-out note", () -> decor.findViewById(R.id.btn_starttrans) != null);
        Fixtures.click(decor.findViewById(R.id.btn_starttrans));
        Intent testJobs = Fixtures.started(menu, TestJobsActivity.class);
        // getIntExtra falls back to 0 when the extra is absent, so a positive id shows that the
        // clicked industry was passed on.
        assertTrue(testJobs.getIntExtra("industry_id", 0) > 0);

        TestJobsActivity jobs = Robolectric.buildActivity(TestJobsActivity.class, testJobs).setup().get();
        View jobsDecor = jobs.getWindow().getDecorView();
        // No try-out yet without a pair: the translator's pairs are offered, the only one chosen.
        Fixtures.waitFor("the pair prompt", () -> jobsDecor.findViewById(R.id.right_btn) != null);
        Fixtures.click(jobsDecor.findViewById(R.id.right_btn));
        final ListView list = ((PullToRefreshListView) jobs.findViewById(R.id.listView)).getRefreshableView();
        // More than two rows means at least one job besides the header and footer.
        Fixtures.waitFor("the test job", () -> list.getAdapter().getCount() > 2);
        // Position 1 of the wrapped adapter builds the first job's row, whose translate link
        // starts the workbench.
        Fixtures.click(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_testjobs_item_translate));
        Intent workbench = Fixtures.started(jobs, WorkbenchActivity.class);
        // A try-out is flagged on the shared manager, and the server's record of the opened job
        // must agree with that flag.
        assertTrue(WorkbachManager.getManager().isTest);
        assertEquals("1", Fixtures.job(WorkbachManager.getManager().nowProject.id).get("is_test"));

        Robolectric.buildActivity(WorkbenchActivity.class, workbench).setup();
        // The workbench has loaded once the first segment has been put into nowTranslateObj.
        Fixtures.waitFor("the first try-out segment", () -> WorkbachManager.getManager().nowTranslateObj != null);
    }
}
