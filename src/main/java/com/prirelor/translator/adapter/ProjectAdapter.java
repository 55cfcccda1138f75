/*
 * Binds each JobBean in the adapter's list to a reusable job row and hands cancel and pay taps
 * back to the host screen. getView inflates a row once, caches its views in a JobViewHolder kept
 * as the view's tag, and then rebinds every field on each call. The row's shape comes from
 * order_type_new: "book" rows show address, start time, duration and one price block, while other
 * types show a due time, progress and a word count. A second switch is the shared list type, read
 * from JobsListFragment on pads and JobsListActivity elsewhere; the value 6 turns on the project
 * id and the pending controls. Icons come from getTypeIcon, language flags are looked up as
 * drawables by name, and the price shown depends on UserCenter.userType.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.prirelor.translator.activity.translator.JobsListActivity;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.pad.JobsListFragment;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class ProjectAdapter extends TWBaseAdapter {

    /**
     * Receives taps on the pending cancel and pay views; it may stay null, and then those taps do
     * nothing because both click handlers check for null first.
     */
    private PendingListener pendingListener;

    public void setPendingListener(PendingListener pendingListener) {
        this.pendingListener = pendingListener;
    }

    /**
     * Implemented by the host screen; isPay is true for the pay view and false for the cancel
     * view, and position is the row's index in the adapter list at the time the row was bound.
     */
    public interface PendingListener {
        void onClickPending(boolean isPay, int position);
    }

    public ProjectAdapter(Context c) {
        super(c);
    }

    /**
     * A recycled row keeps whatever the previous job left in it, so visibility is set explicitly
     * on both sides of most branches below; a view left untouched on some path shows the old job's
     * state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        JobViewHolder holder = null;

        // Inflation and every findViewById run only for a fresh row; recycled rows get their views
        // back from the tag in one step.
        if (convertView == null) {


            holder = new JobViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job_list_new, null);


            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_item_job_list_type_new);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_job_list_new_title);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_item_job_list_new_create_time);

            holder.sourceImage = (RoundImageView) convertView.findViewById(R.id.iv_item_job_list_book_source_new);
            holder.targetImage = (RoundImageView) convertView.findViewById(R.id.iv_item_job_list_book_target_new);
            holder.sourceLanguage = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_source_new);
            holder.targetLanguage = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_target_new);


            holder.addressView = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_address);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_start_time);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_duration);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_price);
            holder.viewDetailView = (TextView) convertView.findViewById(R.id.tv_item_job_list_book_view_detail);

            holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_address);
            holder.startTimeLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_start_time);

            holder.bookDurPriceLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_book_dur_price);
            holder.othersWordsPriceLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_others_words_price);


            holder.dueTimeView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_due_time);
            holder.wordsView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_words);
            holder.othersPriceView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_price);
            holder.progressBar = (RoundCornerProgressBar) convertView.findViewById(R.id.pb_item_job_list_others);
            holder.progressTextView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_progress);
            holder.speedView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_speed);
            holder.editRateView = (TextView) convertView.findViewById(R.id.tv_item_job_list_others_edit_rate);


            holder.languagePairLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_language_pair);

            holder.pendingLayout = (LinearLayout) convertView.findViewById(R.id.ly_item_job_list_pending);
            holder.cancelOrderView = (TextView) convertView.findViewById(R.id.tv_item_job_list_order_cancel);
            holder.payOrderView = (TextView) convertView.findViewById(R.id.tv_item_job_list_order_pay);
            holder.projectIdView = (TextView) convertView.findViewById(R.id.tv_item_job_list_pending_project_id);
            holder.moreLangsView = (TextView) convertView.findViewById(R.id.tv_item_job_list_new_more_langs);

            // Storing the holder as the tag is what lets the else branch skip the lookups on later
            // binds.
            convertView.setTag(holder);
        } else {
            holder = (JobViewHolder) convertView.getTag();
        }

        // dataList must hold JobBean items; a null entry skips all binding and returns the row
        // with its previous contents unchanged.
        JobBean job = (JobBean) dataList.get(position);

        if (job != null) {

            holder.typeIcon.setImageResource(getTypeIcon(job));

            holder.titleView.setText(job.order_name);

            int type;
            // The list type is static state on whichever screen hosts the list, so this row reads
            // the fragment on a pad and the activity otherwise.
            if (DeviceUtils.isPad()){
                type = JobsListFragment.type;
            }else{
                type = JobsListActivity.type;
            }
            if(type == 6){
                holder.projectIdView.setVisibility(View.VISIBLE);
                holder.projectIdView.setText(mContext.getString(R.string.str_project_id_title,job.show_order_id));
            }else{
                holder.projectIdView.setVisibility(View.GONE);
            }
            // created is kept in seconds; appending "000" turns it into a millisecond string, for
            // example "1700" becomes "1700000". The job's target_timezone is used, with the
            // device's default zone as the fallback.
            holder.createTimeView.setText(DateUtils.formatTimeByLang(mContext, job.created + "000",
                    StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone));


            // The source flag and name are set only when both the code and the name are present;
            // otherwise these views keep what a recycled row had.
            if (!StringUtils.isEmpty(job.source) && !StringUtils.isEmpty(job.source_language)) {


                holder.sourceLanguage.setText(job.source_language);


                //设置图片
                int imgSource = mContext.getResources().getIdentifier(job.source.toLowerCase()+"_s", "drawable", mContext.getPackageName());
                holder.sourceImage.setImageResource(imgSource);

            }
            // Holds the language code used to find the target flag; it stays empty when no code
            // can be resolved, and then the flag is not set.
            String target = "";



            if(type == 6){
                //多语言
                    if(!StringUtils.isEmpty(job.target_language)){
                        // Several target languages arrive joined by ";". For
                        // "French;German;Spanish" the row shows "French", and the more-languages
                        // label gets the count "3". The flag code is the first part of job.target,
                        // or is derived from the first name when target is empty.
                        if(job.target_language.contains(";")){//多语言
                            holder.targetLanguage.setText(job.target_language.split(";")[0]);

                            if (StringUtils.isEmpty(job.target)) {
                                target = TWStringUtils.getLangNameToShort(job.target_language.split(";")[0]);

                            } else {
                                target = job.target.split(";")[0];

                            }
                            holder.moreLangsView.setVisibility(View.VISIBLE);
                            holder.moreLangsView.setText(mContext.getString(R.string.str_view_other_langs, job.target_language.split(";").length + ""));

                        }else{
                            // A single target language hides the more-languages label and uses
                            // job.target directly as the flag code.
                            holder.moreLangsView.setVisibility(View.GONE);
                            holder.targetLanguage.setText(job.target_language);

                            target = job.target;
                        }


                    }else{

                        if (!StringUtils.isEmpty(job.target_language)) {
                            holder.targetLanguage.setText(job.target_language);

                        }
                        if (StringUtils.isEmpty(job.target)) {

                            if(StringUtils.isEmpty(job.target_language)){
                                target = "";
                            }else{
                                target = TWStringUtils.getLangNameToShort(job.target_language);
                            }

                        } else {
                            target = job.target;

                        }
                    }


            }else{
                // Outside type 6 the target name is shown as it is. The flag code is job.target,
                // or, when that is empty, the code derived from target_language through
                // getLangNameToShort.
                if (!StringUtils.isEmpty(job.target_language)) {
                    holder.targetLanguage.setText(job.target_language);

                }
                if (StringUtils.isEmpty(job.target)) {

                    if(StringUtils.isEmpty(job.target_language)){
                        target = "";
                    }else{
                        target = TWStringUtils.getLangNameToShort(job.target_language);
                    }

                } else {
                    target = job.target;

                }
            }


            if (!StringUtils.isEmpty(target)) {

                int imgTarget = mContext.getResources().getIdentifier(target.toLowerCase() + "_s",
                        "drawable", mContext.getPackageName());
                holder.targetImage.setImageResource(imgTarget);

            }

            // Booking rows show the address and start-time sections and hide the due-time and
            // progress views used by every other order type.
            if ("book".equals(job.order_type_new)) {

                // In type 6 the detail link gives way to the pending layout with the pay and
                // cancel actions.
                if(type == 6){
                    //pending
                    holder.viewDetailView.setVisibility(View.GONE);
                    holder.pendingLayout.setVisibility(View.VISIBLE);

                    if("live_interpretation".equals(job.order_type_new)){
                        holder.cancelOrderView.setVisibility(View.GONE);

                    }else{
                        holder.cancelOrderView.setVisibility(View.VISIBLE);
                    }

                }else{
                    holder.viewDetailView.setVisibility(View.VISIBLE);
                    holder.pendingLayout.setVisibility(View.GONE);

                }

                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.startTimeLayout.setVisibility(View.VISIBLE);

                holder.dueTimeView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressTextView.setVisibility(View.GONE);

                // A second address, if present, goes on its own line under the first.
                holder.addressView.setText(job.address +(StringUtils.isEmpty(job.target_address)?"":("\n"+job.target_address)));
                holder.startTimeView.setText(DateUtils.formatTimeByLang(mContext, job.start_time + "000",
                        StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone));

                // stimated_time is in minutes and is converted to milliseconds; "90" gives
                // 90*60*1000 = 5400000, and an empty value gives 0. The formatted result is
                // rendered as HTML.
                String timeFormat = DateUtils.formatTimeNoFormat(mContext,
                        StringUtils.isEmpty(job.stimated_time) ? 0: (Long.parseLong(job.stimated_time) * 60 * 1000));
                holder.durationView.setText(Html.fromHtml(timeFormat));

            } else {

                // Non-booking rows: the pending layout again depends on type 6, and the address,
                // start time and detail link are hidden.
                if(type == 6){
                    //pending
                    holder.pendingLayout.setVisibility(View.VISIBLE);
                    if("live_interpretation".equals(job.order_type_new)){
                        holder.cancelOrderView.setVisibility(View.GONE);

                    }else{
                        holder.cancelOrderView.setVisibility(View.VISIBLE);
                    }


                }else{
                    holder.pendingLayout.setVisibility(View.GONE);
                }
                holder.addressLayout.setVisibility(View.GONE);
                holder.startTimeLayout.setVisibility(View.GONE);

                holder.viewDetailView.setVisibility(View.GONE);

                holder.dueTimeView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressTextView.setVisibility(View.VISIBLE);

                // A job counts as complete when percent is "1" or percent_title is "100%". It then
                // shows the real finish time in the device zone if rel_finish_time is set and not
                // "0"; otherwise, and for unfinished jobs, it shows the due date in the target
                // zone.
                if(job.percent.equals("1") || "100%".equals(job.percent_title)) {

                    if(!StringUtils.isEmpty(job.rel_finish_time) && !job.rel_finish_time.equals("0")){
                        holder.dueTimeView.setText(mContext.getString(R.string.str_finish_time)+" "+DateUtils.formatTimeByLang(mContext,job.rel_finish_time + "000",
                                TimeZone.getDefault().getID()));

                    }else{
                        holder.dueTimeView.setText(mContext.getString(R.string.DUEDATE) + " " + DateUtils.formatTimeByLang(mContext, job.due_time + "000",
                                StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone));
                    }

                }else {
                    holder.dueTimeView.setText(mContext.getString(R.string.DUEDATE) + " " + DateUtils.formatTimeByLang(mContext, job.due_time + "000",
                            StringUtils.isEmpty(job.target_timezone) ? TimeZone.getDefault().getID() : job.target_timezone));
                }

                // Progress is drawn only for order types other than temp, live_interpretation and
                // book, and only when the list type is not 6; in every other case the bar and its
                // text are hidden.
                if((!job.order_type_new.equals("temp"))&&(!job.order_type_new.equals("live_interpretation"))&&(!job.order_type_new.equals("book"))&&(type != 6)){

                    holder.progressBar.setMax(100);


                    // When percent_title is present it is shown as given, and percent is treated
                    // as a fraction that is scaled by 100 for the bar; "0.45" becomes 45.
                    if(job.percent_title!=null){
                        holder.progressTextView.setText(job.percent_title);
                        if(job.percent != null && Float.parseFloat(job.percent) > 1){
                            job.percent = "100";
                        }
                        holder.progressBar.setProgress(Float.parseFloat(job.percent) * 100);
                        holder.progressBar.setProgressColor(Color.parseColor("#ec7e6f"));
                    }else if (!StringUtils.isEmpty(job.single_words_num)) {

                        // A total word count of "0" shows "<0%" with an empty bar, so the division
                        // below never runs with a zero divisor.
                        if (job.single_words_num.equals("0")) {
                            holder.progressBar.setProgress(0);
                            holder.progressTextView.setText("<0%");

                        } else {

                            // The percentage is computed in integers and truncated, then capped at
                            // 100; 150 translated words out of 400 gives 15000/400 = 37.
                            int percent = (Integer.parseInt(job.translate_words_num) * 100 / Integer
                                    .parseInt(job.single_words_num));
                            if (percent > 100) {
                                percent = 100;
                            }
                            holder.progressBar.setProgress(percent);
                            holder.progressTextView.setText(percent + "%");
                            holder.progressBar.setProgressColor(Color.parseColor("#ec7e6f"));

                        }
                    } else {

                        holder.progressTextView.setText(job.percent_title);
                        holder.progressBar.setProgress(Float.parseFloat(job.percent) * 100);
                    }
                }else{
                    holder.progressTextView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }

            }


            // Speed and edit rate appear only on postedit rows that carry a project_trans_speed.
            // edited_rate is a fraction shown times 100 as a Float string, so "0.25" becomes
            // "25.0%".
            if ("postedit".equals(job.order_type_new)) {
                if (!StringUtils.isEmpty(job.project_trans_speed)) {
                    //有数据进行显示

                    holder.speedView.setVisibility(View.VISIBLE);
                    holder.editRateView.setVisibility(View.VISIBLE);


                    holder.speedView.setText(mContext.getString(R.string.str_job_translation_speed2,job.project_trans_speed));
                    holder.editRateView.setText(mContext.getString(R.string.str_job_edit_rate2, ((Float)(Float.parseFloat(job.edited_rate) * 100)).toString() + "%"));
                } else {
                    //没有数据，则隐藏
                    holder.speedView.setVisibility(View.GONE);
                    holder.editRateView.setVisibility(View.GONE);
                }

            } else {
                //不是postedit也隐藏
                holder.speedView.setVisibility(View.GONE);
                holder.editRateView.setVisibility(View.GONE);
            }

            String displayPrice = "";

            // Translators see give_translator_money_title, except on booking rows that are not yet
            // finished (my_project_status "finish" and percent "1"), which show the estimated
            // amount. Other users see total_files_price_title, or total_price when that title is
            // empty.
            if ("translator".equals(UserCenter.userType)) {
                if ("book".equals(job.order_type_new)) {

                    if (!StringUtils.isEmpty(job.my_project_status) && "finish".equals(job.my_project_status) && "1".equals(job.percent)) {
                        displayPrice = job.give_translator_money_title;
                    } else {
                        displayPrice = job.stimated_money_title;
                    }
                } else {
                    displayPrice = job.give_translator_money_title;
                }

            } else {
                if(!StringUtils.isEmpty(job.total_files_price_title)){
                    displayPrice = job.total_files_price_title;
                }else{
                    displayPrice = job.total_price;
                }
            }

            // Booking rows put the price in the duration/price block; all other rows use the
            // words/price block.
            if ("book".equals(job.order_type_new)) {
                holder.bookDurPriceLayout.setVisibility(View.VISIBLE);
                holder.othersWordsPriceLayout.setVisibility(View.GONE);

                holder.priceView.setText(displayPrice);


            } else {
                holder.bookDurPriceLayout.setVisibility(View.GONE);
                holder.othersWordsPriceLayout.setVisibility(View.VISIBLE);

                holder.othersPriceView.setText(displayPrice);

                String duration = "";
                // A nonzero spend_time is labelled with str_mins, and zero is labelled with the
                // Min string.
                if (0.0f != job.spend_time && 0.0 != job.spend_time) {
                    duration = job.spend_time + " " + mContext.getString(R.string.str_mins);
                } else {
                    duration = job.spend_time + " " + mContext.getString(R.string.Min);
                }

                // temp and live_interpretation rows show the duration in the words slot. Other
                // rows show single_words_num, unless it is empty or "0"; then they fall back to
                // total_words_num, and to "0" when that is empty too.
                if ("temp".equals(job.order_type_new)) {
                    holder.wordsView.setText(duration);

                } else if ("live_interpretation".equals(job.order_type_new)) {
                    holder.wordsView.setText(duration);

                } else {
                    String word = (!(StringUtils.isEmpty(job.single_words_num) || "0".equals(job.single_words_num)) ?
                            job.single_words_num : (StringUtils.isEmpty(job.total_words_num) ? "0" : job.total_words_num));
                    holder.wordsView.setText(mContext.getString(R.string.str_words, DeviceUtils.formatNumber(word)+" "));


                }



            }

            // Listeners are replaced on every bind so they capture this bind's position; a
            // recycled row keeping an older listener would report the wrong row.
            holder.cancelOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pendingListener != null){
                        pendingListener.onClickPending(false, position);
                    }
                }
            });

            holder.payOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pendingListener != null){
                        pendingListener.onClickPending(true, position);
                    }
                }
            });

        }


        return convertView;
    }

    /**
     *
     * 根据JobBean获取对应的图标
     *
     */
    private int getTypeIcon(JobBean bean) {
        // translate_document is the default icon, used when the bean or its order type is missing
        // and for any order type not matched below.
        int imageId = R.drawable.translate_document;

        if (bean == null || StringUtils.isEmpty(bean.order_type_new)) {
            return imageId;
        }

        // A review task seen by a translator gets the review icon whatever its order type, because
        // this check runs before any order-type check.
        if("review".equals(bean.translation_type) && UserCenter.userType.equals("translator")){
            return R.drawable.review_type;
        }else if ("default".equals(bean.order_type_new)) {
            return imageId;
        } else if ("realtime".equals(bean.order_type_new)) {
            imageId = R.drawable.live_type;
        } else if ("temp".equals(bean.order_type_new)) {
            imageId = R.drawable.translate_oneonone;
        } else if ("live_interpretation".equals(bean.order_type_new)) {

            imageId = R.drawable.translate_livephone;
        } else if ("termwiki".equals(bean.order_type_new)) {
            imageId = R.drawable.termwiki_type;
        } else if ("facebook".equals(bean.order_type_new)) {
            imageId = R.drawable.facebook_type;
        } else if ("twitter".equals(bean.order_type_new)) {
            imageId = R.drawable.twitter_type;
        } else if ("postedit".equals(bean.order_type_new)) {

            // Postedit jobs are split by service_type, compared without case, so "Editing" also
            // selects the MTPE icon.
            if (!StringUtils.isEmpty(bean.service_type) && "editing".equals(bean.service_type.toLowerCase())) {
                imageId = R.drawable.mtpe_type;
            } else {
                imageId = R.drawable.postedit_type;
            }
        } else if ("book".equals(bean.order_type_new)) {
            imageId = R.drawable.translate_bookinterpretation;

        }

        return imageId;
    }


    /**
     * One holder exists per inflated row; it caches every child view that getView rebinds and
     * lives in the row's tag.
     */
    static class JobViewHolder {

        ImageView typeIcon;
        TextView titleView;
        TextView createTimeView;

        RoundImageView sourceImage,targetImage;
        TextView sourceLanguage,targetLanguage;

        TextView addressView;
        TextView startTimeView;
        TextView durationView;
        TextView priceView;
        TextView viewDetailView;

        LinearLayout addressLayout;
        LinearLayout startTimeLayout;
        LinearLayout bookDurPriceLayout;
        LinearLayout othersWordsPriceLayout;


        TextView dueTimeView;
        TextView wordsView;
        TextView othersPriceView;
        TextView progressTextView;
        TextView speedView;
        TextView editRateView;

        RoundCornerProgressBar progressBar;

        LinearLayout languagePairLayout; //原来的语言对,不用了

        LinearLayout pendingLayout; //pending的时候才显示
        TextView cancelOrderView; //pending的时候才显示
        TextView payOrderView; //pending的时候才显示
        TextView projectIdView; //pending的时候才显示
        TextView moreLangsView;

    }

}
