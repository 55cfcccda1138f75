/*
 * A panel that inflates view_trans_receive_ooo_complete into itself and lets callers fill its
 * money and time fields. Both setters rely on initView having run, which each constructor does.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

import org.kymjs.kjframe.utils.StringUtils;

public class TransReceiveOOOCompletedAlertView extends LinearLayout {

    private TextView moneyView;
    private TextView timeView;

    public TransReceiveOOOCompletedAlertView(Context context) {
        super(context);
        initView(context);
    }

    public TransReceiveOOOCompletedAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransReceiveOOOCompletedAlertView(Context context, AttributeSet attrs,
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
        View view = View.inflate(context, R.layout.view_trans_receive_ooo_complete, null);
        // The two fields are looked up on the inflated tree itself, so the lookup does not depend
        // on the tree being added yet.
        moneyView = (TextView)view.findViewById(R.id.money_value);
        timeView = (TextView)view.findViewById(R.id.time_value);
        this.addView(view);
    }

    public void setMoney(String money){
    	// Any value StringUtils.isEmpty reports as empty becomes ""; anything else is shown as
    	// given.
    	moneyView.setText(StringUtils.isEmpty(money)?"":money);
    }
    
    /**
     * Follows the same rule as setMoney.
     */
    public void setTime(String time){
    	timeView.setText(StringUtils.isEmpty(time)?"":time);
    }
}
