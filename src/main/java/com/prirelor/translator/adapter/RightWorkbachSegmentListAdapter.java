/*
 * Lists the translated segments of a workbench, showing the newest text each segment has. addDatas
 * keeps only beans that already have target text, and getView picks the text to show. In review
 * mode, fixed when the adapter is built, a row shows the review text with a left marker line, or
 * the target text when no review exists. Tapping a review-mode row opens PrirelorInfoActivity with
 * its source, target, review and comment. Outside review mode a row shows the target text, falling
 * back to the source. Any text is run through TagsUtils.showTranslateTags3 when the bean has tags
 * and that call returns a result.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.activity.PrirelorInfoActivity;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TranslateBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class RightWorkbachSegmentListAdapter extends TWBaseAdapter {
	public int selectIndex = 0;
	public int type;
	
	/**
	 * Set only in the constructor; it decides both what each row shows and whether tapping it does
	 * anything.
	 */
	private boolean reviewMode = false;
	

	public RightWorkbachSegmentListAdapter(Context c, boolean reviewMode) {
		super(c);
		this.reviewMode = reviewMode;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void addDatas(List list) {
		// A null or empty list returns without notifying, so the view is not refreshed.
		if (list == null || list.size() == 0) {
			return;
		}
		// Items whose target string is empty are dropped, so positions in dataList do not line up
		// with positions in the list passed in.
		for(int i = 0; i < list.size(); i++){
			TranslateBean bean = (TranslateBean) list.get(i);
			// 只添加有译文的条目
			if(!StringUtils.isEmpty(bean.segment_target_string)){
				dataList.add(list.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// No holder is kept, so both child views are looked up again on every bind.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.workbach_segment_list_item, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		View left_line = (View) convertView.findViewById(R.id.view_workbench_left_line);
		
		
		
		final TranslateBean translate = (TranslateBean) dataList.get(position);
		// The listener is built on every bind around this row's bean; outside review mode it does
		// nothing.
		View.OnClickListener lis = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(reviewMode){
					List<StepsInfoBean> infoList = new ArrayList<StepsInfoBean>();
					StepsInfoBean bean1 = new StepsInfoBean();
					// The source entry is filled from segment_string and the target entry from
					// segment_target_string.
					bean1.infoTitle = mContext.getString(R.string.str_source)+":";
					bean1.infoContent = translate.segment_string;
					StepsInfoBean bean2 = new StepsInfoBean();
					bean2.infoTitle = mContext.getString(R.string.str_target)+":";
					bean2.infoContent = translate.segment_target_string;
					StepsInfoBean bean3 = new StepsInfoBean();
					bean3.infoTitle = mContext.getString(R.string.str_review)+":";
					bean3.infoContent = translate.segment_review_string;
					StepsInfoBean bean4 = new StepsInfoBean();
					bean4.infoTitle = mContext.getString(R.string.str_comment)+":";
					bean4.infoContent = translate.comment;
					
					infoList.add(bean1);
					infoList.add(bean2);
					infoList.add(bean3);
					infoList.add(bean4);
					Intent intent = new Intent(mContext,PrirelorInfoActivity.class);
					// The four entries travel as one Serializable extra under the key "infodata",
					// in the order source, target, review, comment.
					intent.putExtra("infodata", (Serializable)infoList);
					mContext.startActivity(intent);
				}
				
			}
		};

		if(reviewMode){
			// 只显示最新的一条翻译内容
			if(translate.segment_review_string != null && !"".equals(translate.segment_review_string.trim())){
				// The tagged rendering is used only when the bean has tags and showTranslateTags3
				// returns non-null; otherwise the plain string is shown.
				if(translate.tags!=null && translate.tags.size()>0 && TagsUtils.showTranslateTags3(mContext ,translate.segment_review_string, translate.tags)!=null){
					textView.setText(TagsUtils.showTranslateTags3(mContext ,translate.segment_review_string, translate.tags));
				}else{
					textView.setText(translate.segment_review_string);
				}
				
				// The left marker line shows only on rows that display review text, so it flags
				// segments changed in this round.
				left_line.setVisibility(View.VISIBLE);
			} else {
				// 最新没有翻译，显示上一轮的翻译结果
				if(translate.tags!=null && translate.tags.size()>0 && TagsUtils.showTranslateTags3(mContext ,translate.segment_target_string, translate.tags)!=null){
					textView.setText(TagsUtils.showTranslateTags3(mContext ,translate.segment_target_string, translate.tags));
				}else{
					textView.setText(translate.segment_target_string);
				}
				
				left_line.setVisibility(View.GONE);
			}
			
		}else{
			// 只显示最新的一条翻译内容
			left_line.setVisibility(View.GONE);
			
			// Target text made only of whitespace counts as missing, so the row falls back to the
			// source segment.
			if (translate.segment_target_string != null && !"".equals(translate.segment_target_string.trim())) {

				if(translate.tags!=null && translate.tags.size()>0 && TagsUtils.showTranslateTags3(mContext ,translate.segment_target_string, translate.tags)!=null){
					textView.setText(TagsUtils.showTranslateTags3(mContext ,translate.segment_target_string, translate.tags));
				}else{
					textView.setText(translate.segment_target_string);
				}
			}else{
				if(translate.tags!=null && translate.tags.size()>0 && TagsUtils.showTranslateTags3(mContext ,translate.segment_string, translate.tags)!=null){
					textView.setText(TagsUtils.showTranslateTags3(mContext ,translate.segment_string, translate.tags));
				}else{
					textView.setText(translate.segment_string);
				}
			}
		}
		
		
		
		textView.setOnClickListener(lis);

		return convertView;
	}
}
