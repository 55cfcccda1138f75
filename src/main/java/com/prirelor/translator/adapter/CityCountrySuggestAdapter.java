/*
 * Shows String suggestions, one per row, with a check mark on at most the single row at
 * additionClickPosition. Views are looked up on every bind instead of being cached.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;

public class CityCountrySuggestAdapter extends TWBaseAdapter{

	
	/**
	 * -1 means no row is checked. The value is read only in getView, so rows reflect a new value
	 * once they are bound again.
	 */
	private int additionClickPosition = -1;

	public CityCountrySuggestAdapter(Context ctx) {
		super(ctx);
	}

	public void setAdditionClickPosition(int additionClickPosition) {
		this.additionClickPosition = additionClickPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.view_list_item_city_country_suggest, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.tv_list_item);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_view_list_item_city_country_suggest_check);
		
		String entry = (String) dataList.get(position);
		textView.setText(entry);
		
		if(additionClickPosition == -1){
			imageView.setVisibility(View.GONE);
		} else if(position == additionClickPosition){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
