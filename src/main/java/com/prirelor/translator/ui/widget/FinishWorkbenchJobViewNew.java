/*
 * Builds a job-completion popup for the workbench. The Builder inflates the layout once. Then
 * setMessageNew or setMessage fills in the money, word count, title and button labels from a
 * JobBean, and the listener setters attach click handlers to the close icon, finish button and
 * review text. setMessageNew compares the total line count with the translated line count and
 * records the result in the Builder's finished flag. The OnFinishAlertBtnClickLister handlers read
 * that flag only when a click happens, so the message and the listeners can be set in either
 * order. create returns the same view the setters changed.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * Popup whose child views are looked up once in the constructor and then written directly by the
 * nested Builder.
 */
public class FinishWorkbenchJobViewNew extends AlertView {

    private TextView titleView;
    private TextView moneyView;
    private TextView wordsView;
    private Button finishButton;
    private TextView reviewView;
    private TextView unpaidTextView;
    private ImageView closeIcon;

    public FinishWorkbenchJobViewNew(Context context, int layResId) {
        super(context, layResId);
        removeAndShowNext();
    }

    /**
     * Binds every child view from the inflated layout. It must run in the constructor because the
     * Builder methods use these fields right after construction.
     */
    private void removeAndShowNext() {
        closeIcon = (ImageView)findViewById(R.id.iv_finish_workbench_job_close);
        titleView = (TextView) findViewById(R.id.tv_finish_workbench_job_title);
        moneyView = (TextView) findViewById(R.id.tv_finish_workbench_job_money);
        wordsView = (TextView) findViewById(R.id.tv_finish_workbench_job_words);
        finishButton = (Button) findViewById(R.id.btn_finish_workbench_job);
        reviewView = (TextView) findViewById(R.id.tv_finish_workbench_job_review);
        unpaidTextView = (TextView)findViewById(R.id.tv_finish_workbench_job_unpaid_text);
    }

    /**
     * Callback for the finish and review buttons that also passes whether the job counted as
     * finished at the moment of the click.
     */
    public interface OnFinishAlertBtnClickLister{
        public void onFinishViewBtnClick(boolean isOption,AlertView mAlert);
    }

    public static class Builder{
        private Context context;
        /**
         * Created in the Builder constructor, so every setter edits this one instance and create
         * returns it as is.
         */
        private FinishWorkbenchJobViewNew view;
        /**
         * Stays true unless setMessageNew finds fewer translated lines than total lines;
         * setMessage never changes it.
         */
        private boolean finished = true;
        public Builder(Context context0) {
            this.context = context0;
            view = new FinishWorkbenchJobViewNew(context0, R.layout.view_finish_workbench_job_view);
        }

        /**
         * Fills the popup from a bean. A null bean leaves the layout untouched and finished at its
         * current value. isTrans picks the post-edit wording instead of the translation wording.
         */
        public Builder setMessageNew(final JobBean mBean,boolean isTrans){
            if(mBean != null){

                // The money text falls back to "$0.00" when StringUtils reports the bean's money
                // title as empty.
                String give_translator_money = "$0.00";
                if(!StringUtils.isEmpty(mBean.give_translator_money_title)) {
                    give_translator_money = mBean.give_translator_money_title;
                }
                view.moneyView.setText(give_translator_money);

                // The word count prefers the formatted number, then the raw number, and otherwise
                // uses "0".
                String count = "0";
                if(!StringUtils.isEmpty(mBean.translate_words_num_format)){
                    count = mBean.translate_words_num_format;
                }else if(!StringUtils.isEmpty(mBean.translate_words_num)){
                    count = mBean.translate_words_num;
                }
                // Wraps the count in a gray font tag with a trailing non-breaking space. For
                // example, "1,234" becomes a gray "1,234 " span once Html.fromHtml renders the
                // formatted string resource.
                count = "<font color=\"#545454\">"+count+"&nbsp;</font>";
                String text ="";
                if(isTrans){
                    text = context.getString(R.string.str_words_postedit,count);
                    view.wordsView.setText(Html.fromHtml(text));
                }else{
                    text = context.getString(R.string.str_words_translated,count);
                    view.wordsView.setText(Html.fromHtml(text));
                }
                // The unpaid note is hidden by default and shown again below only when
                // WorkbachManager's isTest flag is set.
                view.unpaidTextView.setVisibility(View.GONE);
                // Titles and button labels change only when both line counts are present;
                // otherwise the layout's own texts stay. A count that is not a plain integer makes
                // Integer.parseInt throw NumberFormatException out of this method, because nothing
                // here catches it.
                if(!StringUtils.isEmpty(mBean.line_num) && !StringUtils.isEmpty(mBean.trans_line_num)){
                    int lineCount = Integer.parseInt(mBean.line_num);
                    int currentCount = Integer.parseInt(mBean.trans_line_num);
                    // Fewer translated lines than total lines means the job is not finished. For
                    // example, line_num "12" with trans_line_num "5" takes this branch and clears
                    // finished.
                    if(lineCount > currentCount){
                        finished = false;
                        if(isTrans){
                            view.titleView.setText(context.getString(R.string.str_trans_postedit_finish_title));
                            view.finishButton.setText(context.getString(R.string.str_back_to_postedit));
                            view.reviewView.setText(context.getString(R.string.str_exit));

                        }else{
                            view.titleView.setText(context.getString(R.string.hud_trans_once_title));
                            view.finishButton.setText(context.getString(R.string.continue_with_trans));
                            view.reviewView.setText(context.getString(R.string.take_a_break));
                        }

                        // With isTest set, the note quotes the label of the secondary action,
                        // which is the take-a-break string in both branches.
                        if(WorkbachManager.getManager().isTest){
                            view.unpaidTextView.setVisibility(View.VISIBLE);
                            view.unpaidTextView.setText(context.getString(R.string.hud_bottom_t1,context.getString(R.string.take_a_break)));
                        }

                    }else{
                        // Reached when the translated count is at least the total, for example "8"
                        // and "8".
                        finished = true;
                        // Jobs under 10 lines hide the review action: a total of "8" hides it, and
                        // "10" shows it.
                        if(lineCount < 10){
                            view.reviewView.setVisibility(View.GONE);
                        }else{
                            view.reviewView.setVisibility(View.VISIBLE);
                        }
                        view.titleView.setText(context.getString(R.string.finished_hud_title));
                        view.finishButton.setText(context.getString(R.string.finish_job));
                        view.reviewView.setText(context.getString(R.string.review_job));

                        if(WorkbachManager.getManager().isTest){
                            view.unpaidTextView.setVisibility(View.VISIBLE);
                            view.unpaidTextView.setText(context.getString(R.string.hud_bottom_t1,context.getString(R.string.finish_job)));
                        }
                    }
                }
            }
            return this;
        }
        /**
         * Older fill path keyed on jobStatus. It always uses the translation wording, never sets
         * the title or button labels, and leaves finished unchanged.
         */
        public Builder setMessage(int jobStatus,final JobBean mBean,boolean isTrans) {
            if(mBean != null){

                String give_translator_money = "$0.00";
                if(!StringUtils.isEmpty(mBean.give_translator_money_title)) {
                    give_translator_money = mBean.give_translator_money_title;
                }
                view.moneyView.setText(give_translator_money);

                String count = "0";
                if(!StringUtils.isEmpty(mBean.translate_words_num_format)){
                    count = mBean.translate_words_num_format;
                }else if(!StringUtils.isEmpty(mBean.translate_words_num)){
                    count = mBean.translate_words_num;
                }
                count = "<font color=\"#545454\">"+count+"&nbsp;</font>";
                view.wordsView.setText(Html.fromHtml(context.getString(R.string.str_words_translated,count)));

                // A jobStatus of exactly 4 shows the unpaid note labeled with the finish action
                // and leaves the review text's visibility as the layout had it.
                if(jobStatus == 4){
                    view.unpaidTextView.setVisibility(View.VISIBLE);
                    view.unpaidTextView.setText(context.getString(R.string.hud_bottom_t1,context.getString(R.string.finish_job)));
                }else{
                    view.unpaidTextView.setVisibility(View.GONE);
                    // For any other status, isTrans alone decides whether the review text is
                    // visible.
                    if(isTrans){
                        view.reviewView.setVisibility(View.VISIBLE);
                    }else{
                        view.reviewView.setVisibility(View.GONE);
                    }
                }
            }

            return this;
        }
        /**
         * Forwards the popup to the listener on a close-icon tap; with a null listener the tap
         * does nothing.
         */
        public  Builder setOnCloseFinishJobListener(final OnAlertViewBtnClickLister listener){
            view.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }
        /**
         * Uses the same finishButton as setOnFinishJobListener. A view keeps only one click
         * listener, so whichever setter is called last is the one that runs.
         */
        public Builder setOnFinalizeJobListener(final OnAlertViewBtnClickLister listener){
            view.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }

        /**
         * The same replacement rule applies between this overload and the other
         * setOnReviewJobListener overload on reviewView.
         */
        public Builder setOnReviewJobListener(final OnAlertViewBtnClickLister listener){
            view.reviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAlertViewBtnClick(view);
                    }
                }
            });
            return this;
        }
        public Builder setOnFinishJobListener(final OnFinishAlertBtnClickLister listener) {
            view.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // finished is read at click time, so it reflects the latest setMessageNew
                        // call even if that call came after this setter.
                        if(finished)
                            listener.onFinishViewBtnClick(true,view);
                        else
                            listener.onFinishViewBtnClick(false,view);
                    }
                }
            });
            return this;
        }

        public Builder setOnReviewJobListener(final OnFinishAlertBtnClickLister listener) {
            view.reviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // Passes the same finished value as the finish button does, so a listener
                        // can tell the two buttons apart only if a separate instance is registered
                        // for each.
                        if(finished)
                            listener.onFinishViewBtnClick(true,view);
                        else
                            listener.onFinishViewBtnClick(false,view);
                    }
                }
            });
            return this;
        }

        /**
         * Stores the flag in the base class's isCancelable field, which this class never reads.
         */
        public Builder setCancelable(boolean flag) {
            view.isCancelable = flag;
            return this;
        }
        /**
         * Returns the configured instance; showing it is up to the caller.
         */
        public FinishWorkbenchJobViewNew create() {
            return view;
        }
    }

}
