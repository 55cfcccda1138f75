/*
 * Shows a finished translation's earnings and language pair in a centered, full-width panel,
 * filled once at construction from the job data. show plays a one-second fade-in built at
 * construction. dismiss replaces that stored set with a half-second fade-out and plays it, so a
 * later show plays the fade-out set.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;

/**
 * OOO translate finish succeed hud view
 */
public class HUDOOOTranslatorFinishView extends LinearLayout {
    private Context context;
    private AnimationSet animationSet;
    private OOOFinishDataBean jobData;

    /**
     * jobData stays null here, so initView leaves the text fields unset.
     */
    public HUDOOOTranslatorFinishView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    /**
     * jobData may be null; initView checks for that before reading it.
     */
    public HUDOOOTranslatorFinishView(Context context, OOOFinishDataBean jobData) {
        super(context);
        this.context = context;
        this.jobData = jobData;
        initView();
        initAnimation();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.oo_translator_finish_view, this, true);

        TextView earnTV = (TextView) findViewById(R.id.tv_earn);
        TextView orderNoTV = (TextView) findViewById(R.id.tv_order_no);

        if (jobData != null) {
            earnTV.setText(jobData.earn_totol);
            // Joins the two fields with " to ", e.g. a source of A and a target of B gives A to B.
            orderNoTV.setText(jobData.source + " to " + jobData.target);
        }

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    private void initAnimation() {
        // Alpha from 0 to 1 over 1000 ms, kept in the field that show plays.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        animationSet.addAnimation(fadeInAnimation);
    }

    private void cancelAnimation() {
        this.clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        // Replaces the fade-in built in initAnimation, which is not rebuilt afterwards.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        animationSet.addAnimation(fadeOutAnimation);
        startAnimation(animationSet);
    }

    public void show() {
        // Clears the running animation, then plays whichever set the field currently holds.
        cancelAnimation();

        startAnimation(animationSet);
    }

}
