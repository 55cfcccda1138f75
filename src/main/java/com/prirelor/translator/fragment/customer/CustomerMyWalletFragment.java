/*
 * Shows the wallet list on the shared orders layout, using the inherited adapter and message
 * frame. Refresh in both directions goes to MyWalletRefreshListener2, which holds this fragment
 * and reloads through the static reload. loadDatas is not overridden here, so both the first load
 * at view creation and later reloads run BaseFragment's version.
 */
package com.prirelor.translator.fragment.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import unnamed.MyWalletRefreshListener2;

public class CustomerMyWalletFragment extends BaseFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_curstomer_oders,
				null);

		listView = (PullToRefreshListView) view.findViewById(R.id.fragment_orders_list);
		// adapter is the inherited field; nothing in this class assigns it.
		listView.setAdapter(adapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new MyWalletRefreshListener2(this));


		msgFl = (FrameLayout) view.findViewById(R.id.fragment_orders_msg_fl);
		loadDatas();
		return view;
	}

	// Accessor used by the refresh listener class.
	public static void reload(CustomerMyWalletFragment fragment){
		// Static entry point so the refresh listener, which holds only this fragment, can run
		// loadDatas again.
		fragment.loadDatas();
	}
}
