/*
 * Binds each help entry to a list row that shows one title. The row layout is inflated only when
 * the list passes no recycled view, and the title view is cached in a tag holder so later binds
 * skip the lookup. Items in dataList must be AppHelpTitle objects, or the cast at bind time fails.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.AppHelpTitle;
import com.prirelor.translator.ui.view.SFUITextView;

public class AppHelpAdapter extends TWBaseAdapter {

    public AppHelpAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppHelpViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_app_help, null);
            holder = new AppHelpViewHolder();
            holder.titleView = (SFUITextView) convertView.findViewById(R.id.sfui_item_fragment_app_help);
            convertView.setTag(holder);
        }else {
            holder = (AppHelpViewHolder) convertView.getTag();
        }

        AppHelpTitle listItem = (AppHelpTitle) dataList.get(position);

        holder.titleView.setText(listItem.title);

        return convertView;
    }


    static class AppHelpViewHolder {
        SFUITextView titleView;
    }
}
