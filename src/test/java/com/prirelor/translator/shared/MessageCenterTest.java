/*
 * Seeds twelve notices for a logged-in customer and opens the message center. It checks that the
 * first page shows ten of them and that pulling up loads the remaining two. It then checks that
 * opening the newest notice shows it in a web view, lowers the unread count by one and marks the
 * stored message read. pullUp is the gesture helper that asks for the next page.
 */
package com.prirelor.translator.shared;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.WebViewActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** S1: the message center pages through the messages; opening an unread one marks it read. */
@RunWith(AppTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() {
        SharedSupport.freshProcess();
    }

    /** A finger pulling the list up from its end. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolls half a list height at a time until the last item is on screen. The item count
        // caps the loop, so it cannot spin forever if the end is never reached.
        for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts at 80 percent of the view height and ends 500 px higher, passing a point
        // 100 px up on the way. On a 1000 px view that is 800, then 700, then 300.
        float x = view.getWidth() / 2f, from = view.getHeight() * 0.8f, to = from - 500;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, from - 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void customerPagesThroughMessagesAndReadsOne() throws Exception {
        CustomerBean me = SharedSupport.customerLoggedIn("mia@s1.test", "pw-s1");
        synchronized (SharedSupport.store()) {
            for (int i = 1; i <= 12; i++) {
                SharedSupport.store().notify(me.user_id, "Notice " + i, "Body " + i);
            }
        }
        // The unread counter is set to match the twelve notices, so the drop to 11 after one is
        // read can be checked.
        MessageCenterManager.getInstance().setMsgCount(12);

        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) center.findViewById(R.id.lv_message_center);
        final ListView list = view.getRefreshableView();
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 12; // header + 10 rows + footer
            }
        });
        pullUp(view);
        // After the pull, the adapter holds all twelve notices plus the header and footer, which
        // makes 14 entries.
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 14;
            }
        });

        // Position 1 is the newest notice, Notice 12, because the list shows the latest first.
        list.performItemClick(null, 1, 0);
        Intent page = SharedSupport.started(center);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Notice 12", page.getStringExtra("title"));
        assertEquals(11, MessageCenterManager.getInstance().getMsgCount());
        SharedSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The read flag reaches the store asynchronously, so the test polls the first
                // stored message until its flag reads yes.
                return "yes".equals(SharedSupport.messages().get(0).get("read"));
            }
        });
    }
}
