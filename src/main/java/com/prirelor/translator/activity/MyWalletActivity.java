/*
 * Shows a paged, pull-to-refresh list of wallet entries with a segment control switching between
 * current earnings (tab 0) and balance (tab 1). setRootView, initData and initWidget set the
 * layout, the api object and the list, then trigger the first load. loadDatas requests the page in
 * adapter.nowPage for the selected tab and advances it, and the callbacks hand responses back
 * through static helpers to finishedRequest or apiCallError. The segment and pull listeners call
 * reflash, and successRequest copies str1 and the tab into the adapter.
 */
package com.prirelor.translator.activity;

import android.os.Bundle;
import android.widget.Button;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.MyWalletAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IMyWalletApi;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.KBSegmentView;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.MyWalletBackClickListener;
import unnamed.WalletSegmentCallback;
import unnamed.WalletAdapterCallback2;
import unnamed.WalletRefreshListener2;
import unnamed.EarningsResponseCallback;
import unnamed.BalanceResponseCallback;

public class MyWalletActivity extends BaseActivity {

	// 0: current earnings, 1: balance
	private int selectedTab = 0;

	public static int setSelectedTab(MyWalletActivity activity, int tab) {
		activity.selectedTab = tab;
		return tab;
	}

	public static TWBaseAdapter getAdapter(MyWalletActivity activity) {
		return activity.adapter;
	}

	/**
	 * Earnings and balance responses both go to the same finishedRequest, so the list handling
	 * does not depend on the tab.
	 */
	public static void finishEarningsRequest(MyWalletActivity activity, BaseApiResponse response, int total) {
		activity.finishedRequest(response, total);
	}

	public static void reflashFromSegment(MyWalletActivity activity) {
		activity.reflash();
	}

	public static void finishBalanceRequest(MyWalletActivity activity, BaseApiResponse response, int total) {
		activity.finishedRequest(response, total);
	}

	public static void reflashFromPull(MyWalletActivity activity) {
		activity.reflash();
	}

	public static void earningsCallError(MyWalletActivity activity) {
		activity.apiCallError();
	}

	public static void balanceCallError(MyWalletActivity activity) {
		activity.apiCallError();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_mywallet);
	}
	
	@Override
	public void initData() {
		api = new MyWalletImpl();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setTitleText(getString(R.string.mywallet_text_title));
		Button btn = (Button) findViewById(R.id.mywallet_back_btn);
		if (btn != null) {
			btn.setOnClickListener(new MyWalletBackClickListener(this));
		}
		
	    KBSegmentView nSebment = (KBSegmentView) findViewById(R.id.my_wallet_segent_view);
	    nSebment.setSegmentCallback(new WalletSegmentCallback(this));
	    listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setRefreshing();
		adapter = new MyWalletAdapter(this, 0, new WalletAdapterCallback2(this));
		listView.setAdapter(adapter);
		// BOTH allows pull-down to refresh and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new WalletRefreshListener2(this));
		// First request, using the tab 0 default, so earnings load first.
		loadDatas();
	}

	@Override
	protected void successRequest(BaseApiResponse datas, int total) {
		super.successRequest(datas, total);
		// Adapter type and total change only when str1 is non-empty; an empty str1 keeps the
		// previous tab's type and count.
		if (!StringUtils.isEmpty(datas.str1)) {
			((MyWalletAdapter) adapter).type = selectedTab;
			((MyWalletAdapter) adapter).myWalletCount = datas.str1;
		}
	}

	@Override
	public void loadDatas() {
		// nowPage++ passes the current page and then increments it, e.g. nowPage 1 requests page 1
		// and leaves 2 for the next load.
		if (selectedTab == 0) {
			((IMyWalletApi) api).loadCurrentEarnings(
					adapter.nowPage++, new EarningsResponseCallback(this));
		} else if (selectedTab == 1) {
			((IMyWalletApi) api).loadBalance(
					adapter.nowPage++, new BalanceResponseCallback(this));
		}
	}

}
