/*
 * Renders the segment list in the workbench's left pane, one row per TranslateBean in dataList,
 * showing its unit_content_with_tag text. When the bean has tags and TagsUtils.showTranslateTags3
 * returns non-null, that result is shown instead of the raw text. The current selection is read
 * from WorkbachManager's shared nowTranslateObj on every getView, so the highlight moves only
 * after that object changes and the list is redrawn. setSegmentType chooses the mode: "units"
 * marks the row with the same unit_index by background and highlights the selected text inside it,
 * while any other value marks the row with the same id by text colour and records its position in
 * selectIndex.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslateTagBean;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class LeftWorkbachSegmentListAdapter extends TWBaseAdapter {
	public int type;
	/**
	 * Position of the row matching the selection by id, written only while getView binds rows in
	 * the non-"units" mode, so it stays 0 until that row has been drawn.
	 */
	public int selectIndex=0;
	/**
	 * Empty by default, which selects the id-based mode; only the exact string "units" turns on
	 * unit_index matching.
	 */
	private String segmentType="";
	public LeftWorkbachSegmentListAdapter(Context context) {
		super(context);
	}

	public void setSegmentType(String value){
		this.segmentType=value;
	}
	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as empty, so the ListView shows no rows.
		count = (dataList == null) ? 0 : dataList.size();
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         if (convertView == null) {
            // No view holder is used, so the TextView is looked up again on every bind, recycled
            // or not.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.workbach_segment_list_item, null);
		}
		TextView textView=(TextView)convertView.findViewById(R.id.textView);
		TranslateBean currentTranslateBean=(TranslateBean)dataList.get(position);
		TranslateBean nowTranslateBean= WorkbachManager.getManager().nowTranslateObj;//获取当前选中翻译对象
		if(currentTranslateBean!=null){
			if("units".equals(segmentType)){
				// Both unit_index values must be non-empty; otherwise the row is drawn as
				// unselected in the outer else branch.
				if(nowTranslateBean!=null&&!StringUtils.isEmpty(nowTranslateBean.unit_index)&&!StringUtils.isEmpty(currentTranslateBean.unit_index)){
					if(nowTranslateBean.unit_index.equals(currentTranslateBean.unit_index)){//当前选中
						// Highlighting needs the selected text to occur in this row's text, e.g.
						// row "Hello world" with selection "world" colours characters 6 to 10; if
						// it does not occur, the row keeps only the selected background.
						if(currentTranslateBean.unit_content_with_tag.contains(nowTranslateBean.unit_content_with_tag)){
								if(currentTranslateBean.tags!=null) {
									highlightText(textView, currentTranslateBean.unit_content_with_tag, nowTranslateBean.unit_content_with_tag, currentTranslateBean.tags);
								}else{
									highlightText(textView, currentTranslateBean.unit_content_with_tag, nowTranslateBean.unit_content_with_tag, null);
								}
						}else{
							if(currentTranslateBean.tags!=null&&currentTranslateBean.tags.size()>0){
								if(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags)!=null){
									textView.setText(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags));
								}else{
									textView.setText(currentTranslateBean.unit_content_with_tag);
								}

							}else{
								textView.setText(currentTranslateBean.unit_content_with_tag);
							}
						}
						// Each branch sets the background explicitly because recycled row views
						// would otherwise keep the previous row's colour.
						convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
					}else{
						if(currentTranslateBean.tags!=null&&currentTranslateBean.tags.size()>0){
							if(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags)!=null){
								textView.setText(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags));
							}else{
								textView.setText(currentTranslateBean.unit_content_with_tag);
							}

						}else{
							textView.setText(currentTranslateBean.unit_content_with_tag);
						}
						// "#00000000" has zero alpha, so the row is fully transparent.
						convertView.setBackgroundColor(Color.parseColor("#00000000"));
					}
				}else{
					if(currentTranslateBean.tags!=null&&currentTranslateBean.tags.size()>0){
						if(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags)!=null){
							textView.setText(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags));
						}else{
							textView.setText(currentTranslateBean.unit_content_with_tag);
						}

					}else{
						textView.setText(currentTranslateBean.unit_content_with_tag);
					}
					convertView.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}else{
				if(currentTranslateBean.tags!=null&&currentTranslateBean.tags.size()>0){
					if(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags)!=null){
						textView.setText(TagsUtils.showTranslateTags3(mContext, currentTranslateBean.unit_content_with_tag, currentTranslateBean.tags));
					}else{
						textView.setText(currentTranslateBean.unit_content_with_tag);
					}

				}else{
					textView.setText(currentTranslateBean.unit_content_with_tag);
				}
				// Equality is called on this row's id, so it must be non-null whenever a selection
				// exists.
				if(nowTranslateBean!=null&&currentTranslateBean.id.equals(nowTranslateBean.id)){
					textView.setTextColor(Color.parseColor("#fc6b4e"));
					// Updated as a side effect of drawing, so it only reflects the selected row
					// once that row is bound.
					this.selectIndex=position;
				}else{
					textView.setTextColor(Color.parseColor("#000000"));
				}
			}
		}
		return convertView;
	}

	//高亮显示selection
    private void highlightText(TextView textView,String currentUnit,String currentSelection,List<TranslateTagBean> tags){
		// With an empty unit or selection no text is set at all; indexOf finds the first
		// occurrence only, which the caller's contains check keeps from being -1.
		if(!StringUtils.isEmpty(currentUnit)&&!StringUtils.isEmpty(currentSelection)){
			int index=(int) currentUnit.indexOf(currentSelection);
			Logger.e("-------current: "+currentSelection+"---index: "+index);
			SpannableString spannableString = new SpannableString(currentUnit);
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#fc6b4e"));
			// The span covers index up to index+length, exclusive at the end.
			spannableString.setSpan(greenSpan, index, index+currentSelection.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if(tags!=null&&tags.size()>0){
				// With tags, the tag rendering of the plain string is preferred when non-null;
				// otherwise the coloured SpannableString is shown.
				if(TagsUtils.showTranslateTags3(mContext, spannableString.toString(), tags)!=null){
					textView.setText(TagsUtils.showTranslateTags3(mContext, spannableString.toString(), tags));
				}else{
					textView.setText(spannableString);
				}

			}else{
				textView.setText(spannableString);
			}

		}
	}
}
