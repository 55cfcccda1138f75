/*
 * Shows the title of each MenuBtnModel in the inherited dataList as a single text row.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.model.MenuBtnModel;

public class SimpleAdapter extends TWBaseAdapter {

	public SimpleAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_simple, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_simple);
		MenuBtnModel mb = (MenuBtnModel) dataList.get(position);
		// A null item leaves the text as defined in the layout.
		if (mb != null) {
			tv.setText(mb.title);
		}
		return convertView;
	}

}
