/*
 * A panel that inflates the request-test alert, puts the title in its top message and forwards its
 * two button taps to the listener set through setOnRequestTestBtnClick. The listener is read at
 * tap time, so it may be set after construction; taps before that do nothing.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

public class HUDTranslatorApproveView extends LinearLayout {
	
	private Context context;
	private String title;
	private OnRequestTestBtnClick listener;

    public HUDTranslatorApproveView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HUDTranslatorApproveView(Context context, String title){
    	super(context);
        this.context = context;
        this.title = title;
        initView();
    }
       
    private void initView(){
    	LayoutInflater.from(getContext()).inflate(R.layout.alert_request_test, this, true);
      
    	TextView titleView = (TextView) findViewById(R.id.alert_normal_hint_topmsg);
    	titleView.setText(title);
    	
    	TextView btn = (TextView) findViewById(R.id.alert_request_test_ok);
    	
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.clickRequestTestBtn();
			}
		});
    	
		// The try-outs button passes back the title given to the constructor, which is null when
		// the one-argument constructor was used.
		findViewById(R.id.alert_try_outs).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.clickTryOuts(title);
			}
		});
    }
    
    /**
     * Passing null turns both buttons into no-ops.
     */
    public void setOnRequestTestBtnClick(OnRequestTestBtnClick listener){
    	this.listener = listener;
    }
    
	public interface OnRequestTestBtnClick {
		void clickRequestTestBtn();
		void clickTryOuts(String title);
	}
}
