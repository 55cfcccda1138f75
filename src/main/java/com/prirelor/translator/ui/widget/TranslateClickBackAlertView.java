/*
 * An alert built from view_finish_workbench_job_view that reports a finished job. The Builder's
 * setMessage fills a fixed title, the earned money and a word count from a JobBean, and uses the
 * type argument to decide whether an unpaid note appears. The close icon, the continue button and
 * the take-a-break text each get their own listener, and none of them dismisses the alert.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.ta.utdid2.android.utils.StringUtils;

public class TranslateClickBackAlertView extends AlertView {

	/**
	 * setMessage compares its type argument with this value to decide whether the unpaid note is
	 * shown.
	 */
	public static final int HUD_TYPE_TRANSLATE_ONCE_JOB_TEST = 5;
	
	private ImageView closeIv;
	private TextView titleTv, moneyTv, wordsTv, reviewTv, unpaidTv;
	private Button finishBtn;

	public TranslateClickBackAlertView(Context context, int layoutId) {
		super(context, layoutId);

		removeAndShowNext();
	}

	private void removeAndShowNext() {
		
		closeIv = (ImageView) findViewById(R.id.iv_finish_workbench_job_close);
		titleTv = (TextView) findViewById(R.id.tv_finish_workbench_job_title);
		
		moneyTv = (TextView) findViewById(R.id.tv_finish_workbench_job_money);
		wordsTv = (TextView) findViewById(R.id.tv_finish_workbench_job_words);
		finishBtn = (Button) findViewById(R.id.btn_finish_workbench_job);
		
		reviewTv = (TextView) findViewById(R.id.tv_finish_workbench_job_review);
		unpaidTv = (TextView) findViewById(R.id.tv_finish_workbench_job_unpaid_text);
		
	}

	public static class Builder {
		private TranslateClickBackAlertView alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new TranslateClickBackAlertView(context, R.layout.view_finish_workbench_job_view);
		}
		
		/**
		 * With a null bean nothing changes and the layout's own texts stay; otherwise the title,
		 * button and review texts always come from string resources, not from the bean.
		 */
		public Builder setMessage(int type, JobBean bean) {

			if (bean != null) {
				
				alertView.titleTv.setText(context.getString(R.string.hud_trans_once_title));
				alertView.finishBtn.setText(context.getString(R.string.continue_with_trans));
				alertView.reviewTv.setText(context.getString(R.string.take_a_break));
				
				//translator money
				String money = StringUtils.isEmpty(bean.give_translator_money_title) ? "$0.00" : bean.give_translator_money_title;
				// money falls back to "$0.00" when give_translator_money_title is empty.
				alertView.moneyTv.setText(money);
				
				//translate words
				String words = StringUtils.isEmpty(bean.translate_words_num_format) ? (StringUtils.isEmpty(bean.translate_words_num) ? "0" : bean.translate_words_num) :  bean.translate_words_num_format;
				// words prefers translate_words_num_format, then translate_words_num, then "0";
				// e.g. an empty format and num "120" give "120". The value is wrapped as <font
				// color="#545454">120&nbsp;</font>, passed as the argument of
				// str_words_translated, and the result goes through Html.fromHtml so the tag
				// becomes styling.
				String str_words = "<font color=\"#545454\">" + words + "&nbsp;</font>";
				alertView.wordsTv.setText(Html.fromHtml(context.getString(R.string.str_words_translated, str_words)));
				
				// Only type 5 shows unpaidTv, with hud_bottom_t1 formatted using the take_a_break
				// string; any other type hides it.
				if (type == HUD_TYPE_TRANSLATE_ONCE_JOB_TEST) {
					alertView.unpaidTv.setVisibility(View.VISIBLE);
					alertView.unpaidTv.setText(context.getString(R.string.hud_bottom_t1, context.getString(R.string.take_a_break)));
					
				}else{
					alertView.unpaidTv.setVisibility(View.GONE);
				}
				
			}
			
			return this;
		}
		
		/**
		 * This and the two listener setters below only call their listener, so the caller must
		 * dismiss the alert.
		 */
		public Builder setOnCloseClickListener(final OnAlertViewBtnClickLister listener) {
			
			alertView.closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this; 
		}
		
		public Builder setOnContinueTransListener(final OnAlertViewBtnClickLister listener) {
			
			alertView.finishBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this; 
		}
		
		public Builder setOnTakeBreakListener(final OnAlertViewBtnClickLister listener) {
			
			alertView.reviewTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this; 
		}

		
		public Builder setCancelable(boolean cancel){
			// Writes the base class field isCancelable.
			alertView.isCancelable = cancel;

			return this;
		}

		public TranslateClickBackAlertView create() {
			return alertView;
		}
	}
}
