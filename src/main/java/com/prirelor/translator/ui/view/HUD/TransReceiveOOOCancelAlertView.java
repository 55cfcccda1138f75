/*
 * A panel that inflates view_trans_recieve_ooo_cancle into itself, the same way from each
 * constructor; TransReceiveOOOCancelHUD binds the view_sure_btn inside it.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

public class TransReceiveOOOCancelAlertView extends LinearLayout {


    public TransReceiveOOOCancelAlertView(Context context) {
        super(context);
        initView(context);
    }

    public TransReceiveOOOCancelAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransReceiveOOOCancelAlertView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    

    /**
     * 初始化
     * 
     * @param context
     */
    private void initView(Context context) {
        // Inflated without a root and then added, so the content takes this LinearLayout's default
        // layout params.
        View view = View.inflate(context, R.layout.view_trans_recieve_ooo_cancle, null);
        this.addView(view);
    }
	
}
