/*
 * Binds a list of StepsInfoBean entries to rows that show an optional title above the content
 * text. The list lives in this class's own data field, not the inherited list, so the adapter
 * reports no rows until setData is called; until then getCount returns zero.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

public class PrirelorInfoAdapter extends TWBaseAdapter {
	
    public static final String TYPE_UPLOAD_FILE  ="upload_file";
	
	private List<StepsInfoBean> data;

	public PrirelorInfoAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list appear
	 * on the next getView.
	 */
	public void setData(List<StepsInfoBean> data){
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still holds the previous row's state, which is why both branches
		// below set the title container's visibility explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_prirelor_info, null);
		}

		SFUITextView titleTv = (SFUITextView) convertView
				.findViewById(R.id.tv_item_prirelor_info_title);
		SFUITextView contentTv = (SFUITextView) convertView
				.findViewById(R.id.tv_item_prirelor_info_content);
		LinearLayout ly_title = (LinearLayout) convertView.findViewById(R.id.ly_prirelor_info_title);

		StepsInfoBean stepsInfoBean = data.get(position);
		if (stepsInfoBean != null) {
			
			// A title that is null, empty or only whitespace, such as "  ", hides the whole title
			// container. Otherwise the container is shown and the untrimmed title is set.
			if(stepsInfoBean.infoTitle!=null&&!"".equals(stepsInfoBean.infoTitle.trim())){
				ly_title.setVisibility(View.VISIBLE);
				titleTv.setText(stepsInfoBean.infoTitle);
			}else{
				ly_title.setVisibility(View.GONE);
			}
			contentTv.setText(stepsInfoBean.infoContent);
			
		}

		return convertView;
	}
	
	
}
