/*
 * Shows a customer's wallet records in a pull-to-refresh list and acts as the
 * ICustomerMyWalletView that CustomerMyWalletPersenter reports back to. onCreateView inflates the
 * layout and wires the back button. onViewCreated reads the wallet type, then builds the presenter
 * and adapter; it must run before any refresh gesture, because both refresh callbacks use the
 * presenter. The presenter reads getPage and getType and answers through showSuccess,
 * showPaymentSuccess or showFail. Each of these hops to the main thread, stops the refresh
 * indicator, and either appends rows or shows an empty-state text chosen by walletType.
 */
package com.prirelor.translator.pad.customer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirelor.translator.adapter.CustomerMyWalletAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBalanceResponseBean;
import com.prirelor.translator.mvp.bean.OrderListResponseBean;
import com.prirelor.translator.mvp.persenter.CustomerMyWalletPersenter;
import com.prirelor.translator.mvp.view.ICustomerMyWalletView;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

/**
 * Customer MyWallet.
 */
public class CustomerMyWalletFragment extends BaseFragment implements ICustomerMyWalletView {

    /**
     * Comes from the "type" argument and defaults to 1. It picks which empty-state string is shown
     * and is handed out through getType.
     */
    private int walletType = 1;
    private CustomerMyWalletPersenter walletPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_customer_my_wallet, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // The button row in this layout is hidden on this screen.
        LinearLayout btnsLinearLayout = (LinearLayout) view.findViewById(R.id.btns_ll);
        btnsLinearLayout.setVisibility(View.GONE);
        View menuView = view.findViewById(R.id.title_bar_left_menu);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through PadBackStackUtil, tagged BACK_CUSTOMER_WALLET so the helper
                // knows which screen is closing.
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CUSTOMER_WALLET);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getString(R.string.Balance));
        if (getArguments() != null) {
            // A missing "type" key keeps the default of 1.
            walletType = getArguments().getInt("type", 1);
        }
        walletPresenter = new CustomerMyWalletPersenter(this);
        adapter = new CustomerMyWalletAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull-down to reload and pull-up to fetch the next page. setRefreshing then
        // shows the indicator from the start; a later onRefreshComplete in a result callback
        // clears it.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setRefreshing();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter is cleared before a pull-down load, so the reloaded rows replace the
                // old ones instead of being appended after them.
                resetAdapterData();
                walletPresenter.loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                walletPresenter.loadData();
            }
        });
    }

    @Override
    public int getPage() {
        // Post-increment returns the current page and then advances the adapter's counter. If
        // nowPage is 3, the caller gets 3 and the next call gets 4.
        return adapter.nowPage++;
    }

    @Override
    public void showSuccess(final CustomerBalanceResponseBean balance) {
        if (balance != null) {
            // The views are touched inside this Runnable, so the work is posted to the main thread
            // whatever thread the presenter answers on. A null balance is ignored entirely and
            // leaves the indicator running.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    // list_num is a string, and "0" means no rows. Otherwise the adapter's header
                    // total is set from customer_money_title before balance_list is appended.
                    // list_num must be non-null here.
                    if (balance.list_num.equals("0")) {
                        if (walletType == 1) {
                            showTextInView(getString(R.string.balance_null));
                        } else {
                            showTextInView(getString(R.string.balance_null1));
                        }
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
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    listView.onRefreshComplete();
                    // Same flow as showSuccess, but the total comes from total_pay and the rows
                    // come from list.
                    if (orderList.list_num.equals("0")) {
                        if (walletType == 1) {
                            showTextInView(getString(R.string.balance_null));
                        } else {
                            showTextInView(getString(R.string.balance_null1));
                        }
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
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Failure ends the refreshing state and shows a toast.
                listView.onRefreshComplete();
                DeviceUtils.showShortToast(getActivity(), message);
            }
        });
    }

    @Override
    public int getType() {
        // Returns the type read from the arguments, 1 by default, to whoever holds this view.
        return walletType;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }
}
