/*
 * Adapts the pull-to-refresh base to a ListView. The base constructor calls createRefreshableView
 * and then addLoadingViews, so the list already exists when the spinners are added to it as header
 * and footer rows. The base's touch tracking asks isReadyForPullStart and isReadyForPullEnd
 * whether the list sits at an edge. setRefreshing asks isContentEmpty whether to call the listener
 * at once or after a post.
 */
package com.prirelor.translator.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs of the wrapping layout are passed on to the ListView, and the list gets the
		// platform's list id.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	/**
	 * The spinners become the list's own header and footer rows, so the list's first data row is
	 * at position 1.
	 */
	@Override
	protected void addLoadingViews(View header, View footer) {
		// This runs from the base constructor, before any setAdapter call. The false argument
		// marks each added row as not selectable.
		FrameLayout headerFrame = new FrameLayout(getContext());
		headerFrame.addView(header);
		getRefreshableView().addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(getContext());
		footerFrame.addView(footer);
		getRefreshableView().addFooterView(footerFrame, null, false);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isContentEmpty() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty or not yet laid out list counts as being at its edge, so a pull can start on
		// it.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// The list is at its top when position 0 (the header row) is the first visible one and its
		// top is not above the top padding.
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// The list is at its bottom when the last row (the footer) is visible and its bottom lies
		// inside the bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
