/*
 * Job-finished review dialog showing earned money, a job name, an avatar image, a rating bar and a
 * review text field. Its Builder fills these views and attaches callbacks from the nested listener
 * interface. These report the rating value, hand over the typed review on submit, and handle the
 * close button, which also dismisses the view.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

public class FinishAlertView extends AlertView {
	private RoundImageView headImage;
	private RatingBar ratingBar;
	private EditText reviewEditText;
	private TextView jobNameText;
	private TextView earnedMoneyText;
	private Button submitButton;
	private ImageButton closeButton;
	/**
	 * Set by setOnCloseBtnClickLister and read only when the close button is clicked, so it may be
	 * set at any time before that.
	 */
	private OnAlertViewBtnClickLister clickListener;

	public FinishAlertView(Context context) {
		super(context, R.layout.app_view_finish_review_job);
		initViews(context);
	}

	private void initViews(Context context) {
		closeButton = (ImageButton) findViewById(R.id.app_close_btn);
		earnedMoneyText = (TextView) findViewById(R.id.app_tv_earned_money);
		jobNameText = (TextView) findViewById(R.id.app_tv_finish_review_job_name);
		headImage = (RoundImageView) findViewById(R.id.app_iv_head);
		submitButton = (Button) findViewById(R.id.app_btn_submmit);
		reviewEditText = (EditText) findViewById(R.id.app_et_finish_review_job);
		ratingBar = (RatingBar) findViewById(R.id.app_ratingBar);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAlertViewBtnClick(FinishAlertView.this);
				}
				// Dismisses after the callback even when no listener is set.
				FinishAlertView.this.dismiss();
			}
		});
	}

	public static class Builder {
		private FinishAlertView alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new FinishAlertView(context);
		}

		public Builder setMessage(String earnedMoney, String imageUrl, String chatJobName) {
			// Null or empty money shows "$0.00"; any other value is shown as given after a dollar
			// sign, so "12.5" shows "$12.5".
			if (earnedMoney == null || "".equals(earnedMoney)) {
				alertView.earnedMoneyText.setText("$0.00");
			} else {
				alertView.earnedMoneyText.setText("$" + earnedMoney);
			}
			alertView.jobNameText.setText(chatJobName);
			// Loads imageUrl into the avatar through the xUtils image loader.
			x.image().bind(alertView.headImage, imageUrl);
			return this;
		}

		public Builder setRatingClickLister(final OnAlertViewBtnClickLister listener) {
			alertView.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float numStar, boolean fromUser) {
					if (listener != null) {
						// The rating is truncated to an int, so 3.5 stars reports 3; fromUser is
						// ignored, so programmatic changes are reported too.
						listener.getRate((int) numStar);
					}
				}
			});
			return this;
		}

		public Builder setOnCloseBtnClickLister(OnAlertViewBtnClickLister lister) {
			alertView.clickListener = lister;
			return this;
		}

		public Builder setSubmmitButtonListener(final OnAlertViewBtnClickLister listener) {
			alertView.submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						// Passes the review text as it reads at click time; the dialog stays open
						// unless the listener dismisses it.
						listener.getMessage(alertView.reviewEditText.getText().toString(), alertView);
					}
				}
			});
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public FinishAlertView create() {
			return alertView;
		}

	}

	/**
	 * Implementers must supply all three callbacks, though each Builder setter uses only one of
	 * them.
	 */
	public interface OnAlertViewBtnClickLister {
		void onAlertViewBtnClick(FinishAlertView alertView);

		void getMessage(String message, FinishAlertView alertView);

		void getRate(int rate);
	}
}
