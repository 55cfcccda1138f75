/*
 * Shows one ItemBean as a header row followed by one row per entry in item.jobs. Every row is
 * inflated anew with no view reuse, and setItem only stores the item without notifying the list.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.mvp.bean.ItemBean;
import com.prirelor.translator.mvp.bean.JobBean;

import org.kymjs.kjframe.widget.RoundImageView;

public class ItemInfoAdapter extends TWBaseAdapter {

    private ItemBean item;

    public ItemInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // One header row plus one row per job, so 3 jobs give 4 rows; with no item the list is
        // empty.
        return item == null ? 0 : item.jobs.length + 1;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null if no item is set; getCount returns 0 in that case, so no row asks for it.
        View view = null;
        if (item != null) {
            // Position 0 is always the header, and its summary texts come straight from the item.
            if (position == 0) {
                view = mInflater.inflate(R.layout.item_item_info_head, null);
                TextView title = (TextView) view.findViewById(R.id.tv_item_info_title);
                title.setText(item.title);

                TextView words = (TextView) view.findViewById(R.id.tv_item_info_words);
                // Words per language is integer division, so 1000 words over 3 jobs shows 333. An
                // empty jobs array shows the total word count.
                words.setText("" + Integer.valueOf(item.words_num) / Math.max(1, item.jobs.length));

                TextView numbers = (TextView) view.findViewById(R.id.tv_item_info_numbers);
                // For example, 3 jobs show "Words X 3 Languages".
                numbers.setText("Words X " + item.jobs.length + " Languages");

                TextView price = (TextView) view.findViewById(R.id.tv_item_info_price);
                price.setText(item.price_title);

                TextView submission = (TextView) view.findViewById(R.id.tv_item_info_submission);
                submission.setText(item.percent_title);
            } else {
                View jobView = mInflater.inflate(R.layout.item_item_info, null);
                // position - 1 skips the header, so row 1 shows jobs[0]. A null job leaves view
                // null, and getView returns null for that row.
                JobBean jobBean = (JobBean) item.jobs[position - 1];
                if (jobBean != null) {
                    TextView language = (TextView) jobView.findViewById(R.id.tv_item_info_job_language);
                    language.setText(jobBean.source + " > " + jobBean.target);

                    RoundImageView avatar = (RoundImageView) jobView.findViewById(R.id.riv_item_info_job_avatar);
                    // The avatar is always hidden in these rows.
                    avatar.setVisibility(View.GONE);

                    TextView price = (TextView) jobView.findViewById(R.id.tv_item_info_job_price);
                    price.setText("$" + jobBean.single_price);

                    TextView submission = (TextView) jobView.findViewById(R.id.tv_item_info_job_submission);
                    submission.setText(jobBean.percent_title);
                    view = jobView;
                }
            }
        }
        return view;
    }
}
