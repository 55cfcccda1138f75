/*
 * Shows a modal alert over the current activity by adding a full-screen overlay to the activity's
 * content view, through one process-wide instance. show builds the overlay, the mask, the alert
 * and its two button listeners once, and after that does nothing more while the alert exists for
 * the same context. dismissHud takes the overlay down and clears the alert so the next show
 * rebuilds it. The context, content view, overlay and mask fields carry state between these calls,
 * and setCancelable reads maskView, so it needs a prior show.
 */
package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

import unnamed.AlertFirstButtonClickListener;
import unnamed.AlertSecondButtonClickListener;
import unnamed.CancelableTouchListener;

public class CusHaveNoFinishJobHUD {

    // single instance
    private static CusHaveNoFinishJobHUD instance = new CusHaveNoFinishJobHUD();

    private Context context;
    private ViewGroup contentView;//activity contentview
    private ViewGroup hudView;//hudview
    private ViewGroup maskView;// maskview
    private CusHaveNoFinishJobAlertView alertView;

    private CusHaveNoFinishJobHUD() {
    }

    /**
     * The instance is created eagerly when the class loads and the constructor is private, so
     * every caller gets this same object.
     */
    public static CusHaveNoFinishJobHUD shareInstace() {
        return instance;
    }

    /**
     * dismiss
     */
    public void dismissHud() {
        // A null hudView means nothing is attached, so repeated calls do nothing.
        if (hudView != null) {

            hudView.removeAllViews();
            // Removes the overlay from the content view that show attached it to; context and
            // contentView keep their values.
            contentView.removeView(hudView);
            hudView = null;

            // Clearing alertView is what makes the next show build a new alert instead of
            // returning early.
            alertView = null;
        }
    }

    /**
     * can cancel the hud
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        // maskView is assigned only in show, so this must run after show has built the overlay;
        // each call replaces the mask's previous touch listener.
        maskView.setOnTouchListener(new CancelableTouchListener(this, cancelable));
    }

    /**
     * The listener is handed to both button listeners. A null context is ignored, and the context
     * is cast to Activity, so it has to be one.
     */
    public void show(Context context, MissMessageAlertHUD.OnBottomBtnClickLister listener) {
        if (context == null) {
            return;
        }
        // An alert left on another activity is removed, so it is rebuilt on this one.
        if (alertView != null && this.context != context) {
            dismissHud();
        }
        // Stored after the comparison above, so the next call compares against the context the
        // current alert belongs to.
        this.context = context;

        // Same context with the alert still attached and visible: leave it as it is.
        if (alertView != null && alertView.isShown()) {
            return;
        }

        // Builds only when no alert exists; an alert that exists but is not shown is neither
        // rebuilt nor added again.
        if (alertView == null) {
            // android.R.id.content is the activity's content FrameLayout, so the overlay is drawn
            // above all of the activity's own views.
            contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            hudView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_up_hud_view,
                    null, false);
            // FrameLayout params match the content view's type, and MATCH_PARENT both ways makes
            // the mask cover the whole content area.
            hudView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // This is the view that setCancelable puts the touch listener on.
            maskView = (ViewGroup) hudView.findViewById(R.id.cuslayout);
            contentView.addView(hudView);
            // custom dialogview
            alertView = new CusHaveNoFinishJobAlertView(context);

            alertView.findViewById(R.id.btn_first).setOnClickListener(new
                    AlertFirstButtonClickListener(this, listener));

            alertView.findViewById(R.id.btn_second).setOnClickListener(new
                    AlertSecondButtonClickListener(this, listener));

            // New alerts start non-cancelable: the mask's touch listener is built with false.
            setCancelable(false);

            hudView.addView(alertView);

        }

    }

}
