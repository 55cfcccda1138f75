package com.prirelor.translator.ids;

import android.content.Intent;
import android.widget.ListView;

import com.prirelor.translator.activity.AutoFragmentActivity;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.activity.translator.TranslatorWalletActivity;
import com.prirelor.translator.adapter.TestJobsAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.TestJobFragment;
import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The resource ids the code writes as numbers find their views and layout. */
@RunWith(AppTestRunner.class)
public class NumericIdsTest {

    /**
     * Hosts the fragment whose class name is in the "cls" extra; the test-jobs case finds it in
     * R.id.content_fragment.
     */
    private static AutoFragmentActivity open(Class<?> fragment) {
        Intent intent = new Intent().putExtra("cls", fragment.getName());
        return Robolectric.buildActivity(AutoFragmentActivity.class, intent).setup().get();
    }

    /** The dashboard's active-jobs, payments and balance tiles are bound by number. */
    @Test
    public void dashboardTilesOpenTheirScreens() throws InterruptedException {
        AutoFragmentActivity activity = open(TranslatorDasboardFragmentNew.class);
        int[] tiles = {R.id.mActiveJobsLayout, R.id.mPaymentsLayout, R.id.mBalanceLayout};
        Class<?>[] screens = {JobsListActivity.class, TranslatorWalletActivity.class, TranslatorWalletActivity.class};
        // Payments and balance open the same wallet screen, so only this "type" extra (1 or 2)
        // tells the two tiles apart.
        int[] types = {1, 1, 2};
        for (int i = 0; i < tiles.length; i++) {
            Thread.sleep(350); // xUtils drops an @Event click within 300 ms of the last one
            activity.findViewById(tiles[i]).performClick();
            // Each call takes the intent off the queue, so every pass checks only the screen its
            // own click opened.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getIntExtra("type", 0));
        }
    }

    /** A test-jobs page inflates its layout by number and lists into its ListView. */
    @Test
    public void testJobPageInflatesItsList() {
        AutoFragmentActivity activity = open(TestJobFragment.class);
        ListView list = ((TestJobFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment)).listView;
        // A matching id shows the numeric layout id inflated the layout that holds tw_plv_list.
        assertEquals(R.id.tw_plv_list, list.getId());
        assertTrue(list.getAdapter() instanceof TestJobsAdapter);
    }
}
