/*
 * A two-button panel over the alert_use_mt_once layout that fades in and out. Either button hides
 * this panel and its parent, calls the listener's matching method and then starts the fade-out.
 * The constructor prepares a one-second fade-in in animSet for show(); dismiss() replaces it with
 * a half-second fade-out, so show() after dismiss() fades out.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

public class HUDUserMtOnceView extends LinearLayout {

    private Context context;
    private OnBottomBtnClickLister listener;
    private AnimationSet animSet;

    /**
     * Without a listener, both buttons only hide the panel and its parent.
     */
    public HUDUserMtOnceView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    public HUDUserMtOnceView(Context context, OnBottomBtnClickLister listener){
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
        initAnimation();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.alert_use_mt_once, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView ok = (TextView) findViewById(R.id.alert_use_mt_once_ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel must be attached to a parent view when a button is tapped, because
                // that parent is hidden together with it.
                View parentView = (View)HUDUserMtOnceView.this.getParent();
                HUDUserMtOnceView.this.setVisibility(View.GONE);
                parentView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onYesClick();
                }
                // The listener runs before the fade-out starts, while both views are already gone.
                dismiss();
            }
        });

        // The second button reports onEditClick and otherwise behaves exactly like OK.
        TextView cancel = (TextView) findViewById(R.id.alert_use_mt_once_remove);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View parentView = (View)HUDUserMtOnceView.this.getParent();
                HUDUserMtOnceView.this.setVisibility(View.GONE);
                parentView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onEditClick();
                }
                dismiss();
            }
        });
    }

    private void initAnimation() {
        animSet = new AnimationSet(true);
        // Add alpha animation into set
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(1000);

        animSet.addAnimation(alpha);
    }

    private void cancelAnimation() {
        // Cancel current animation
        clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        animSet = new AnimationSet(true);

        // Add alpha animations into set
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(500);

        animSet.addAnimation(alpha);

        startAnimation(animSet);
    }

    /**
     * Clears any running fade before playing animSet.
     */
    public void show() {
        cancelAnimation();

        startAnimation(animSet);
    }

    /**
     * onYesClick comes from the alert_use_mt_once_ok button and onEditClick from
     * alert_use_mt_once_remove.
     */
    public interface OnBottomBtnClickLister {
    	
    	void onYesClick();
        void onEditClick();
    }
}
