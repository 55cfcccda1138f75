/*
 * Creates five open jobs: an en>ja document, a de>it document outside the translator's pair, and
 * an en>ja chat, booking and call. It then checks the job board in the translator's menu: the
 * "all" and "my languages" filters, a chat row's state and price, hiding a job by long press, and
 * the screen each kind's accept button starts. Rows are found by matching the adapter's JobBean
 * ids against the server's records.
 */
package com.prirelor.translator.translator;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorAcceptCallActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.translator.SearchJobsFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** T1: the job board lists open jobs in the translator's languages or all of them, hides a job, and opens each kind of job. */
@RunWith(AppTestRunner.class)
public class JobBoardTest {

    @Test
    public void searchHideAndOpenEachKind() throws Exception {
        JSONObject customer = Fixtures.customer();
        JSONObject translator = Fixtures.translator("en", "ja");
        TranslatorBean me = Fixtures.signIn(translator);
        me.user_is_admin = true;
        Map<String, Object> doc = Fixtures.job(customer, "default", "en", "ja", "A document.");
        Map<String, Object> other = Fixtures.job(customer, "default", "de", "it", "Ein Dokument.");
        // The chat order is made without a first message; its stored record is then read by the id
        // the server returns.
        Map<String, Object> chat = Fixtures.job(Fixtures.call("order", "create_empty_order", "customer_id", customer.getString("user_id"),
                "source", "en", "target", "ja", "stimated_time", "5", "payment_type", "credit").getString("id"));
        Map<String, Object> book = Fixtures.job(customer, "book", "en", "ja", "Meeting.");
        Map<String, Object> call = Fixtures.job(customer, "live_interpretation", "en", "ja", "Call.");

        TranslatorMenuActivityNew menu = Robolectric.buildActivity(TranslatorMenuActivityNew.class).setup().get();
        // The job board is the menu's first content, so no fragment switch is needed.
        Fixtures.waitFor("the job board", () -> menu.mContent instanceof SearchJobsFragment && menu.mContent.getView() != null);
        View board = menu.mContent.getView();
        final ListView rows = ((PullToRefreshListView) board.findViewById(R.id.lv_search_jobs_new2)).getRefreshableView();
        // All open jobs show first; "my languages" keeps the translator's pair only.
        Fixtures.waitFor("all jobs", () -> position(rows, doc) > 0 && position(rows, other) > 0);
        Fixtures.click(board.findViewById(R.id.tv_search_jobs_my));
        // The call job, also en>ja, must stay listed under the filter while the de>it job leaves.
        Fixtures.waitFor("my languages' jobs", () -> position(rows, other) < 0 && position(rows, doc) > 0 && position(rows, call) > 0);
        Fixtures.click(board.findViewById(R.id.tv_search_jobs_all));
        Fixtures.waitFor("all jobs again", () -> position(rows, other) > 0);

        // an open job shows "Open" and the translator's share of its price (5 minutes' chat)
        View chatRow = rows.getAdapter().getView(position(rows, chat), null, rows);
        assertEquals("Open", ((TextView) chatRow.findViewById(R.id.tv_search_jobs_accept_state)).getText().toString());
        // The chat's 5 minutes give the translator $3.50, the same amount ChatJobTest expects as
        // earnings.
        assertEquals("$3.50", ((TextView) chatRow.findViewById(R.id.tv_search_jobs_money)).getText().toString());

        int p = position(rows, other);
        // The long-click listener is called directly, with the first visible child as the view and
        // the job's position as both position and id.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), p, p);
        View decor = menu.getWindow().getDecorView();
        // The hide prompt is confirmed through its right button, looked up in the menu window's
        // view tree.
        Fixtures.waitFor("the hide prompt", () -> decor.findViewById(R.id.right_btn) != null);
        Fixtures.click(decor.findViewById(R.id.right_btn));
        Fixtures.waitFor("the job hidden", () -> position(rows, other) < 0);
        // The server records the translator's id in the job's hidden_for list.
        assertTrue(((List<?>) other.get("hidden_for")).contains(translator.getString("user_id")));

        // Each kind of job starts its own screen with the id under its own key: type_project_id
        // for the document and the chat, job_id for the call, and an is_accept flag for the
        // booking.
        assertEquals(doc.get("id"), open(menu, rows, doc, OrdinaryProjectDetailActivity.class).getStringExtra("type_project_id"));
        assertEquals(chat.get("id"), open(menu, rows, chat, OthersProjectDetailActivity.class).getStringExtra("type_project_id"));
        assertTrue(open(menu, rows, book, BookDetailActivity.class).getBooleanExtra("is_accept", false));
        assertEquals(call.get("id"), open(menu, rows, call, TranslatorAcceptCallActivity.class).getStringExtra("job_id"));
    }

    /** Taps the job's accept button and returns the screen it starts. */
    private static android.content.Intent open(TranslatorMenuActivityNew menu, ListView rows, Map<String, Object> job, Class<?> screen) throws InterruptedException {
        int p = position(rows, job);
        // A fresh row is built from the adapter, not the one on screen, and clicking its accept
        // button runs the adapter's own listener.
        Fixtures.click(rows.getAdapter().getView(p, null, rows).findViewById(R.id.tv_search_jobs_accept));
        android.content.Intent next = Fixtures.started(menu, screen);
        // The failure message names the expected screen and the job's order type.
        assertNotNull(screen.getSimpleName() + " for " + job.get("order_type_new"), next);
        return next;
    }

    static int position(ListView rows, Map<String, Object> job) {
        // A null adapter ends the loop at once, so a board that has not loaded yet gives -1,
        // meaning not listed.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof JobBean && job.get("id").equals(((JobBean) o).id)) return i;
        }
        return -1;
    }
}
