/*
 * Renders selectable rows of TranslatorIndustryBean names and marks the selected ones with a check
 * icon and a different text color. The selection is not stored here. It is read from a static
 * mSelectDatasList owned by SelectDatasFragment on pads or by SelectDatasActivityNew otherwise, so
 * those classes must keep that list up to date and refresh the list view when it changes.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.SelectDatasActivityNew;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class SelectDatasAdapter extends TWBaseAdapter {

	static class SelectDatasHolder {
		SFUITextView text;
		ImageView check;
	}

	public SelectDatasAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectDatasHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_chose_language, null);
			holder = new SelectDatasHolder();
			holder.text = (SFUITextView) convertView
					.findViewById(R.id.tv_chose_lang_content);
			holder.check = (ImageView) convertView
					.findViewById(R.id.iv_chose_lang_check);
			convertView.setTag(holder);
		} else {
			holder = (SelectDatasHolder) convertView.getTag();
		}
		// The trimmed name serves as both the label and the key looked up in the selection list.
		// Selected entries must therefore be stored trimmed and with the same case.
		String str = (((TranslatorIndustryBean)dataList.get(position)).name).trim();

		// An empty name skips all binding, so a recycled row keeps its previous label and check
		// state.
		if (!StringUtils.isEmpty(str)) { 
			
			holder.text.setText(str);
			
			Logger.e("selectdatas-----adapter---position: "+ position);
			List<String> selectList;
			if(DeviceUtils.isPad()){
				selectList = SelectDatasFragment.mSelectDatasList;
			}else{
				selectList = SelectDatasActivityNew.mSelectDatasList;
			}
			
			// When the selection list is null or empty the row is reset to the unchecked style.
			// This matters because a recycled row may still show a checked state.
			if(selectList != null && selectList.size() >0){	
				
				
				Logger.e("seletdatas-------selectList: "+selectList.size());
				// Matching uses List.contains, so one selected entry checks every row whose
				// trimmed name equals it.
				if(selectList.contains(str)){
					holder.check.setVisibility(View.VISIBLE);
					holder.text.setTextColor(Color.parseColor("#ea785a"));
				}else{
					holder.check.setVisibility(View.GONE);
					holder.text.setTextColor(Color.parseColor("#666666"));
				}
			}else{
				holder.check.setVisibility(View.GONE);
				holder.text.setTextColor(Color.parseColor("#666666"));
			}
		}

		return convertView;
	}

}
