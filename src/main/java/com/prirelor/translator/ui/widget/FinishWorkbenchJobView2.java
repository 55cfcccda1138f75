/*
 * Alert shown after work on a workbench job, reporting money earned and words done and offering
 * close, back, exit and view-stats actions. setMessage fills the texts from a JobBean and picks
 * the labels of the back and exit buttons. The left and right listeners later compare those labels
 * with string resources to decide which flag to pass. The post-edit flag selects the words string
 * and whether the view-stats button shows.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.fragment.WorkbenchPostEditFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.utils.StringUtils;

public class FinishWorkbenchJobView2 extends AlertView {
	private ImageView closeImage;
	private TextView exitText;
	private Button viewButton;
	private TextView backText;
	private TextView moneyText;
	private TextView wordsText;
	private TextView titleText;
	private TextView itemTitleText;
	private TextView testText;

	public FinishWorkbenchJobView2(Context context, int layoutResId) {
		super(context, layoutResId);
		this.removeAndShowNext();
	}

	private void removeAndShowNext() {
		closeImage = (ImageView) findViewById(R.id.iv_item_finish_workbench_job_close);
		titleText = (TextView) findViewById(R.id.tv_finish_workbench_job_title);
		itemTitleText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_title);
		moneyText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_money);
		wordsText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_words);
		viewButton = (Button) findViewById(R.id.btn_item_finish_workbench_job_view);
		backText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_back);
		exitText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_exit);
		testText = (TextView) findViewById(R.id.tv_item_finish_workbench_job_test);

	}

	public static class Builder {
		private FinishWorkbenchJobView2 alertView;
		/**
		 * Used for string resources in setMessage and in the label checks of the click listeners.
		 */
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new FinishWorkbenchJobView2(context, R.layout.item_finish_workbench_job);
		}

		public Builder setMessage(JobBean bean, boolean is_post_edit) {
			// A null bean leaves every view with its layout text.
			if (bean != null) {
				String money_title = "$0.00";
				if (!StringUtils.isEmpty(bean.give_translator_money_title))
					money_title = bean.give_translator_money_title;
				alertView.moneyText.setText(money_title);
				// 显示
				StringBuilder b = new StringBuilder();
				b.append("<font color=\"#545454\">");
				// The static WorkbenchPostEditFragment.mFinish decides which word count is shown;
				// only the translated count falls back to "0" when empty.
				if (WorkbenchPostEditFragment.mFinish) {
					b.append(bean.single_words_num);
				} else {
					String words = bean.translate_words_num;
					if (StringUtils.isEmpty(words))
						words = "0";
					b.append(words);
				}
				// The count is wrapped in a grey font tag with a non-breaking space and passed as
				// the format argument, so Html.fromHtml renders it inside the sentence.
				b.append("&nbsp;");
				b.append("</font>");
				if (is_post_edit) {
					alertView.wordsText.setText(Html.fromHtml(context.getString(R.string.str_words_postedit, b.toString())));
					alertView.viewButton.setVisibility(View.VISIBLE);
				} else {
					alertView.wordsText.setText(Html.fromHtml(context.getString(R.string.str_words_translated, b.toString())));
					alertView.viewButton.setVisibility(View.GONE);
				}

				// Titles and button labels change only for a job whose status is neither "finish"
				// nor "cancel" and that has both line counts; otherwise they keep the layout text.
				if (!"finish".equals(bean.my_project_status)
						&& !"cancel".equals(bean.my_project_status)
						&& !StringUtils.isEmpty(bean.line_num) && !StringUtils.isEmpty(bean.trans_line_num)) {
					boolean isCanFinishJob = false;
                    // Both counts must be decimal integer strings here, because parseInt throws
                    // NumberFormatException otherwise.
                    int trans_line_num = Integer.parseInt(bean.trans_line_num);
                    int line_num = Integer.parseInt(bean.line_num);
                    // Finishing is allowed when can_finish_job is "yes", or for a test job
                    // (is_test "1") whose translated lines reach the total: 20 of 20 with is_test
                    // "1" qualifies, but 19 of 20 does not.
                    if ("yes".equals(bean.can_finish_job) || (trans_line_num >= line_num && "1".equals(bean.is_test))) {
                        isCanFinishJob = true;
                    }
					if (isCanFinishJob) { // 可以完成工作
						alertView.titleText.setText(context.getString(R.string.finished_hud_title));
						alertView.backText.setText(context.getString(R.string.finish_job));
						alertView.exitText.setText(context.getString(R.string.str_review));
					} else {
						if (is_post_edit) {
							alertView.titleText.setText(context.getString(R.string.str_trans_postedit_finish_title));
							alertView.backText.setText(context.getString(R.string.str_back_to_postedit));
							alertView.exitText.setText(context.getString(R.string.str_exit));
						} else {
							alertView.titleText.setText(context.getString(R.string.hud_trans_once_title));
							alertView.backText.setText(context.getString(R.string.continue_with_trans));
							alertView.exitText.setText(context.getString(R.string.take_a_break));
						}
					}
				}

			}

			return this;
		}

		public Builder setOnClickCloseListener(final AlertView.OnAlertViewBtnClickLister listener) {
			alertView.closeImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (listener != null)
						listener.onAlertViewBtnClick(alertView);
				}
			});
			return this;
		}

		public Builder setOnClickLeftListener(final OnAlertViewLeftClickLister listener) {
			alertView.backText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (listener != null) {
						// The flag comes from the label set in setMessage: it is true only when
						// the back button reads the finish_job string. The label is read at click
						// time, so setMessage may be called before or after this setter.
						if (context.getString(R.string.finish_job).equals(alertView.backText.getText().toString())) {
							listener.onAlertViewLeftClick(true, alertView);
						} else {
							listener.onAlertViewLeftClick(false, alertView);
						}

					}
				}
			});
			return this;
		}

		public Builder setOnClickRightListener(final OnAlertViewRightClickLister listener) {
			alertView.exitText.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (listener != null) {
						// This is the inverse of the left check: the flag is false when the exit
						// button reads str_review, which setMessage sets for a finishable job, and
						// true otherwise.
						if (context.getString(R.string.str_review).equals(alertView.exitText.getText().toString())) {
							listener.onAlertViewRightClick(false, alertView);
						} else {
							listener.onAlertViewRightClick(true, alertView);
						}
					}
				}
			});
			return this;
		}

		public Builder setOnClickViewStatsListener(final AlertView.OnAlertViewBtnClickLister listener) {
			alertView.viewButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (listener != null)
						listener.onAlertViewBtnClick(alertView);
				}
			});
			return this;
		}

		public Builder setCancelable(boolean allowCancel) {
			alertView.isCancelable = allowCancel;
			return this;
		}

		public FinishWorkbenchJobView2 create() {
			return alertView;
		}

	}

	public interface OnAlertViewLeftClickLister {
		void onAlertViewLeftClick(boolean isLeft, AlertView alertView);
	}

	public interface OnAlertViewRightClickLister {
		void onAlertViewRightClick(boolean isLeft, AlertView alertView);
	}
}
