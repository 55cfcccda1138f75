/*
 * Shows one item's details in a pull-to-refresh list. onCreate reads the itemId extra, builds the
 * list and the presenter, and starts a first load; showViews then hands the loaded item to the
 * adapter and ends the refresh spinner on the UI thread.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.ItemInfoAdapter;
import com.prirelor.translator.mvp.bean.ItemBean;
import com.prirelor.translator.mvp.persenter.ItemPersenter;
import com.prirelor.translator.mvp.view.IItemView;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_item)
public class ItemActivity extends BaseActivity implements IItemView{

	private ItemPersenter presenter;
	private String itemId;
	private ItemBean item;

	/**
	 * Starts the list in its refreshing state, so the spinner shows until showViews calls
	 * onRefreshComplete; only pulling down from the top reloads, and the pull-up callback does
	 * nothing.
	 */
	@Override
	protected void initWidget() {
		((TextView)findViewById(R.id.tv_subject_title)).setText("Document");
		findViewById(R.id.backIbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.file_list);
		listView.setRefreshing();
		adapter = new ItemInfoAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.loadItemInfo();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// itemId is read before the presenter starts the first load, so getItemId can already
		// return it.
		itemId = getIntent().getStringExtra("itemId");
		initWidget();
		presenter = new ItemPersenter(this);
		presenter.loadItemInfo();
	}
	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public String getItemId() {
		return itemId;
	}
	/**
	 * Stores the item and gives it to the adapter straight away, then redraws the list and stops
	 * the refresh indicator on the UI thread.
	 */
	@Override
	public void showViews(ItemBean item) {
		this.item = item;
		((ItemInfoAdapter)adapter).setItem(item);
	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
	}


}
