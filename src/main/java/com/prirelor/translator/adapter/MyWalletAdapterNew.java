/*
 * Binds wallet history rows from a mixed dataList holding JobBean or WithdrawHistoryBean items,
 * filling title, date and amount text fields. Job rows show the order name, formatted creation
 * time and a "$"-prefixed payout with the status icon hidden. Withdrawal rows show the PayPal
 * email, a time built from created in the default time zone, the money_title text, and the status
 * icon only when status is "pay_finish".
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.WithdrawHistoryBean;

import java.util.TimeZone;

public class MyWalletAdapterNew extends TWBaseAdapter {
	
	public int type;
	
	public MyWalletAdapterNew(Context mContext, int type) {
		super(mContext);
		this.mContext = mContext;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Null and empty lists both report zero rows.
		if (dataList != null && dataList.size() != 0) {
			return dataList.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		if (v == null) {
			v = View.inflate(mContext, R.layout.item_list_mywallet, null);
		}

		TextView title_tv = (TextView) v.findViewById(R.id.title_tv);
		TextView date_tv = (TextView) v.findViewById(R.id.date_tv);
		TextView money_tv = (TextView) v.findViewById(R.id.money_tv);
		ImageView status_iv = (ImageView) v.findViewById(R.id.status_iv);
		// Only odd positions get a background set here.
		if(position % 2 == 1) { 
			v.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		
		if (dataList != null && dataList.size() > 0) {
			
				// An out-of-range position is clamped to the last item, e.g. position 5 with 3
				// items binds item 2.
				if(position >= dataList.size()) {
					position = dataList.size()-1;
				 }
				 
				// The row type is decided by the element's runtime class; any other class leaves
				// the views untouched.
				if(dataList.get(position) instanceof JobBean)
				 {
				   JobBean jobBean = (JobBean)dataList.get(position);
				  if (jobBean != null) {  
					  title_tv.setText(jobBean.order_name); 
					  // Appending "000" multiplies the created value by 1000 as a decimal string
					  // before formatting.
					  date_tv.setText(DateUtils.formatTimeByLang(mContext,jobBean.created+"000",""));  
					  money_tv.setText("$"+jobBean.give_translator_money);
				   } 
				  status_iv.setVisibility(View.INVISIBLE);
				 } 
					else if(dataList.get(position) instanceof WithdrawHistoryBean)
				 {
				  WithdrawHistoryBean withdrawHistoryBean = (WithdrawHistoryBean)dataList.get(position);
				  if (withdrawHistoryBean != null) {  
					  title_tv.setText(withdrawHistoryBean.paypal_email); 
				   	// created is parsed with Integer.parseInt, so a non-numeric or null value
				   	// throws, and values above 2147483647 overflow the int range and throw too.
				   	String timeNew= DateUtils.getTimeNoSecs2(Integer.parseInt(withdrawHistoryBean.created),TimeZone.getDefault().getID());
					  date_tv.setText(timeNew);
					   money_tv.setText(withdrawHistoryBean.money_title);

					   // status must be non-null here, since equals is called on it.
					   if(withdrawHistoryBean.status.equals("pay_finish")) {
						   status_iv.setVisibility(View.VISIBLE);
					   } else {
						   status_iv.setVisibility(View.INVISIBLE);
					   }
				   } 
				 }
			} 
		return v;
	} 
}
