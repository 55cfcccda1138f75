/*
 * Binds job records to list rows showing the title, creation time, language pair, industry, word
 * count, price and translation progress. Each bind works out a whole percentage from the
 * translated and total word counts and shows it on a rounded progress bar. That bar is visible
 * only for jobs whose order_type_new is "temp". The isUrgent flag, fixed at construction, picks
 * the bar color and, when false, replaces the percentage text with the order_done string. Each
 * row's menu button reports its position to the listener registered through
 * setOnItemMenuClickListener.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.prirelor.translator.R;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.JobBean;

public class ProjectAdapterNew extends TWBaseAdapter {
    /**
     * The constructor always overwrites this initial value.
     */
    private boolean isUrgent=true;
    public ProjectAdapterNew(Context context,boolean isUrgent) {
        super(context);
        this.isUrgent = isUrgent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        JobBean bean = (JobBean) dataList.get(position);
        // A null entry yields a null row view instead of a bound one.
        if (bean == null) {
            return null;
        }
        if (convertView == null) {
            holder = new ProjectViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_projects, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.orderName);
            holder.createdText = (TextView) convertView.findViewById(R.id.createTime);
            holder.langText = (TextView) convertView.findViewById(R.id.langTV);
            holder.industryText = (TextView) convertView.findViewById(R.id.industryText);
            holder.wordsText = (TextView) convertView.findViewById(R.id.wordsText);
            holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
            holder.percentText = (TextView) convertView.findViewById(R.id.percentText);
            holder.progressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.progressBar);
            holder.menuButton = (Button) convertView.findViewById(R.id.menuBtn);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        // The bar is hidden for non-"temp" items and shown again for "temp" items, so a recycled
        // row gets the right visibility. order_type_new must not be null.
        if(!bean.order_type_new.equals("temp"))
            holder.progressBar.setVisibility(View.GONE);
        else
            holder.progressBar.setVisibility(View.VISIBLE);
        holder.titleText.setText(bean.title);
        // created must be a numeric string, or Integer.valueOf throws.
        holder.createdText.setText(DateUtils.getTime(Integer.valueOf(bean.created)));
        holder.langText.setText(bean.source_lang + " > " + bean.target_lang);
        holder.industryText.setText(bean.industry);
        holder.wordsText.setText(bean.single_words_num + " "  + mContext.getString(R.string.project_item_word));
        holder.priceText.setText("$" + bean.single_price);
        holder.progressBar.setMax(100);
        // A total of exactly "0" words skips the division below and shows "<0%" with an empty bar.
        if(bean.single_words_num.equals("0")){
            holder.progressBar.setProgress(0);
            holder.percentText.setText("<0%");
        }else{
            // Integer division truncates, so 150 translated of 400 gives 15000 / 400 = 37. Both
            // counts must parse as ints.
            int progress = Integer.valueOf(bean.translate_words_num) * 100 / Integer.valueOf(bean.single_words_num);
            // This caps the value when translated words exceed the total: 450 of 400 gives 112,
            // which is shown as 100%.
            if(progress > 100)
                progress = 100;
            holder.progressBar.setProgress(progress);
            holder.percentText.setText(progress +"%");
        }
        // Non-urgent lists replace the percentage set above with the order_done text.
        if(isUrgent) {
            holder.progressBar.setProgressColor(Color.parseColor("#ec7e6f"));
        } else {
            holder.progressBar.setProgressColor(Color.parseColor("#42be75"));
            holder.percentText.setText(mContext.getString(R.string.order_done));
        }


        // A new listener is attached on every bind, so the captured position always matches the
        // row's current data.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.OnItemMenuClick(position);
                }
            }
        });
        return convertView;
    }

    private ProjectAdapterNew$OnItemMenuClickListener menuClickListener;

    /**
     * Clicks are ignored until a listener is set here.
     */
    public void setOnItemMenuClickListener(ProjectAdapterNew$OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    private class ProjectViewHolder {
        TextView titleText;
        TextView createdText;
        TextView langText;
        TextView industryText;
        TextView wordsText;
        TextView priceText;
        TextView percentText;
        RoundCornerProgressBar progressBar;
        Button menuButton;
    }

}
