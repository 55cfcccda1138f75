/*
 * Wraps one inflated alert layout in a LinearLayout. Each of the three constructors calls its
 * matching superclass constructor and then initView, so the view is the same whether it is built
 * in code or from XML.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

/**
 * Custom Dialog popup for Alert information
 */
public class CusHaveNoFinishJobAlertView extends LinearLayout {

    public CusHaveNoFinishJobAlertView(Context context) {
        super(context);

        initView(context);
    }

    public CusHaveNoFinishJobAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CusHaveNoFinishJobAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // With a null parent, the layout's root XML layout parameters are dropped, and addView
        // then gives the child this LinearLayout's default parameters.
        View myview = View.inflate(context, R.layout.cus_have_no_finish_job_alert_view, null);

        this.addView(myview);
    }

}
