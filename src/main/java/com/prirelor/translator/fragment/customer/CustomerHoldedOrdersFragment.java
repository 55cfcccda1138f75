/*
 * Builds the held-orders screen on the shared orders layout. The list pulls in both directions,
 * and refresh and item taps go to HoldedOrdersRefreshListener and HoldedOrdersItemClickListener,
 * each holding this fragment. The inherited message frame and adapter are attached, and loadDatas
 * is called before the view is returned.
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

import unnamed.HoldedOrdersItemClickListener;
import unnamed.HoldedOrdersRefreshListener;

public class CustomerHoldedOrdersFragment extends BaseFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_curstomer_oders,
				null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_orders_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new HoldedOrdersRefreshListener(this));
		// The inherited message frame comes from the same layout, fragment_orders_msg_fl.
		msgFl = (FrameLayout) view.findViewById(R.id.fragment_orders_msg_fl);


		listView.setOnItemClickListener(new HoldedOrdersItemClickListener(this));

		// adapter is the inherited field; nothing in this class assigns it, so the list gets
		// whatever BaseFragment holds.
		listView.setAdapter(adapter);
		loadDatas();


		return view;
	}

	private void init(){
	}

	@Override
	public void loadDatas() {
	}
}
