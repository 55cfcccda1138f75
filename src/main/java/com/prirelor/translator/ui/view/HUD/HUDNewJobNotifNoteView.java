/*
 * A centered, full-width panel with accept and reject buttons for one job. The two click listeners
 * are built with this view and get the callback and job id back through the static getters, so
 * both values must be given to the constructor for the buttons to have them. show plays the
 * one-second fade-in built at construction; dismiss swaps that stored set for a half-second
 * fade-out and plays it.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

import unnamed.NewJobNotifAcceptClickListener;
import unnamed.NewJobNotifRejectClickListener;

/**
 * Ooo accept or reject view
 */
public class HUDNewJobNotifNoteView extends LinearLayout {
    private Context context;
    private AnimationSet animationSet;
    private HUDNewJobNotifNoteView$OnNewJobCheckLister listener;
    private String jobId;

    /**
     * jobId and listener stay null here, and the getters return null.
     */
    public HUDNewJobNotifNoteView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    public HUDNewJobNotifNoteView(Context context, String jobId, HUDNewJobNotifNoteView$OnNewJobCheckLister listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.jobId = jobId;
        initView();
        initAnimation();
    }

    // accessors used by the click listeners
    public static HUDNewJobNotifNoteView$OnNewJobCheckLister getListener(HUDNewJobNotifNoteView view) {
        // Static access to the private fields for the click listeners built in initView.
        return view.listener;
    }

    public static String getJobId(HUDNewJobNotifNoteView view) {
        return view.jobId;
    }

    private void initView() {
        // Inflated into this view with attachToRoot true; the lookups below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.hud_new_job_notify_view, this, true);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        TextView acceptBtn = (TextView) findViewById(R.id.btn_accept);
        // In this layout reject uses the id btn_ok.
        TextView rejectBtn = (TextView) findViewById(R.id.btn_ok);
        //accept
        acceptBtn.setOnClickListener(new NewJobNotifAcceptClickListener(this));
        //reject
        rejectBtn.setOnClickListener(new NewJobNotifRejectClickListener(this));
    }

    private void initAnimation() {
        // The shared-interpolator set that show plays until dismiss replaces it.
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
        // After this, the field no longer holds the fade-in built at construction.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        animationSet.addAnimation(fadeOutAnimation);
        startAnimation(animationSet);
    }

    public void show() {
        // Plays the stored set as it stands, whether that is the fade-in or the fade-out.
        cancelAnimation();

        startAnimation(animationSet);
    }

}
