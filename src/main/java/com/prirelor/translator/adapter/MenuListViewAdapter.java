/*
 * Binds menu rows (icon plus title from MenuItemBean) and marks one position as selected with a
 * drawable background, using a ViewHolder stored in the row's tag to skip repeated lookups.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.MenuItemBean;

public class MenuListViewAdapter extends TWBaseAdapter {

	private int selectItem=1;//默认选中第二项
	public MenuListViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MenuItemBean menuItemBean =(MenuItemBean) dataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.view_menu_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.menu_iv);
			holder.title = (TextView) convertView.findViewById(R.id.menu_tv);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Checked on every bind because recycled views can come from a previously selected
		// position.
		if(position==selectItem){
			convertView.setBackgroundResource(R.drawable.bg_menu_sel);
		}else{
			// View.setBackground exists only from API 16, so below that this branch changes
			// nothing.
			if(android.os.Build.VERSION.SDK_INT >= 16){
				convertView.setBackground(null);
			}
			
		}
		holder.icon.setImageResource(menuItemBean.resouceId);
		holder.title.setText(menuItemBean.title);
		return convertView;
		}

	
	
	public void setSelectItem(int select){
		this.selectItem=select;
		// Invalidating forces all rows to be rebuilt so the old and new selected rows both redraw.
		notifyDataSetInvalidated();
	}

	public class ViewHolder{
		ImageView icon;
		TextView title;
	}
	
}
