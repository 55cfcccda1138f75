/*
 * Shows a paged, pull-to-refresh list of points records. The query and the title come from two
 * intent extras: a type ("earn", "spent" or "all") and a weekly flag ("yes" or "no"). onCreate
 * builds the views and reads the extras, then requests the first page. Separate listener and
 * callback objects reach the list, the adapter and the reload through the static accessors. Each
 * load asks the model for the adapter's current page and then advances the counter.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PointsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.model.NewPointsModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import unnamed.NewPointsBackClickListener;
import unnamed.NewPointsRefreshListener;
import unnamed.NewPointsLoadCallback;

public class NewPointsDetailActivity extends BaseActivity {

    /**
     * These are the intent extra keys. Callers must supply extras, because getIntent().getExtras()
     * is dereferenced without a null check.
     */
    public static final String POINTS_TYPE = "points_type";
    public static final String POINTS_WEEKLY = "points_weekly";
    private String pointsType = "";
    private String pointsWeekly = "";

    private void initViews() {
        findViewById(R.id.view_finish_title_bar_backbt).setOnClickListener(new NewPointsBackClickListener(this));

        listView = (PullToRefreshListView) findViewById(R.id.activity_custom_new_points_detail_listview);
        listView.setRefreshing();

        adapter = new PointsAdapter(this);
        listView.setAdapter(adapter);

        // A missing key falls back to "", which matches no title branch below. Mixed pairs such as
        // type "all" with weekly "" also match no branch, so the title is not set here.
        pointsType = getIntent().getExtras().getString(POINTS_TYPE, "");
        pointsWeekly = getIntent().getExtras().getString(POINTS_WEEKLY, "");

        if (pointsType.equals("earn")) {
            setTitleText(getString(R.string.title_custom_new_points_detail_title_earned));

        }else if (pointsType.equals("spent")) {
            setTitleText(getString(R.string.title_custom_new_points_detail_title_spent));
        }else if (pointsType.equals("all") && pointsWeekly.equals("yes")) {
            setTitleText(getString(R.string.title_custom_new_points_detail_title_weekly));
        }else if ( pointsType.equals("all") && pointsWeekly.equals("no")) {
            setTitleText(getString(R.string.title_custom_new_points_activity));
        }

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new NewPointsRefreshListener(this));
    }

    public static void refreshList(NewPointsDetailActivity pointsActivity) {
        pointsActivity.reflash();
    }

    public static PullToRefreshListView getListView(NewPointsDetailActivity pointsActivity) {
        return pointsActivity.listView;
    }

    public static TWBaseAdapter getAdapter(NewPointsDetailActivity pointsActivity) {
        return pointsActivity.adapter;
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        // nowPage++ passes the current page and then advances it: if nowPage is 1, this call
        // requests page 1 and leaves 2 for the next load. This must run after initViews, which
        // creates the adapter and fills pointsType and pointsWeekly. The model takes weekly first,
        // then type.
        new NewPointsModelImpl().loadPointsBalance(pointsWeekly,pointsType,adapter.nowPage++,new NewPointsLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_new_points_detail);

        initViews();
        loadDatas();
    }
}
