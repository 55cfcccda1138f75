/*
 * Shows address search results and history in one list that holds two kinds of items.
 * CityStateCountrySuggestBean items show an icon, a title and a description. Plain String items
 * show only the text, with the icon and title hidden. The icon depends on mIsHistory, set through
 * showHistory, which does not refresh the list on its own. Rows are recycled through a holder
 * stored as the view's tag.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.CityStateCountrySuggestBean;

public class SearchAddressAdapter extends TWBaseAdapter {


    public boolean mIsHistory;
    public SearchAddressAdapter(Context c) {
        super(c);
    }

    /**
     * Takes effect only when rows are next bound, since it does not call notifyDataSetChanged.
     */
    public void showHistory(boolean isHistory){
        mIsHistory = isHistory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchAddressViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_address, null);
            holder = new SearchAddressViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_item_search_address);
            holder.detailView = convertView.findViewById(R.id.tv_item_search_address_detail);
            holder.iconView = convertView.findViewById(R.id.iv_search_address_icon);
            convertView.setTag(holder);
        }else{
            holder = (SearchAddressViewHolder)convertView.getTag();
        }
        // The bean branch turns the icon and title back on because a recycled row may have been
        // hidden by a String item; items of any other type leave the row unchanged.
        if(dataList.get(position) instanceof CityStateCountrySuggestBean){
            holder.iconView.setVisibility(View.VISIBLE);
            if(mIsHistory){
                holder.iconView.setImageResource(R.drawable.location_history);
            }else{
                holder.iconView.setImageResource(R.drawable.book_local);
            }
            holder.titleView.setVisibility(View.VISIBLE);
           CityStateCountrySuggestBean bean = (CityStateCountrySuggestBean) dataList.get(position);
            if(bean != null){
                holder.titleView.setText(bean.title);
                holder.detailView.setText(bean.desc);
            }
        }else if(dataList.get(position) instanceof String){
            // String items reuse the detail view for their text and hide the icon and title.
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.detailView.setText((String) dataList.get(position));
        }

        return convertView;
    }


    static class SearchAddressViewHolder {
        TextView titleView;
        TextView detailView;
        ImageView iconView;
    }
}
