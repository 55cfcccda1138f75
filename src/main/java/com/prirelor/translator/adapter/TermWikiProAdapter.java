/*
 * Adapts a list of TermProInfoBean, TermBlossaryInfoBean or StepsInfoBean items into name rows
 * with a check mark, and keeps a list of chosen StepsInfoBean entries. Selection is driven by
 * changeItem, which records the tapped position and the single-choice flag and then redraws the
 * list. The actual adding and removing happens inside getView while rows are bound, so it runs as
 * a side effect of rendering. getView also reads the check icon's visibility on the recycled view
 * as the row's previous state. Whenever it reports, it passes the selectedList object itself to
 * OnChangeSelectedListener.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TermBlossaryInfoBean;
import com.prirelor.translator.mvp.bean.TermProInfoBean;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取专业分类信息数据适配器
 */
public class TermWikiProAdapter extends TWBaseAdapter {

    public interface OnChangeSelectedListener {

        public void getSelectedItem(List<StepsInfoBean> list);
    }

    private OnChangeSelectedListener selectedListener;
    /**
     * The row last passed to changeItem, or -1 while no row has been chosen.
     */
    private int mSelectedPosition = -1;
    private boolean isSingleChoice = false;  //用于选中操作添加选择的列表
    private boolean isMultiChoice = false;

    /**
     * Entries chosen so far, matched to rows by infoContent.
     */
    private List<StepsInfoBean> selectedList = new ArrayList<StepsInfoBean>(); //用于点击得到的小标签item
    private boolean multiListFlag = false;

    /**
     * Turns on multi-choice handling in getView; the change takes effect on the next redraw.
     */
    public void setIsMutli(boolean isMulti) {
        this.isMultiChoice = isMulti;
    }

    public TermWikiProAdapter(Context context) {
        super(context);
    }

    public void setSelectedListener(OnChangeSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Stores the caller's list itself, so later additions and removals made by getView are visible
     * to the caller.
     */
    public void setMutliList(boolean flag, List<StepsInfoBean> list) {
        multiListFlag = flag;
        selectedList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Linear search by exact infoContent that returns the first matching index, or -1 if none
     * matches. content must be non-null.
     */
    private int indexOfContent(String content) {
        for (int k = 0; k < selectedList.size(); k++) {
            if (content.equals(selectedList.get(k).infoContent)) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The holder stored in the tag of a newly inflated row is read back whenever ListView
        // passes in a recycled view.
        ItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_language, null);

            holder = new ItemHolder();
            holder.rowLayout = (RelativeLayout) view.findViewById(R.id.ry_item_chose_lang);
            holder.nameText = (SFUITextView) view.findViewById(R.id.tv_chose_lang_content);
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_chose_lang_check);

            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        String tempDataString = "";
        String tempID = "";

        // Chooses the label by item type, and only glossary items supply an id; other types leave
        // tempID empty. An item of any other type must be a StepsInfoBean, or the cast throws.
        if (dataList.get(i) instanceof TermProInfoBean) { //设置专业信息显示
            tempDataString = ((TermProInfoBean) dataList.get(i)).pro_name;
        } else if (dataList.get(i) instanceof TermBlossaryInfoBean) {//设置词库信息
            tempDataString = ((TermBlossaryInfoBean) dataList.get(i)).name;
            tempID = ((TermBlossaryInfoBean) dataList.get(i)).id;
        } else { //单纯用于点击选择列表显示和修改
            tempDataString = ((StepsInfoBean) dataList.get(i)).infoContent;
        }

		holder.nameText.setText(tempDataString);
		// This branch handles multi-choice with a non-empty selection. If the row is checked and
		// is the tapped row, it is unchecked and an entry is removed: by name if one matches,
		// otherwise by index. For example, tapping row 2 with three entries and no name match
		// removes index 2, while tapping row 0, or a row past the end of the list, removes index
		// 0.
		if(isMultiChoice && selectedList.size() > 0 ){
			Logger.e("------------mSelectedList: "+selectedList.size());
			//用于消除选中的专状态
			if(holder.checkIcon.getVisibility() == View.VISIBLE){
				//如果有项 与 选中项相同 则删除
				if(selectedList.size() > 0){
					for(int j =0 ;j< selectedList.size() ;j ++ ){
						if(mSelectedPosition == i && tempDataString.equals(selectedList.get(j).infoContent)){
							selectedList.remove(j);
							holder.checkIcon.setVisibility(View.GONE);
							holder.nameText.setTextColor(Color.parseColor("#666666"));
							break;
						}else if(mSelectedPosition == i && indexOfContent(tempDataString) < 0){
						//如果相同位置相等就删除
                            if(mSelectedPosition > 0 && mSelectedPosition < selectedList.size()){
                                selectedList.remove(mSelectedPosition); //用于删除当前选中项
                            }else{
                                selectedList.remove(0);
                            }
							holder.checkIcon.setVisibility(View.GONE);
							holder.nameText.setTextColor(Color.parseColor("#666666"));
							break;
						}else{
							holder.checkIcon.setVisibility(View.VISIBLE);
							holder.nameText.setTextColor(Color.parseColor("#ea785a"));
						}
					}
				}else{
					holder.checkIcon.setVisibility(View.GONE);
					holder.nameText.setTextColor(Color.parseColor("#666666"));
				}
			}else{ //设置选项的状态
				// If the row is unchecked, the tapped row is added and checked when the selection
				// is shorter than the data list and has no entry with that name. Once the
				// selection is at least as long as the data list, the row is shown as checked.
				if(selectedList.size() > 0 ){
					if(selectedList.size() < dataList.size()){ //如果当前数组列表没有满
						if(mSelectedPosition == i && indexOfContent(tempDataString) < 0){
							StepsInfoBean infoBean = new StepsInfoBean();
							infoBean.infoContent = tempDataString;
							infoBean.infoID = tempID;
							selectedList.add(infoBean);
							holder.checkIcon.setVisibility(View.VISIBLE);
							holder.nameText.setTextColor(Color.parseColor("#ea785a"));
						}else{
							holder.checkIcon.setVisibility(View.GONE);
							holder.nameText.setTextColor(Color.parseColor("#666666"));
						}
					}else{
						holder.checkIcon.setVisibility(View.VISIBLE);
						holder.nameText.setTextColor(Color.parseColor("#ea785a"));
					}
				}else{
					StepsInfoBean infoBean = new StepsInfoBean();
					infoBean.infoContent = tempDataString;
					infoBean.infoID = tempID;
					selectedList.add(infoBean);
					holder.checkIcon.setVisibility(View.VISIBLE);
					holder.nameText.setTextColor(Color.parseColor("#ea785a"));
				}
			}

			// Inside this branch the listener is called on every bind, even when removals have
			// emptied the list.
			if(selectedList.size() > 0 || (isMultiChoice && selectedList.size() == 0)){
				if(selectedListener != null){
					selectedListener.getSelectedItem(selectedList);
				}
			}

		}else if (mSelectedPosition == i ){//用于判断传递过来的值是否选中
			//如果点击消除某项间值得时候
			if(holder.checkIcon.getVisibility() == View.VISIBLE){//如果当前项已经选中
				// Unselecting happens only in single-choice mode. Entries with this row's name are
				// removed, and the listener is called only if entries remain.
				if(isSingleChoice && !isMultiChoice){
					if(selectedList.size() > 0 ){
						for(int k = 0; k < selectedList.size() ;k++){
							if(tempDataString.equals(selectedList.get(k).infoContent) ){
								selectedList.remove(k);
							}
						}
					}
					if(selectedList.size() > 0 ){
						if(selectedListener != null){
							selectedListener.getSelectedItem(selectedList);
						}
					}
				}
			}else{ //没有选中状态的时候如果确定被选中设置为选中
				// A tapped row that is not yet checked becomes checked. When single or multi
				// choice is on, its entry is added unless one with the same name already exists,
				// and the listener then receives the list.
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.nameText.setTextColor(Color.parseColor("#ea785a"));
				//如果是单选多选状态
				if(isSingleChoice || isMultiChoice){
					if(selectedList.size() > 0 ){ //如果数组列表已有内容
						if(selectedList.size() <= dataList.size() &&
								indexOfContent(tempDataString) < 0){ //因为进行设置 当前项已满则不进行添加
							StepsInfoBean infoBean = new StepsInfoBean();
							infoBean.infoContent = tempDataString;
							infoBean.infoID = tempID;
							selectedList.add(infoBean);
						}
					}else{
						StepsInfoBean infoBean = new StepsInfoBean();
						infoBean.infoContent = tempDataString;
						infoBean.infoID = tempID;
						selectedList.add(infoBean);
					}

					if(selectedList.size() > 0 || (isMultiChoice && selectedList.size() == 0)){
						if(selectedListener != null){
							selectedListener.getSelectedItem(selectedList);
						}
					}
				}
			}

		}else {//未选中位置的状态
			// Outside multi-choice mode, every row other than the tapped one is reset to
			// unchecked, which also clears check state left on a recycled view.
			if(!isMultiChoice){
				holder.checkIcon.setVisibility(View.GONE);
				holder.nameText.setTextColor(Color.parseColor("#666666"));
			}else{//多选时与已选中的列表比较
				//如果当前选择列表没有满
				if(selectedList.size() < dataList.size() ){
                    for(int index = 0 ;index < selectedList.size(); index ++ ){
                        if(!selectedList.get(index).infoContent.trim().equals(tempDataString.trim())){
                            holder.checkIcon.setVisibility(View.VISIBLE);
                            holder.nameText.setTextColor(Color.parseColor("#ea785a"));
                            StepsInfoBean infoBean = new StepsInfoBean();
                            infoBean.infoContent = tempDataString;
                            infoBean.infoID = tempID;
                            selectedList.add(infoBean);
                        }
                    }

					if(selectedList.size() > 0 || (isMultiChoice && selectedList.size() == 0)){
						if(selectedListener != null){
							selectedListener.getSelectedItem(selectedList);
						}
					}
				}
			}
		}

        return view;
    }

    /**
     * Records the tapped row and whether single choice is active, then redraws so that getView
     * applies the selection change.
     */
    public void changeItem(int selectedPosition, boolean flag) {
        mSelectedPosition = selectedPosition;

        isSingleChoice = flag;

        notifyDataSetChanged();
    }

    static class ItemHolder {

        RelativeLayout rowLayout; //整体的Layout布局
        SFUITextView nameText; //名称的显示
        ImageView checkIcon; //选中的图标
    }
}
