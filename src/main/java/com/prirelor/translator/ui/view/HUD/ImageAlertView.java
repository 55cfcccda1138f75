/*
 * A panel that only inflates alert_content_view into itself; ImageAlertHUD builds it with the
 * one-argument constructor and binds the layout's alert_ok button to close the overlay.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

public class ImageAlertView extends LinearLayout {
	private Context context;
	private int mode;
	
    public ImageAlertView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
       
    public ImageAlertView(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
        initView();
    }
       
    private void initView(){
    	LayoutInflater.from(getContext()).inflate(R.layout.alert_content_view, this, true);
    }
	
	
}
