/*
 * A centered, full-width panel with a single OK button for one job, with fade-in and fade-out. The
 * OK button's click listener is built with this view and reads the stored job id and callback
 * through the static getters. show plays the one-second fade-in prepared at construction. dismiss
 * stops any running animation, stores a new half-second fade-out in the same field and plays it,
 * so later calls to show play that fade-out set.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

import unnamed.ChangeEditJobClickListener;

/**
 * Change Edit Job Layout ( Ok )
 */

public class HUDChangeEditJobView extends LinearLayout {
    private Context context;
    private AnimationSet animationSet;
    private HUDChangeEditJobView$OnBtnsLister listener;
    private String jobId;

    /**
     * Without jobId and listener, both getters return null for this view.
     */
    public HUDChangeEditJobView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    public HUDChangeEditJobView(Context context, String jobId, HUDChangeEditJobView$OnBtnsLister listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.jobId = jobId;
        initView();
        initAnimation();
    }

    // accessors used by the click listener
    public static HUDChangeEditJobView$OnBtnsLister getListener(HUDChangeEditJobView view) {
        return view.listener;
    }

    public static String getJobId(HUDChangeEditJobView view) {
        return view.jobId;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hud_change_edit_job_view, this, true);
        // Takes effect once a parent adds the view without its own params: full width, height
        // wrapping the content, centered.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        // The view with id btn_ok in the inflated layout; the cast assumes it is a TextView.
        TextView okBtn = (TextView) findViewById(R.id.btn_ok);
        //Ok
        okBtn.setOnClickListener(new ChangeEditJobClickListener(this));
    }

    private void initAnimation() {
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        animationSet.addAnimation(fadeInAnimation);
    }

    private void cancelAnimation() {
        // Clears the running animation so a new one does not start while the old one still changes
        // the alpha.
        this.clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        // Replaces the stored set, so the fade-in is lost after the first dismiss.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        animationSet.addAnimation(fadeOutAnimation);
        startAnimation(animationSet);
    }

    public void show() {
        // Plays whatever set is stored: the fade-in until dismiss has run, the fade-out after
        // that.
        cancelAnimation();

        startAnimation(animationSet);
    }

}
