/*
 * Lists the user's orders of one kind, taken from the "type" intent extra, with pull-to-refresh
 * paging in both directions. onCreate sets the title, attaches the adapter and asks a presenter
 * for the first page. The presenter reads the page and type back through IOrderListView and
 * reports results through showSuccess or showNoDataMsg. Results are appended on the UI thread by a
 * separate runnable, which reaches the adapter through the static accessors.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.os.Bundle;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.OrderAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.bean.OrderBean;
import com.prirelor.translator.mvp.persenter.OrderListPersenter;
import com.prirelor.translator.mvp.view.IOrderListView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.OrderListItemClickListener;
import unnamed.OrderListRefreshListener;
import unnamed.OrderListShowRunnable;

@ContentView(R.layout.activity_jobs_list)
public class OrderListActivity extends BaseActivity implements IOrderListView {

    @ViewInject(R.id.activity_job_list_list_listview)
    private PullToRefreshListView listView;

    private OrderListPersenter presenter;

    /**
     * Defaults to TYPE_ACVITE, which matches the intent default of 1 read in onCreate.
     */
    private int type = OrderListActivity$Type.TYPE_ACVITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 1);

        // TYPE_OOO, or any unknown value, sets no title here.
        if (type == OrderListActivity$Type.TYPE_ACVITE) {
            setTitleText(getString(R.string.title_custom_current_order));
        } else if (type == OrderListActivity$Type.TYPE_COMPLATED) {
            setTitleText(getString(R.string.title_custom_history_order));
        } else if (type == OrderListActivity$Type.TYPE_CANCEL) {
            setTitleText(getString(R.string.title_custom_cancel_order));
        } else if (type == OrderListActivity$Type.TYPE_PENDING) {
            setTitleText(getString(R.string.title_custom_pending_order));
        }

        // The adapter must exist before loadOrders, because the presenter asks getPage, which
        // reads adapter.nowPage.
        adapter = new OrderAdapter(this);
        listView.setAdapter(adapter);

        listView.setRefreshing();
        listView.setOnItemClickListener(new OrderListItemClickListener(this));
        presenter = new OrderListPersenter(this);
        presenter.loadOrders();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OrderListRefreshListener(this));
    }

    public static TWBaseAdapter getAdapter(OrderListActivity listActivity) {
        return listActivity.adapter;
    }

    public static void refreshList(OrderListActivity listActivity) {
        listActivity.reflash();
    }

    /**
     * Returns the same adapter as getAdapter; the list has a single adapter for every type.
     */
    public static TWBaseAdapter getCurrentAdapter(OrderListActivity listActivity) {
        return listActivity.adapter;
    }

    @Override
    public void showSuccess(List<OrderBean> orders) {
        runOnUiThread(new OrderListShowRunnable(this, orders));
    }

    @Override
    public int getPage() {
        // Post-increment returns the current page and advances it, so each call uses up one page.
        return adapter.nowPage++;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public PullToRefreshListView getListView() {
        return listView;
    }

    @Override
    public void loadDatas() {
        presenter.loadOrders();
    }

    @Override
    public void showNoDataMsg() {
        // TYPE_OOO has no case, so no empty-list text is shown for it.
        switch (type) {
            case OrderListActivity$Type.TYPE_ACVITE:
                showTextInView(getString(R.string.text_active_order_list_no_data));
                break;
            case OrderListActivity$Type.TYPE_CANCEL:
                showTextInView(getString(R.string.text_cancelled_order_list_no_data));
                break;
            case OrderListActivity$Type.TYPE_COMPLATED:
                showTextInView(getString(R.string.text_history_order_list_no_data));
                break;
            case OrderListActivity$Type.TYPE_PENDING:
                showTextInView(getString(R.string.text_pending_order_list_no_data));
                break;
        }
    }
}
