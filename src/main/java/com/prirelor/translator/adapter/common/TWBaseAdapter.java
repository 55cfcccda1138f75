package com.prirelor.translator.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the rows and the page counters of the list.
 * nowPage is the next page to ask for (pages start at 0); pullPage/pushPage are the counters of
 * lists that page in both directions. resetDatas starts over (rows and counters), resetListDatas
 * clears only the rows.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class TWBaseAdapter extends BaseAdapter {

	public List dataList = new ArrayList();
	public Context mContext;
	public LayoutInflater mInflater;
	public int nowPage = 0;
	public int pullPage = 0;
	public int pushPage = 0;
	public boolean hasImage = false;

	public TWBaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void addData(Object data) {
		dataList.add(data);
		notifyDataSetChanged();
	}

	public void addDatas(List list) {
		if (list != null) {
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeData(Object data) {
		dataList.remove(data);
		notifyDataSetChanged();
	}

	public void resetDatas() {
		nowPage = 0;
		pullPage = 0;
		pushPage = 0;
		resetListDatas();
	}

	public void resetListDatas() {
		dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
