/*
 * A general-purpose alert whose Builder creates it from the view_alert_view layout and then, one
 * call at a time, makes parts visible and fills them: title, up to three message lines, paired or
 * single buttons, a pair of buttons without background, a progress bar and a "don't show again"
 * checkbox. initViews looks up every child once in the constructor, and the Builder writes those
 * private fields directly. Only the close button dismisses the alert on its own; every other
 * button just hands the alert to its listener, which must dismiss it if needed. create() returns
 * the same instance the setters changed, so the setters can be called in any order.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.ui.widget.base.AlertViewConfig;

public class PrirelorAlertViewNew extends AlertView {

	
	private TextView titleTv;
	private TextView msgTv;
	private TextView msgTv3;
	private TextView leftBtn, rightBtn;
	private TextView singleBtn;
	private TextView singleCancelBtn;
	
	private ImageButton closeBtn;
	/**
	 * 左右都没有底色的按钮
	 */
	private LinearLayout btnNoBgLayout;
	/**
	 * Both sit inside btnNoBgLayout, so setting either one reveals the whole row, and the other
	 * keeps whatever text the layout gives it.
	 */
	private TextView leftNoBgTv, rightNoBgTv;
	
	private LinearLayout showAgainLayout;
	private CheckBox showAgainCheckBox;
	
	/**
	 * Public, like msgTextView2, so code holding the created alert can update the progress and the
	 * second message line after create() without the Builder.
	 */
	public ProgressBar updateProgressBar;
	public TextView msgTextView2;
	
	/**
	 * Called by the close button before dismiss(); when it is null the close button only
	 * dismisses.
	 */
	private OnAlertViewBtnClickLister closeListener;
	/**
	 * Written only by Builder.setCancelable; the other alert builders in this package write the
	 * base class's isCancelable instead.
	 */
	private boolean cancelable;

	/**
	 * The child lookups run right after the base constructor, so the layout behind layoutId must
	 * contain these ids; closeBtn is used at once, so a layout without close_btn throws here.
	 */
	public PrirelorAlertViewNew(Context context, int layoutId) {
		super(context, layoutId);

		initViews(context);

	}

	private void initViews(Context context) {
		titleTv = (TextView) findViewById(R.id.title_tv);
		msgTv = (TextView) findViewById(R.id.msg_tv);
		msgTextView2 = (TextView) findViewById(R.id.msg_tv2);
		msgTv3 = (TextView) findViewById(R.id.msg_tv3);
		updateProgressBar = (ProgressBar) findViewById(R.id.update_progress);

		leftBtn = (TextView) findViewById(R.id.left_btn);
		rightBtn = (TextView) findViewById(R.id.right_btn);
		
		singleBtn = (TextView) findViewById(R.id.tv_single_btn);
		
		singleCancelBtn = (TextView) findViewById(R.id.tv_single_btn_cancel);
		
		closeBtn = (ImageButton) findViewById(R.id.close_btn);
		// The listener runs first, so it sees the alert before it is dismissed; dismiss() runs
		// whether or not a listener was set.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onAlertViewBtnClick(PrirelorAlertViewNew.this);
				}
				
				dismiss();
			}
		});
		
		btnNoBgLayout = (LinearLayout) findViewById(R.id.ly_alert_view_btn_nobg);
		leftNoBgTv = (TextView) findViewById(R.id.tv_left_nobg);
		rightNoBgTv = (TextView) findViewById(R.id.tv_right_nobg);
		
		showAgainLayout = (LinearLayout) findViewById(R.id.ly_alert_view_show_again);
		showAgainCheckBox = (CheckBox) findViewById(R.id.checkbox_translate_show_again_once);
		
	}

	/**
	 * Holds one alert created in the constructor; every setter edits that alert and returns this
	 * for chaining, and create() hands back that same object.
	 */
	public static class Builder {
		private PrirelorAlertViewNew alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new PrirelorAlertViewNew(context, R.layout.view_alert_view);

		}



		/**
		 * Stores the config in the base class field alertViewConfig; how it is applied is up to
		 * AlertView.
		 */
		public Builder setAlertConfig(AlertViewConfig config) {
			alertView.alertViewConfig = config;
			return this;
		}


		public Builder setTitle(String title) {
			alertView.titleTv.setVisibility(View.VISIBLE);
			alertView.titleTv.setText(title);

			return this;
		}

		public Builder setMessage(String msg) {
			alertView.msgTv.setVisibility(View.VISIBLE);
			alertView.msgTv.setText(msg);

			return this;
		}

		/**
		 * Shares msgTextView2 with setMessageColor, so whichever of the two is called last sets
		 * the text.
		 */
		public Builder setMessage2(String msg) {
			alertView.msgTextView2.setVisibility(View.VISIBLE);
			alertView.msgTextView2.setText(msg);
			
			return this;
		}
		
		public Builder setMessage3(String msg) {
			alertView.msgTv3.setVisibility(View.VISIBLE);
			alertView.msgTv3.setText(msg);
			
			return this;
		}
		
		public Builder setMessageColor(String msg){
			alertView.msgTextView2.setVisibility(View.VISIBLE);
			
			// Html.fromHtml turns markup such as a font color tag into styled spans, so msg is
			// read as HTML and a literal '<' is taken as the start of a tag.
			alertView.msgTextView2.setText(Html.fromHtml(msg));
			
			return this;
		}
		
		/**
		 * Sets msg as a plain String and adds LinkMovementMethod, which lets clickable spans in
		 * msgTv react to taps and also makes the text scrollable.
		 */
		public Builder setMessageLink(String msg){
			alertView.msgTv.setVisibility(View.VISIBLE);
			alertView.msgTv.setText(msg);
			alertView.msgTv.setMovementMethod(LinkMovementMethod.getInstance());
			
			return this;
		}

		public Builder setLeftButtonTitle(String title,
				final OnAlertViewBtnClickLister listener) {
			alertView.leftBtn.setVisibility(View.VISIBLE);
			alertView.leftBtn.setText(title);

			// The handler only calls the listener and does not dismiss; with a null listener the
			// button is visible but does nothing.
			alertView.leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});

			return this;
		}
		
		/**
		 * The click handler on closeBtn is installed in initViews, so this only reveals the button
		 * and stores the listener that handler reads; with a null listener the button still
		 * dismisses.
		 */
		public Builder setOnCloseBtnClickLister(OnAlertViewBtnClickLister listener) {
			alertView.closeBtn.setVisibility(View.VISIBLE);
			alertView.closeListener = listener;
			
			return this;
		}

		public Builder setRightButtonTitle(String title,
				final OnAlertViewBtnClickLister listener) {
			
			alertView.rightBtn.setVisibility(View.VISIBLE);
			alertView.rightBtn.setText(title);

			alertView.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});

			return this;
		}
		
		/**
		 * Same view as setSingleButtonListener, but the title is parsed as HTML; if both are
		 * called, the later call's text and listener win, because setOnClickListener replaces the
		 * earlier handler.
		 */
		public Builder setSingleButtonColorListener(String title, final AlertView.OnAlertViewBtnClickLister listener){
			alertView.singleBtn.setVisibility(View.VISIBLE);
			alertView.singleBtn.setText(Html.fromHtml(title));

			alertView.singleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}
		
		public Builder setSingleButtonListener(String title, final AlertView.OnAlertViewBtnClickLister listener){
			alertView.singleBtn.setVisibility(View.VISIBLE);
			alertView.singleBtn.setText(title);

			alertView.singleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}
		
		/**
		 * Uses its own view, tv_single_btn_cancel, separate from singleBtn.
		 */
		public Builder setSingleCancleButtonListener(String title, final AlertView.OnAlertViewBtnClickLister listener){
			alertView.singleCancelBtn.setVisibility(View.VISIBLE);
			alertView.singleCancelBtn.setText(title);

			alertView.singleCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}
		
		public Builder setLeftNobgButtonListener(String title, final AlertView.OnAlertViewBtnClickLister listener){
			// Reveals the shared no-background row, not just leftNoBgTv.
			alertView.btnNoBgLayout.setVisibility(View.VISIBLE);
			alertView.leftNoBgTv.setText(title);
			alertView.leftNoBgTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}
		
		public Builder setRightNoBgButtonListener(String title, final AlertView.OnAlertViewBtnClickLister listener){
			alertView.btnNoBgLayout.setVisibility(View.VISIBLE);
			alertView.rightNoBgTv.setText(title);
			alertView.rightNoBgTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this;
		}

		/**
		 * Sets the progress once, read against the bar's max, e.g. 40 on a bar with max 100 fills
		 * 40 percent; later updates go through the public updateProgressBar field.
		 */
		public Builder setUpdateProgressBarListener(int pregress) {
			alertView.updateProgressBar.setVisibility(View.VISIBLE);
			alertView.updateProgressBar.setProgress(pregress);
			
			return this;
		}

		/**
		 * Shows the checkbox row but does not set the box's starting state from the saved
		 * preference. Each toggle logs through Logger and writes isChecked straight into the
		 * TYPE_PRIRELOR_USER preferences, under the test key when useTestKey is true and the
		 * normal key otherwise.
		 */
		public Builder setDontShowAgainListener(final boolean useTestKey) {
			
			alertView.showAgainLayout.setVisibility(View.VISIBLE);
			alertView.showAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Logger.e("-----showagain-----isChecked: " + isChecked);
					if (useTestKey) {
						LangUtils.saveBooleanSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_TEST_POSTEDOT_SHOW_AGAIN, isChecked);
					}else{
						LangUtils.saveBooleanSharedPref(context, LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_POSTEDOT_SHOW_AGAIN, isChecked);
					}
				}
			});
			
			return this;
		}
		
		public Builder setCancelable(boolean cancel){
			alertView.cancelable = cancel;
			
			return this;
		}
		
		public PrirelorAlertViewNew create() {
			return alertView;
		}
	}

	/**
	 * Receives the alert itself, so the handler can dismiss it or reach its public views.
	 */
	public interface OnAlertViewBtnClickLister {
		void onAlertViewBtnClick(PrirelorAlertViewNew alertView);
	}
}
