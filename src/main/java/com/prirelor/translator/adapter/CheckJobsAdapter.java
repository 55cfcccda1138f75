/*
 * Shows check-job rows, one per JobBean in the inherited dataList, reusing row views through a
 * holder kept in each row's tag. Every bind tags the accept button with its position and attaches
 * a new AcceptBtnClickListener built with this adapter. That listener can reach the one set here
 * through getItemAcceptListener.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.JobBean;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.AcceptBtnClickListener;
import unnamed.CheckJobsViewHolder;

public class CheckJobsAdapter extends TWBaseAdapter {

    /**
     * Stays null until setOnItemAcceptBtnClickListener is called.
     */
    private CheckJobsAdapter$OnItemAcceptBtnClickListener itemAcceptListener;
    public CheckJobsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckJobsViewHolder holder;
        JobBean typeData = (JobBean) dataList.get(position);
        // A null entry yields a null row view instead of an inflated layout.
        if (typeData == null) {
            return null;
        }
        if (convertView == null) {
            // Views are looked up only once, when a row is inflated; recycled rows get the cached
            // holder back from the tag.
            holder=new CheckJobsViewHolder(this, null);
            convertView = mInflater.inflate(R.layout.item_check_jobs,null);
            holder.titleView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_title);
            holder.createdView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_created);
            holder.dueView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_due);
            holder.languagesView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_languages);
            holder.serviceTypeView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_service_type);
            holder.wordsView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_words);
            holder.priceView= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_price);
            holder.acceptButton= (TextView) convertView.findViewById(R.id.tv_item_check_jobs_accept);
            convertView.setTag(holder);
        }else{
            holder = (CheckJobsViewHolder) convertView.getTag();
        }

        // The tag is rewritten on every bind because a recycled row may now show another position.
        // It is how a click finds its row.
        holder.acceptButton.setTag(position);
        holder.acceptButton.setOnClickListener(new AcceptBtnClickListener(this));

        holder.titleView.setText(typeData.title);
        // created must hold an integer string, or Integer.valueOf throws.
        holder.createdView.setText(mContext.getString(R.string.text_description_created) + " " + DateUtils.getTime(Integer.valueOf(typeData.created)));
        // An empty due_time leaves just the label followed by a space.
        holder.dueView.setText(mContext.getString(R.string.text_description_due) + " " +
                (StringUtils.isEmpty(typeData.due_time) ? "" : DateUtils.getTimeJustyyMMdd(Integer.valueOf(typeData.due_time))));
        // Shows source, then target, for example "English > French".
        holder.languagesView.setText(typeData.source_lang+" > "+typeData.target_lang);
        holder.serviceTypeView.setText(typeData.service_type);
        holder.wordsView.setText(typeData.single_words_num + " " + mContext.getString(R.string.text_description_words));
        holder.priceView.setText("$" + typeData.single_price);

        return convertView;
    }

    public void setOnItemAcceptBtnClickListener(CheckJobsAdapter$OnItemAcceptBtnClickListener listener) {
        itemAcceptListener = listener;
    }

    // Static accessor for listeners declared outside this class
    public static CheckJobsAdapter$OnItemAcceptBtnClickListener getItemAcceptListener(CheckJobsAdapter adapter) {
        return adapter.itemAcceptListener;
    }
}
