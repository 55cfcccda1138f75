/*
 * Renders a selection list whose rows can hold three kinds of item: a TermBlossaryInfoBean shown
 * by name, an Integer drawable resource shown as an icon, or a StepsInfoBean shown by its content.
 * Rows are checked by comparing them against selection lists that ChoseItemFragment keeps in
 * static fields: names for text rows, resource ids for icon rows.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TermBlossaryInfoBean;
import com.prirelor.translator.pad.ChoseItemFragment;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

public class ChoseItemAdapter extends TWBaseAdapter {

    public ChoseItemAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getCount() {
        // A null dataList counts as zero rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChoseItemViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chose_language, null);
            holder = new ChoseItemViewHolder();
            holder.contentText = (SFUITextView) convertView.findViewById(R.id.tv_chose_lang_content);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_chose_lang_check);

            convertView.setTag(holder);
        }else {
            holder = (ChoseItemViewHolder) convertView.getTag();
        }

        String text = "";
        if (dataList.get(position) instanceof TermBlossaryInfoBean) {
            TermBlossaryInfoBean bean = (TermBlossaryInfoBean) dataList.get(position);
            text = bean.name;


        }else if (dataList.get(position) instanceof Integer) {

            // Integer items are treated as drawable resource ids. The bounds must be set before
            // setCompoundDrawables, which draws using the bounds it is given, here the drawable's
            // minimum size.
            Drawable drawable = mContext.getResources().getDrawable((Integer) dataList.get(position));

            if (drawable != null) {

                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                holder.contentText.setCompoundDrawables(drawable, null, null, null);

                List<Integer> mSelectImageList;
                // The selection lists are static fields of ChoseItemFragment, which pads show and
                // phones show inside ChoseItemActivityNew, so that screen must have filled them.
                if (DeviceUtils.isPad()){
                    mSelectImageList = ChoseItemFragment.mSelectImageList;
                }else {
                    mSelectImageList = ChoseItemFragment.mSelectImageList;
                }

                if (mSelectImageList != null && mSelectImageList.size() > 0) {
                    // Example: if the list holds ids A and B and this row's id is B, the check
                    // appears; a null or empty list hides it.
                    if (mSelectImageList.contains((Integer) dataList.get(position))) {
                        holder.checkImage.setVisibility(View.VISIBLE);
                    }else {
                        holder.checkImage.setVisibility(View.GONE);
                    }

                }else {
                    holder.checkImage.setVisibility(View.GONE);
                }
            }
            // Icon rows return early, so their text and text colour stay as the recycled view had
            // them.
            return convertView;
        }else {
            // Any item that is neither of the two types above is cast to StepsInfoBean, so other
            // types fail here.
            StepsInfoBean infoBean = (StepsInfoBean) dataList.get(position);
            text = infoBean.infoContent;
        }

        holder.contentText.setText(text);

        List<String> mSelectNameList;
        if (DeviceUtils.isPad()){
            mSelectNameList = ChoseItemFragment.mSelectNameList;
        }else {
            mSelectNameList = ChoseItemFragment.mSelectNameList;
        }

        String title =  text;
        // Text rows are matched by display string, so two items with equal text are checked
        // together. A match also switches the text to the highlight colour.
        if (mSelectNameList != null && mSelectNameList.size() > 0){


            if (mSelectNameList.contains(title)) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.contentText.setTextColor(Color.parseColor("#ea785a"));
            }else {
                holder.checkImage.setVisibility(View.GONE);
                holder.contentText.setTextColor(Color.parseColor("#666666"));
            }

        }else {
            holder.checkImage.setVisibility(View.GONE);
            holder.contentText.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }

    static class ChoseItemViewHolder {
        SFUITextView contentText;
        ImageView checkImage;

    }
}
