/*
 * Binds rate records to list rows, showing each record's source and target joined by " > ". Rows
 * are reused through a holder stored in the view's tag, so the four child views are looked up once
 * per inflated row. A null entry in dataList yields a null row view instead of a bound one.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.bean.RateBean;

public class RateListAdapter extends TWBaseAdapter {
    public RateListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateViewHolder holder;
        RateBean bean = (RateBean) dataList.get(position);
        if (bean == null) {
            return null;
        }
        if (convertView == null) {
            holder = new RateViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_rates, null);
            holder.sourceTargetText = (TextView) convertView.findViewById(R.id.sourceTargetText);
            holder.firstText = (TextView) convertView.findViewById(R.id.firstText);
            holder.secondText = (TextView) convertView.findViewById(R.id.secondText);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.line_ratingBar);
            convertView.setTag(holder);
        } else {
            holder = (RateViewHolder) convertView.getTag();
        }

        // For source "EN" and target "FR", the row reads "EN > FR".
        holder.sourceTargetText.setText(bean.source + " > " + bean.target);
        return convertView;
    }

    private class RateViewHolder {
        TextView sourceTargetText;
        TextView firstText;
        TextView secondText;
        RatingBar ratingBar;
    }


}
