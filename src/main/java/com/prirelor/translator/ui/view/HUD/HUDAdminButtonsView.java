/*
 * A centered, full-width panel with a delete button for one job, plus fade animations. The job id
 * and callback given to the constructor are exposed through static accessors, and the delete
 * button's click listener is built with this view so it can read them. show plays the one-second
 * fade-in built at construction; dismiss replaces that stored set with a half-second fade-out and
 * plays it, so a show after dismiss plays the fade-out set.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

import unnamed.AdminButtonsClickListener;

/**
 * Admin Buttons Layout to Job ( Delete )
 */
public class HUDAdminButtonsView extends LinearLayout {
    private Context context;
    private AnimationSet animationSet;
    private HUDAdminButtonsView$OnBtnsLister listener;
    private String jobId;

    /**
     * With this constructor listener and jobId stay null, and the accessors return null.
     */
    public HUDAdminButtonsView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }

    public HUDAdminButtonsView(Context context, String jobId, HUDAdminButtonsView$OnBtnsLister listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.jobId = jobId;
        initView();
        initAnimation();
    }

    // accessors used by the click listener
    public static HUDAdminButtonsView$OnBtnsLister getListener(HUDAdminButtonsView view) {
        return view.listener;
    }

    public static String getJobId(HUDAdminButtonsView view) {
        return view.jobId;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hud_admin_buttons_view, this, true);
        // Full width, content height, centered; set before the view is attached, so an addView
        // call without params keeps them.
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));

        TextView deleteBtn = (TextView) findViewById(R.id.btn_delete);
        //Delete
        deleteBtn.setOnClickListener(new AdminButtonsClickListener(this));
    }

    private void initAnimation() {
        // true makes the set's child animations share the set's interpolator.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        animationSet.addAnimation(fadeInAnimation);
    }

    private void cancelAnimation() {
        // Stops any running fade so the next one starts from its own first frame instead of
        // mid-way.
        this.clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        // The new set replaces the field that show plays, so the fade-in built in initAnimation is
        // not used again.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        animationSet.addAnimation(fadeOutAnimation);
        startAnimation(animationSet);
    }

    public void show() {
        cancelAnimation();

        startAnimation(animationSet);
    }

}
