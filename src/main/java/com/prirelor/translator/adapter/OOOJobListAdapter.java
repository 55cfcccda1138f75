/*
 * Shows one row per JobBean with source and target flags, language names, start and end times, a
 * status bar colour, time spent and an amount. Row views are reused through a holder kept in each
 * row's tag. Which amount appears depends on the static UserCenter.userType, which is read on
 * every bind.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.usercenter.UserCenter;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.OOOJobViewHolder;

public class OOOJobListAdapter extends TWBaseAdapter {

    public OOOJobListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JobBean typeData = (JobBean) dataList.get(position);
        // A null entry yields a null row view.
        if (typeData == null) {
            return null;
        }

        OOOJobViewHolder viewHolder;
        if (convertView == null) {
            // Views are looked up only when a row is inflated; a recycled row returns its holder
            // from the tag.
            viewHolder = new OOOJobViewHolder(this, null);
            convertView = mInflater.inflate(R.layout.item_ooo_job_list, null);
            viewHolder.sourceLangView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_source_language);
            viewHolder.targetLangView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_target_language);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_start_time);
            viewHolder.endTimeView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_end_time);
            viewHolder.spendTimeView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_spend_time);
            viewHolder.spendMoneyView = (TextView) convertView.findViewById(R.id.tv_item_ooo_job_list_spend_money);

            viewHolder.sourceFlagView = (ImageView) convertView.findViewById(R.id.iv_item_ooo_job_list_source_flag);
            viewHolder.targetFlagView = (ImageView) convertView.findViewById(R.id.iv_item_ooo_job_list_target_flag);

            viewHolder.statusBar = convertView.findViewById(R.id.v_item_ooo_job_list_status_bar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OOOJobViewHolder) convertView.getTag();
        }

        // Flags are drawables named after the lowercased language code, so source "EN" looks up
        // drawable "en". getIdentifier returns 0 when no drawable has that name. Both source and
        // target must be non-null.
        int sourceResId = mContext.getResources().getIdentifier(typeData.source.toLowerCase(), "drawable", mContext.getPackageName());
        int targetResId = mContext.getResources().getIdentifier(typeData.target.toLowerCase(), "drawable", mContext.getPackageName());

        viewHolder.sourceFlagView.setImageResource(sourceResId);
        viewHolder.targetFlagView.setImageResource(targetResId);

        viewHolder.sourceLangView.setText(typeData.source_lang);
        viewHolder.targetLangView.setText(typeData.target_lang);
        // Times are integer strings formatted by DateUtils.getTime. An empty one shows blank, and
        // a non-numeric one makes Integer.valueOf throw.
        viewHolder.startTimeView.setText(StringUtils.isEmpty(typeData.start_time) ? "" : DateUtils.getTime(Integer.valueOf(typeData.start_time)));
        viewHolder.endTimeView.setText(StringUtils.isEmpty(typeData.end_time) ? "" : DateUtils.getTime(Integer.valueOf(typeData.end_time)));

        // status must be non-null. Any status other than the two named here, including unknown
        // values, gets #fb6d4c.
        if (typeData.status.equals("cancel")) {
            viewHolder.statusBar.setBackgroundColor(Color.parseColor("#999999"));
        } else if (typeData.status.equals("translator_finish")) {
            viewHolder.statusBar.setBackgroundColor(Color.parseColor("#3cbb9d"));
        } else {
            viewHolder.statusBar.setBackgroundColor(Color.parseColor("#fb6d4c"));
        }

        // Concatenating with "" turns spend_time into text whatever its type.
        viewHolder.spendTimeView.setText("" + typeData.spend_time);
        // Customers see spend_money, and every other user type sees give_translator_money_title.
        // userType must be non-null.
        if (UserCenter.userType.equals("customer")) {
            viewHolder.spendMoneyView.setText(typeData.spend_money);
        } else {
            viewHolder.spendMoneyView.setText(typeData.give_translator_money_title);
        }

        return convertView;
    }
}
