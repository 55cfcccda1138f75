/*
 * Inflates the shared customer orders layout and keeps its pull-to-refresh list in the inherited
 * listView field; it sets no adapter, listener or refresh mode and requests no data.
 */
package com.prirelor.translator.fragment.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

public class CustomerActiveOrdersFramentNew extends BaseFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the inflater with a null parent and ignores the container.
		View view = inflater.inflate(R.layout.fragment_curstomer_oders, null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_orders_list);
		return view;
	}

}
