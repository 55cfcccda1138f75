/*
 * Binds job search results to list rows, showing the creator, country, industry, language pair
 * with flag images, creation and due times, and an accept button. The constructor opens a
 * DBManager database. When DeviceUtils.isZh reports true, getView queries it to swap the language
 * and industry names for entries looked up with "ZS". Each bind hides the extra views, fills the
 * rest from the JobBean at that position, and falls back to the bean's own names when a lookup
 * comes back empty. Clicking the accept button passes the row's position to the listener set
 * through setOnItemAcceptBtnClickListener.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DBManager;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;

import java.io.IOException;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class SearchOOOJobsAdapter extends TWBaseAdapter {
    private DBManager dbManager;

    public SearchOOOJobsAdapter(Context context) {
        super(context);
        dbManager = new DBManager(context);
        // An IOException here is only logged, so the adapter is still built. Lookups that throw
        // later are caught in getView, and the bean's own names are shown.
        try {
            dbManager.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchJobViewHolder holder;
        JobBean bean = (JobBean) dataList.get(position);
        // A null entry yields a null row view instead of a bound one.
        if (bean == null) {
            return null;
        }
        if (convertView == null) {
            holder = new SearchJobViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_search_jobs, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.creatorText = (TextView) convertView.findViewById(R.id.creatorText);
            holder.countryText = (TextView) convertView.findViewById(R.id.countryText);
            holder.industryText = (TextView) convertView.findViewById(R.id.industryText);
            holder.extraText1 = (TextView) convertView.findViewById(R.id.extraText1);
            holder.extraText2 = (TextView) convertView.findViewById(R.id.leftText);
            holder.sourceFlag = (ImageView) convertView.findViewById(R.id.sourceFlag);
            holder.targetFlag = (ImageView) convertView.findViewById(R.id.targetFlag);
            holder.sourceLangText = (TextView) convertView.findViewById(R.id.sourceLangText);
            holder.targetLangText = (TextView) convertView.findViewById(R.id.targetLangText);
            holder.extraText3 = (TextView) convertView.findViewById(R.id.middleText);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.createdTimeText);
            holder.dueTimeText = (TextView) convertView.findViewById(R.id.dueTimeText);
            holder.acceptButton = (TextView) convertView.findViewById(R.id.acceptBtn);
            holder.extraImage = (ImageView) convertView.findViewById(R.id.extraImage);
            convertView.setTag(holder);
        } else {
            holder = (SearchJobViewHolder) convertView.getTag();
        }
        // These are hidden on every bind, so a recycled row never keeps extras that were shown for
        // an earlier job.
        holder.extraImage.setVisibility(View.GONE);
        holder.extraText3.setVisibility(View.GONE);
        holder.extraText2.setVisibility(View.GONE);
        holder.extraText1.setVisibility(View.GONE);
        // create_time is written only when present, and it must then be a numeric string.
        if (!StringUtils.isEmpty(bean.create_time))
            holder.createTimeText.setText(DateUtils.getTime(Integer.valueOf(bean.create_time)));
        if (StringUtils.isEmpty(bean.country)) {
            holder.countryText.setVisibility(View.GONE);
        } else {
            holder.countryText.setVisibility(View.VISIBLE);
            holder.countryText.setText(bean.country);
        }
        // The icon is looked up through the row view on each bind because the holder keeps no
        // reference to it.
        convertView.findViewById(R.id.private_icon).setVisibility(View.GONE);
        // With no creator, default_creator is shown and no avatar is bound. Otherwise the avatar
        // is loaded through xUtils, but only when avatar_url is non-empty.
        if (StringUtils.isEmpty(bean.creator)) {
            holder.creatorText.setText(bean.default_creator);
        } else {
            holder.creatorText.setText(bean.creator);
            if (!StringUtils.isEmpty(bean.avatar_url))
                x.image().bind(holder.avatarImage, bean.avatar_url);
        }
        // The flag drawable is found by name from the lowercased source value, and getIdentifier
        // returns 0 when no drawable has that name. source must not be null.
        int sourceResId = mContext.getResources().getIdentifier(bean.source.toLowerCase(), "drawable", mContext.getPackageName());
        holder.sourceFlag.setImageResource(sourceResId);
        String sonSource = bean.source_lang;
        String sonTarget = bean.target_lang;
        String sonIndustry = bean.industry;
        // The queries run in order, so if a later one throws, the names already looked up keep
        // their new values and the rest keep the bean's values.
        try {
            if (DeviceUtils.isZh(mContext)) {
                sonSource = dbManager.queryTargetBySource(sonSource, "ZS");
                sonTarget = dbManager.queryTargetBySource(sonTarget, "ZS");
                sonIndustry = dbManager.queryTargetBySource(sonIndustry, "ZS");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An industry that is still empty after the lookup hides the view.
        if (!StringUtils.isEmpty(sonIndustry)) {
            holder.industryText.setVisibility(View.VISIBLE);
            holder.industryText.setText(sonIndustry);
        } else {
            holder.industryText.setVisibility(View.GONE);
            holder.industryText.setText(bean.industry);
        }
        // An empty lookup result falls back to the bean's source_lang, and target_lang below works
        // the same way.
        if (!StringUtils.isEmpty(sonSource)) {
            holder.sourceLangText.setText(sonSource);
        } else {
            holder.sourceLangText.setText(bean.source_lang);
        }
        if (!StringUtils.isEmpty(sonTarget)) {
            holder.targetLangText.setText(sonTarget);
        } else {
            holder.targetLangText.setText(bean.target_lang);
        }
        // This uses the same name-based drawable lookup as the source flag, with the lowercased
        // target value, which must not be null.
        int targetResId = mContext.getResources().getIdentifier(bean.target.toLowerCase(), "drawable", mContext.getPackageName());
        holder.targetFlag.setImageResource(targetResId);
        // An empty or non-numeric due_time clears the text so a recycled row shows no stale value.
        try {
            holder.dueTimeText.setText(DateUtils.getTime(Integer.valueOf(bean.due_time)));
        } catch (NumberFormatException e) {
            holder.dueTimeText.setText("");
        }
        holder.acceptButton.setTag(position);
        // the clicked row's position is carried in the button's tag
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (acceptBtnClickListener != null) {
                    acceptBtnClickListener.OnItemAcceptBtnClick((Integer) v.getTag());
                }
            }
        });
        return convertView;
    }

    /**
     * This stays null until set, and accept clicks are ignored while it is null.
     */
    private SearchOOOJobsAdapter$OnItemAcceptBtnClickListener acceptBtnClickListener;

    public void setOnItemAcceptBtnClickListener(SearchOOOJobsAdapter$OnItemAcceptBtnClickListener listener) {
        this.acceptBtnClickListener = listener;
    }

    private class SearchJobViewHolder {
        ImageView avatarImage;
        TextView countryText;
        TextView creatorText;
        TextView industryText;
        TextView dueTimeText;
        TextView createTimeText;
        TextView extraText3;
        ImageView sourceFlag;
        ImageView targetFlag;
        TextView sourceLangText;
        TextView targetLangText;
        TextView extraText1;
        TextView extraText2;
        TextView acceptButton;
        ImageView extraImage;
    }


}
