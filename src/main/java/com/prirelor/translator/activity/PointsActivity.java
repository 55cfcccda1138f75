/*
 * Shows the user's points balance and a paged list of points records, switchable by tabs in a list
 * header. Clicking a tab recolours the tabs, records the clicked tab's position as tabType, resets
 * the adapter and reloads. loadDatas picks one of four model calls, based on tabType and on
 * whether UserCenter.userType is "customer", and each call has its own callback. The callbacks
 * reach the shared adapter, list and balance view through the static getters.
 */
package com.prirelor.translator.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PointsAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.model.IPointsModel;
import com.prirelor.translator.mvp.model.PointsModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.PointsTabClickListener;
import unnamed.PointsRefreshListener;
import unnamed.PointsCustomerEarnedCallback;
import unnamed.PointsTranslatorEarnedCallback;
import unnamed.PointsCustomerSpentCallback;
import unnamed.PointsTranslatorSpentCallback;

@ContentView(R.layout.activity_custom_points)
public class PointsActivity extends BaseActivity {

    @ViewInject(R.id.activity_job_list_list_listview)
    private PullToRefreshListView listView;

    /**
     * Child index of the selected tab within its parent. loadDatas acts only on 0 and 1.
     */
    private int tabType = 0;

    private TextView balanceView;

    private void initHeader() {
        View header = View.inflate(this, R.layout.headerview_points_tabs, null);

        PointsTabClickListener listener = new PointsTabClickListener(this);
        header.findViewById(R.id.header_view_points_all_points).setOnClickListener(listener);
        header.findViewById(R.id.header_view_points_spend).setOnClickListener(listener);
        header.findViewById(R.id.header_view_points_earn).setOnClickListener(listener);

        balanceView = (TextView) header.findViewById(R.id.header_view_points_balance);

        listView.getRefreshableView().addHeaderView(header);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PointsRefreshListener(this));
    }

    public static PullToRefreshListView getListView(PointsActivity pointsActivity) {
        return pointsActivity.listView;
    }

    public static TextView getBalanceView(PointsActivity pointsActivity) {
        return pointsActivity.balanceView;
    }


    /**
     * All four adapter getters return the same adapter; one list instance serves every tab and
     * user type.
     */
    public static TWBaseAdapter getAdapterEarned(PointsActivity pointsActivity) {
        return pointsActivity.adapter;
    }

    public static TWBaseAdapter getAdapterSpent(PointsActivity pointsActivity) {
        return pointsActivity.adapter;
    }

    public static TWBaseAdapter getAdapterCustomer(PointsActivity pointsActivity) {
        return pointsActivity.adapter;
    }

    public static TWBaseAdapter getAdapterTranslator(PointsActivity pointsActivity) {
        return pointsActivity.adapter;
    }


    public static void refreshList(PointsActivity pointsActivity) {
        pointsActivity.reflash();
    }

    private void selectTab(View currentTabView) {
        ViewGroup parent = (ViewGroup) currentTabView.getParent();
        // Each sibling must contain a TextView tagged "100" and a view tagged "200". A child
        // without them makes findViewWithTag return null and throws.
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View v = parent.getChildAt(i);
            if (!v.equals(currentTabView)) {
                ((TextView) v.findViewWithTag("100")).setTextColor(Color.parseColor("#cccccc"));
                v.findViewWithTag("200").setBackgroundColor(Color.parseColor("#cccccc"));
            } else {
                // tabType becomes the clicked view's position; for example, clicking the second
                // child sets 1, which loads the spent records.
                tabType = i;
                ((TextView) v.findViewWithTag("100")).setTextColor(Color.parseColor("#fb6d4c"));
                v.findViewWithTag("200").setBackgroundColor(Color.parseColor("#fb6d4c"));
            }
        }

        // The reset runs before loadDatas, which reads adapter.nowPage, so the reload uses the
        // page state the reset leaves rather than the previous tab's.
        adapter.resetDatas();
        loadDatas();
    }

    public static void handleTabClick(PointsActivity activity, View view) {
        activity.selectTab(view);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // initHeader runs before setAdapter because older ListView versions reject addHeaderView
        // once an adapter is set. It also registers the refresh listener before the first page is
        // requested.
        initHeader();
        setTitleText(getString(R.string.title_custom_points));

        adapter = new PointsAdapter(this);
        listView.setRefreshing();
        listView.setAdapter(adapter);

        loadDatas();
    }

    @Override
    public void loadDatas() {
        super.loadDatas();

        IPointsModel pointsModel = new PointsModelImpl();
        // Only tabs 0 (earned) and 1 (spent) load anything; another index, such as a third tab at
        // 2, sends no request.
        if (tabType == 0) {
            // Any user type other than "customer" takes the translator call. A null userType
            // throws here.
            if (UserCenter.userType.equals("customer")) {
                // nowPage++ requests the current page and advances the counter for the next load.
                pointsModel.loadCustomerPointsEarned(adapter.nowPage++, new PointsCustomerEarnedCallback(this));
            } else {
                pointsModel.loadTranslatorPointsEarned(adapter.nowPage++, new PointsTranslatorEarnedCallback(this));
            }
        } else if (tabType == 1) {
            if (UserCenter.userType.equals("customer")) {
                pointsModel.loadCustomerPointsSpent(adapter.nowPage++, new PointsCustomerSpentCallback(this));
            } else {
                pointsModel.loadTranslatorPointsSpent(adapter.nowPage++, new PointsTranslatorSpentCallback(this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
