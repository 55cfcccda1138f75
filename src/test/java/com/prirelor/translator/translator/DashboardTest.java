/*
 * Creates five jobs for one translator: a document, one marked for review, a booking, a chat and a
 * document that gets finished. It then checks the dashboard's active and completed counts, the
 * list each tile opens and the screen each row opens. All five are accepted through server
 * handlers, two are finished the same way, and some fields are written straight into the server's
 * stored records. The dashboard fragment is reached through the translator menu, and rows are
 * found by matching the adapter's JobBean ids against those records.
 */
package com.prirelor.translator.translator;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.OOOHistoryActivity;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.translator.TranslatorDasboardFragment;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T9: the dashboard's tiles count the translator's jobs and open their lists; each kind of job opens its own screen. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

    @Test
    public void tilesCountAndListsOpenEachKind() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "fr");
        Fixtures.signIn(translator);
        String tid = translator.getString("user_id");
        // Each call makes an open job of the given order_type_new and returns the server's stored
        // record, so the put() calls below change what the server later sends.
        Map<String, Object> doc = Fixtures.job(customer, "default", "en", "fr", "Active text.");
        Map<String, Object> review = Fixtures.job(customer, "default", "en", "fr", "Review text.");
        Map<String, Object> book = Fixtures.job(customer, "book", "en", "fr", "Meeting.");
        Map<String, Object> chat = Fixtures.job(customer, "temp", "en", "fr", "Chat.");
        Map<String, Object> done = Fixtures.job(customer, "default", "en", "fr", "Done text.");
        // The array is of raw Map, so each j is an unchecked conversion; all five jobs go to this
        // translator.
        for (Map<String, Object> j : new Map[]{doc, review, book, chat, done})
            Fixtures.call("order", "accept_job", "job_id", (String) j.get("id"), "translator_id", tid);
        // This and the two booking fields are written into the records directly, not through a
        // handler.
        review.put("my_translation_type", "review");
        book.put("is_close_order", "no");
        book.put("real_start_time", "0");
        // Both the chat and the last document get a translation of their first segment and are
        // then finished. That leaves 5 - 2 = 3 active jobs and 2 completed, the counts awaited
        // below.
        for (Map<String, Object> j : new Map[]{chat, done}) {
            Fixtures.call("translate", "normal_translator_push", "job_id", (String) j.get("id"), "translator_id", tid,
                    "source_segment_id", (String) Fixtures.segments((String) j.get("id")).get(0).get("id"), "content", "Fait.");
            Fixtures.call("order", "finish_job", "job_id", (String) j.get("id"), "translator_id", tid);
        }

        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        // Index 1 of the menu's fragment list is the dashboard; the wait below confirms it has
        // become the content with a view.
        menu.switchFragment(menu.mContent, menu.fragments.get(1));
        Fixtures.waitFor("the dashboard", () -> menu.mContent instanceof TranslatorDasboardFragment && menu.mContent.getView() != null);
        Fragment dashboard = menu.mContent;
        TextView active = (TextView) dashboard.getView().findViewById(R.id.tv_active_count);
        TextView completed = (TextView) dashboard.getView().findViewById(R.id.tv_complate_count);
        Fixtures.waitFor("the counts", () -> "3".equals(active.getText().toString()) && "2".equals(completed.getText().toString()));

        Fixtures.click(dashboard.getView().findViewById(R.id.ll_dashboard_active));
        Intent activeList = Fixtures.started(menu, JobsListActivity.class);
        // The active tile passes type 1 and the completed tile type 2; the default 0 makes the
        // assert fail if the extra is missing.
        assertEquals(1, activeList.getIntExtra("type", 0));
        Fixtures.click(dashboard.getView().findViewById(R.id.ll_dashboard_completed));
        Intent completedList = Fixtures.started(menu, JobsListActivity.class);
        assertEquals(2, completedList.getIntExtra("type", 0));

        JobsListActivity list = Robolectric.buildActivity(JobsListActivity.class, activeList).setup().get();
        assertEquals(WorkbenchActivity.class.getName(), open(list, doc));
        // A due time reads "Due", a month word, a day, a year starting with 20, then the time; the
        // assert's message shows the actual text on failure.
        assertTrue(due(list, doc), due(list, doc).matches("Due \\w+ \\d+, 20\\d\\d .+"));
        assertEquals(ReviewAllActivity.class.getName(), open(list, review));
        assertEquals(BookDetailActivity.class.getName(), open(list, book));
        // The completed list gets its own activity, built from the intent the completed tile
        // started.
        list = Robolectric.buildActivity(JobsListActivity.class, completedList).setup().get();
        assertEquals(WorkbenchActivity.class.getName(), open(list, done));
        assertTrue(due(list, done), due(list, done).matches("Finish time \\w+ \\d+, 20\\d\\d .+"));
        // A finished chat opens its history screen, while the finished document reopens the
        // workbench.
        assertEquals(OOOHistoryActivity.class.getName(), open(list, chat));
    }

    /** Taps the job's row in the list and returns the screen it opens. */
    private static String open(JobsListActivity list, Map<String, Object> job) throws Exception {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter carries the JobBeans.
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // The wait accepts only positions above 0.
        Fixtures.waitFor("the job listed", () -> position(rows, job) > 0);
        int p = position(rows, job);
        // The first visible child is passed as the clicked view, with the job's position as both
        // position and id.
        rows.performItemClick(rows.getChildAt(0), p, p);
        // Unlike Fixtures.started, this takes whatever screen was started next, so a wrong screen
        // shows up as a mismatching name and no screen as null.
        Intent next = shadowOf(list).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The due (or finish) time the job's row shows. */
    private static String due(JobsListActivity list, Map<String, Object> job) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // A fresh row is built from the adapter at the job's position, and its due-time text is
        // read from it.
        return ((TextView) rows.getAdapter().getView(position(rows, job), null, rows).findViewById(R.id.tv_item_job_list_others_due_time)).getText().toString();
    }

    private static int position(ListView rows, Map<String, Object> job) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            // Rows are matched by JobBean id against the record's "id"; -1 means the job is not
            // listed.
            if (o instanceof com.prirelor.translator.mvp.bean.JobBean && job.get("id").equals(((com.prirelor.translator.mvp.bean.JobBean) o).id)) return i;
        }
        return -1;
    }
}
