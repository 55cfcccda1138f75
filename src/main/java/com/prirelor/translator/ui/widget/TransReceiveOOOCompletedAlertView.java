/*
 * A completion alert built from its own layout that shows a money line, a time line and a close
 * button, whose listener decides what closing does.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.utils.StringUtils;

public class TransReceiveOOOCompletedAlertView extends AlertView {

	private Button closeBtn;
	
	private TextView moneyTv, timeTv;

	public TransReceiveOOOCompletedAlertView(Context context, int layoutId) {
		super(context, layoutId);
		
		// Looked up in the constructor, so the layout must provide close_btn, money_tv and
		// time_tv.
		closeBtn = (Button) findViewById(R.id.close_btn);
		
		moneyTv = (TextView) findViewById(R.id.money_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		
	}

	public static class Builder {
		private TransReceiveOOOCompletedAlertView alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new TransReceiveOOOCompletedAlertView(context, R.layout.view_trans_receive_ooo_complated_alert_view);
		}
		
		public Builder setMessage(String money, String time) {
			
			// Values that StringUtils.isEmpty reports as empty become an empty string, so a
			// missing amount blanks the line instead of keeping the layout's text.
			alertView.moneyTv.setText(StringUtils.isEmpty(money) ? "" : money);
			
			alertView.timeTv.setText(StringUtils.isEmpty(time) ? "" : time);
			
			return this;
		}
		
		public Builder setOnClickCloseListener(final OnAlertViewBtnClickLister listener) {
			
			// The handler only forwards to the listener; it does not dismiss the alert.
			alertView.closeBtn.setOnClickListener(new View.OnClickListener() {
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
			alertView.isCancelable = cancel;

			return this;
		}

		public TransReceiveOOOCompletedAlertView create() {
			return alertView;
		}
	}
}
