/*
 * Lists languages for picking, checking and recolouring the rows whose name is in the current
 * selection. The selection comes from a static list, read from ChoseLangFragment on pads and from
 * ChoseLangActivity otherwise. That screen must keep the list current and the adapter must be
 * redrawn for the checks to change.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.pad.ChoseLangFragment;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class ChoseLangAdapterNew extends TWBaseAdapter {

    private boolean showing = false;

    public ChoseLangAdapterNew(Context ctx) {
        super(ctx);
    }

    public void setIsShow(boolean show) {
        showing = show;
    }

    @Override
    public int getCount() {

        // Null or empty data both give zero rows.
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChoseLangViewHolder holder;

        if (convertView == null) {
            holder = new ChoseLangViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chose_language, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ry_item_chose_lang);
            holder.contentText = (SFUITextView) convertView.findViewById(R.id.tv_chose_lang_content);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_chose_lang_check);

            convertView.setTag(holder);
        }else {
            holder = (ChoseLangViewHolder) convertView.getTag();
        }

        String lang = "";
        // Items that are not LanguageBean leave lang empty, so the row's text is not set and keeps
        // what the recycled view showed.
        if (dataList.get(position) instanceof LanguageBean) {
            LanguageBean bean = (LanguageBean) dataList.get(position);
            lang = bean.name;
        }

        if (!StringUtils.isEmpty(lang))
        	holder.contentText.setText(lang);

        List<String> mSelectedLangList;
        if (DeviceUtils.isPad()){
            mSelectedLangList = ChoseLangFragment.mSelectedLangList;
        }else {
            mSelectedLangList = ChoseLangActivity.mSelectedLangList;
        }
        if (mSelectedLangList != null && mSelectedLangList.size() > 0){
            // Matching is by exact name, e.g. a selection holding "French" checks only the row
            // whose bean name is "French".
            if (mSelectedLangList.contains(lang)) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(Color.parseColor("#ea785a"));
            }else {
                holder.checkImage.setVisibility(View.GONE);
                holder.contentText.setTextColor(Color.parseColor("#666666"));
            }

        }else {
            // With no selection every row is unchecked and shown in the default colour, overriding
            // any state left on a recycled view.
            holder.checkImage.setVisibility(View.GONE);
            holder.contentText.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    static class ChoseLangViewHolder {
        RelativeLayout itemLayout;
        SFUITextView contentText;
        ImageView checkImage;

    }

}
