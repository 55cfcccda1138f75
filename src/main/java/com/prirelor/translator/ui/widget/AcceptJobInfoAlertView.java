/*
 * Builds a UikitAlertView that describes one job. The Builder fills the title and message from a
 * JobBean and wires the two buttons. create hands back the same alert that the Builder's
 * constructor made and has been filling since.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.JobBean;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Shows a job offered to the translator (name, languages, words, pay) with accept and reject
 * buttons.
 */
public class AcceptJobInfoAlertView extends UikitAlertView {

	public AcceptJobInfoAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final AcceptJobInfoAlertView alertView;
		private final Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new AcceptJobInfoAlertView(context);
		}

		public Builder setJob(JobBean job) {
			// With a null job nothing is set, so the title and message stay as they were.
			if (job != null) {
				// The title falls back to order_name when title is null or empty, as judged by
				// StringUtils.isEmpty; setText also makes the title visible.
				alertView.setText(alertView.titleTv, StringUtils.isEmpty(job.title) ? job.order_name : job.title);
				// A null field is shown as empty text, except a null word count, which shows as 0;
				// so the format string always gets four arguments.
				alertView.setText(alertView.msgTv, context.getString(R.string.uikit_accept_job_info,
						job.source_lang == null ? "" : job.source_lang, job.target_lang == null ? "" : job.target_lang,
						job.total_words_num == null ? "0" : job.total_words_num,
						job.give_translator_money_title == null ? "" : job.give_translator_money_title));
			}
			return this;
		}

		public Builder setLeftButtonTitle(String title, OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.leftBtn, title);
			alertView.setButton(alertView.leftBtn, listener);
			return this;
		}

		public Builder setRightButtonTitle(String title, OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.rightBtn, title);
			alertView.setButton(alertView.rightBtn, listener);
			return this;
		}

		public AcceptJobInfoAlertView create() {
			return alertView;
		}
	}
}
