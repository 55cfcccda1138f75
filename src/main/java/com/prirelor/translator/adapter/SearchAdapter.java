/*
 * Shows each String row of the list in the item_simple layout, reusing recycled row views.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;

/**
 * The names found by a language search, one per row.
 */
public class SearchAdapter extends TWBaseAdapter {

	public SearchAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled view is given. Every item must be a String, or the cast
		// below throws.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_simple, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item_simple)).setText((String) dataList.get(position));
		return convertView;
	}
}
