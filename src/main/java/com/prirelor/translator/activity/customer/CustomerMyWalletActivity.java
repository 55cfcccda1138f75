package com.prirelor.translator.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.CustomerMyWalletAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.CustomerBalanceResponseBean;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.mvp.persenter.CustomerMyWalletPersenter;
import com.prirelor.translator.mvp.view.ICustomerMyWalletView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Customer wallet (phone); the pad shows pad.customer.CustomerMyWalletFragment. Extra "type": 1
 * lists the payment history, any other value the balance.
 */
@ContentView(R.layout.activity_customer_my_wallet)
public class CustomerMyWalletActivity extends BaseActivity implements ICustomerMyWalletView {

    private int walletType = 1;
    private CustomerMyWalletPersenter walletPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.Balance));
        walletType = getIntent().getIntExtra("type", 1);
        findViewById(R.id.btns_ll).setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        walletPresenter = new CustomerMyWalletPersenter(this);
        adapter = new CustomerMyWalletAdapter(this);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setRefreshing();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetAdapterData();
                walletPresenter.loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                walletPresenter.loadData();
            }
        });
    }

    @Event(R.id.title_bar_left_menu)
    private void onClickBackListener(View v) {
        finish();
    }

    @Override
    public int getPage() {
        return adapter.nowPage++;
    }

    @Override
    public void showSuccess(final CustomerBalanceResponseBean balance) {
        if (balance != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (balance.list_num.equals("0")) {
                        showTextInView(getString(walletType == 1 ? R.string.balance_null : R.string.balance_null1));
                    } else {
                        ((CustomerMyWalletAdapter) adapter).myWalletCount = balance.customer_money_title;
                        adapter.addDatas(balance.balance_list);
                    }
                }
            });
        }
    }

    @Override
    public void showPaymentSuccess(final OrderListResponseBean orderList) {
        if (orderList != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (orderList.list_num.equals("0")) {
                        showTextInView(getString(walletType == 1 ? R.string.balance_null : R.string.balance_null1));
                    } else {
                        ((CustomerMyWalletAdapter) adapter).myWalletCount = orderList.total_pay;
                        adapter.addDatas(orderList.list);
                    }
                }
            });
        }
    }

    @Override
    public void showFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(CustomerMyWalletActivity.this, message);
            }
        });
    }

    @Override
    public int getType() {
        return walletType;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
