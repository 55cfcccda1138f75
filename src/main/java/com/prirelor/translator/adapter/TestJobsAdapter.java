/*
 * Shows each JobBean as a row with its title, language pair, industry, formatted word count and
 * price label, plus two task buttons. Tapping either button calls OnItemPractiveBtnClickListener
 * with a flag saying which button was tapped and the row position. The practice button and the
 * task label are hidden on every row.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * TestWord 的选择 数据文件适配器
 *
 */
public class TestJobsAdapter extends TWBaseAdapter {

    /**
     * Optional receiver for button taps; taps are ignored while it is null.
     */
    private OnItemPractiveBtnClickListener itemClickListener;

    final class JobItemHolder
    {
        TextView titleText; //标题
        TextView fromToText; //源语言 到 目标语言
        TextView industryText; //工业行业
        TextView taskText;
        TextView wordsText; //单词数量
        TextView priceText; //翻译价格
        TextView practiceButton; //试译按钮 用于之前的显示

        //两个任务按钮
        LinearLayout twoButtonLayout;
        TextView mtpeText;
        TextView translateText;
    }

    public TestJobsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each data item must be a JobBean. A null item makes getView return null instead of a
        // row.
        final JobBean job = (JobBean)dataList.get(position);
        if (job == null)
            return null;

        JobItemHolder holder = null;
        // Views are looked up once per inflated row and stored in the view's tag for reuse.
        if (convertView == null)
        {
            holder = new JobItemHolder();
            convertView = mInflater.inflate(R.layout.fragment_testjobs_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.fromToText = (TextView) convertView.findViewById(R.id.fromToTextView);
            holder.industryText = (TextView) convertView.findViewById(R.id.industyTextView);
            holder.taskText = (TextView) convertView.findViewById(R.id.tv_testjobs_item_task);
            holder.wordsText = (TextView) convertView.findViewById(R.id.wordsTextView);

            holder.priceText = (TextView) convertView.findViewById(R.id.priceTextView);
            holder.practiceButton = (TextView) convertView.findViewById(R.id.practiveBtn);
            //two button
            holder.twoButtonLayout = (LinearLayout) convertView.findViewById(R.id.ly_testjobs_item_twobtn);
            holder.mtpeText = (TextView) convertView.findViewById(R.id.tv_testjobs_item_mtpe);
            holder.translateText = (TextView) convertView.findViewById(R.id.tv_testjobs_item_translate);

            convertView.setTag(holder);
        } else
        {
            holder = (JobItemHolder)convertView.getTag();
        }

        // The tag keeps the row position, although the button is hidden further down.
        holder.practiceButton.setTag(position);

        //set title 本地化的名称 xxx - xxx
        holder.titleText.setText(job.title);

        // Industry and language pair are inserted into localized templates, and the pair reads as
        // "source > target".
        String str = mContext.getString(R.string.str_industry_title, job.industry);
        holder.industryText.setText(str);

        String fromTo = mContext.getString(R.string.str_language_title, job.source_lang + " > " + job.target_lang);
        holder.fromToText.setText(fromTo);


        //设置单词数量颜色
        str = mContext.getString(R.string.str_words, "<font>" + "<big>" + DeviceUtils.formatNumber(job.single_words_num) + "</big>" +"</font>");
        // DeviceUtils formats the word count and big-font tags wrap it, so Html.fromHtml renders
        // the number larger than the surrounding template text.
        holder.wordsText.setText(Html.fromHtml(str));

        //设置本地化名称
        holder.priceText.setText(job.give_translator_money_title);

        holder.practiceButton.setVisibility(View.GONE);
        holder.taskText.setVisibility(View.GONE);

        // Both listeners are set again on every bind, so a recycled row reports its current
        // position. The MTPE button passes false and the translate button passes true.
        holder.twoButtonLayout.setVisibility(View.VISIBLE);
        //添加两个按钮事件
        holder.mtpeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.OnItemAcceptBtnClick(false,position);
                }
            }
        });
        holder.translateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.OnItemAcceptBtnClick(true,position);
                }
            }
        });

        return convertView;
    }

    public interface OnItemPractiveBtnClickListener
    {
        /**
         * 当接单按钮单击时
         */
        void OnItemAcceptBtnClick(boolean isTranslate,int position);
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setOnItemAcceptBtnClickListener(OnItemPractiveBtnClickListener listener)
    {
        itemClickListener = listener;
    }
}
