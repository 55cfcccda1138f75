/*
 * Pins down the list behaviour that the job lists rely on, using a SearchAdapter as the
 * TWBaseAdapter under a PullToRefreshListView in a bare Activity. One test walks the adapter's
 * page counters and data methods directly. The others put the list on screen with show and drive
 * it with synthetic drags from pull. The refresh listener logs "down" or "up" into calls, so the
 * assertions show which pulls reached it and in what order.
 */
package com.prirelor.translator.uikit;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirelor.translator.adapter.SearchAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.testutil.AppTestRunner;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list rules the job lists rest on: TWBaseAdapter's paging and the pull-to-refresh list. */
@RunWith(AppTestRunner.class)
public class PagingAndPullToRefreshTest {

    private Activity activity;
    private PullToRefreshListView listView;
    private TWBaseAdapter adapter;
    /**
     * Filled by the refresh listener that setUp installs, one entry for each refresh it receives.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new PullToRefreshListView(activity);
        adapter = new SearchAdapter(activity);
        listView.setAdapter(adapter);
        // OnRefreshListener2 reports pull-down and pull-up separately, so the two directions can
        // be told apart.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
    }

    @Test
    public void pagesCountFromZeroAndResetStartsOver() {
        // Post-increment returns the old value, so these two lines see 0 and then 1 and leave
        // nowPage at 2.
        assertEquals(0, adapter.nowPage++);
        assertEquals(1, adapter.nowPage++);
        // pullPage and pushPage count on their own; pushPage goes from 0 to 1 here.
        adapter.pullPage++;
        assertEquals(1, ++adapter.pushPage);
        adapter.addDatas(Arrays.asList("a", "b"));
        adapter.addData("c");
        assertEquals(3, adapter.getCount());

        // a reply of a fresh load clears only the rows; the page already sent stays counted
        adapter.resetListDatas();
        assertEquals(0, adapter.getCount());
        assertEquals(2, adapter.nowPage);

        adapter.addDatas(Arrays.asList("a", "b"));
        adapter.removeData("a");
        assertEquals(Arrays.asList("b"), adapter.dataList);
        // resetDatas clears the rows and sets all three counters back to 0, unlike resetListDatas
        // above.
        adapter.resetDatas();
        assertEquals(0, adapter.getCount());
        assertEquals(0, adapter.nowPage);
        assertEquals(0, adapter.pullPage);
        assertEquals(0, adapter.pushPage);
    }

    @Test
    public void firstDataRowIsAtListPositionOne() {
        adapter.addDatas(Arrays.asList("English", "French"));
        final List<Object> clicked = new ArrayList<Object>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes list position 0, so position minus 1 indexes dataList.
                clicked.add(adapter.dataList.get(position - 1));
            }
        });
        show();
        ListView list = listView.getRefreshableView();
        // Two data rows plus the header and footer give 4.
        assertEquals(4, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList((Object) "English"), clicked);
    }

    @Test
    public void pullsCallTheListenerAsTheModeAllows() {
        adapter.addDatas(Arrays.asList("a", "b"));
        show();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Dragging down 300 pixels from the list's top starts a pull-down refresh.
        pull(300);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(listView.isRefreshing());
        pull(300); // no second refresh while one runs
        assertEquals(1, calls.size());
        listView.onRefreshComplete();
        assertFalse(listView.isRefreshing());
        // Once the first refresh completes, an upward drag at the end of the short list starts a
        // pull-up.
        pull(-300);
        assertEquals(Arrays.asList("down", "up"), calls);
        listView.onRefreshComplete();

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // In PULL_FROM_START the upward drag is ignored and the 20-pixel drag is too short, so
        // calls stays at 2.
        pull(-300);
        pull(20); // too short to refresh
        assertEquals(2, calls.size());
        pull(300);
        assertEquals("down", calls.get(2));
        listView.onRefreshComplete();

        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // DISABLED ignores both directions, so the count stays at 3.
        pull(300);
        pull(-300);
        assertEquals(3, calls.size());
    }

    @Test
    public void setRefreshingHandsTheRefreshToTheListener() {
        // an empty list shows its header first and calls the listener once it is on screen, so a
        // listener set just after setRefreshing still gets the first load
        listView.setRefreshing();
        assertTrue(listView.isRefreshing());
        assertEquals(0, calls.size());
        show();
        assertEquals(Arrays.asList("down"), calls);
        listView.setRefreshing(); // already refreshing
        // Runs any posted work, so a second listener call would show up here if one had been
        // queued.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls.size());
        listView.onRefreshComplete();

        adapter.addData("row");
        // With rows already present, setRefreshing calls the listener at once, without the list
        // being shown again.
        listView.setRefreshing();
        assertEquals(Arrays.asList("down", "down"), calls);
    }

    private void show() {
        // After the view is set, the looper is run so posted work such as a queued refresh
        // happens, and then the view is measured and laid out by hand.
        activity.setContentView(listView, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    /** A finger put on the list's middle and moved by dy (down when positive), then lifted. */
    private void pull(int dy) {
        long t = SystemClock.uptimeMillis();
        float y = 400;
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        // Four moves in equal steps; for dy 300 the finger passes y 475, 550, 625 and 700, then
        // lifts at 700.
        for (int i = 1; i <= 4; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y + dy * i / 4f, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 240, y + dy, 0));
    }
}
