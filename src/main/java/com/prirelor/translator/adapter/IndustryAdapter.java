/*
 * Shows each row's TranslatorIndustryBean name in the item_simple layout, reusing recycled row
 * views.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;

/**
 * The industries a translator can take tryouts in, one name per row.
 */
public class IndustryAdapter extends TWBaseAdapter {

	public IndustryAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when the list has no recycled view to reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_simple, null);
		}
		// The cast requires dataList to hold only TranslatorIndustryBean items; any other type
		// throws ClassCastException here.
		TranslatorIndustryBean industry = (TranslatorIndustryBean) dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_simple)).setText(industry.name);
		return convertView;
	}
}
