/*
 * A panel that inflates the try-outs notes layout and, when its OK button is tapped, hands the
 * industry string to the listener set through setOnRequestTestBtnClick. With no listener set, the
 * tap does nothing.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

public class HUDTryoutsNoteView extends LinearLayout {
	
	private Context context;
	private OnStartTranslateBtnClickLister listener;
	/**
	 * Public and read at tap time, so a caller may change it after construction; it stays null
	 * with the one-argument constructor.
	 */
	public String industry; 

    public HUDTryoutsNoteView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HUDTryoutsNoteView(Context context, String industry){
    	super(context);
        this.context = context;
        this.industry = industry;
        initView();
    }
       
    private void initView(){
    	LayoutInflater.from(getContext()).inflate(R.layout.activity_tryouts_notes_content, this, true);
      
    	TextView btn = (TextView) findViewById(R.id.alert_try_outs_ok);
    	btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.clickStartTranslateBtn(industry);
			}
		});
    	
    }
    
    public void setOnRequestTestBtnClick(OnStartTranslateBtnClickLister listener){
    	this.listener = listener;
    }
	
	public interface OnStartTranslateBtnClickLister {
		
		void clickStartTranslateBtn(String industry);
		
	}
}
