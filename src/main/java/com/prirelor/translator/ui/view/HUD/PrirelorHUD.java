/*
 * Keeps one shared instance that lays a full-screen overlay, inflated from hud_normal, over an
 * activity's content view, with a job change-edit view inside it. showJobChangeEditHud first
 * removes any overlay still held, then attaches the new one and lets its mask child close it on
 * touch. setCancelable needs that mask view, so it works only after a show call.
 */
package com.prirelor.translator.ui.view.HUD;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirelor.translator.R;

public class PrirelorHUD {
    private static PrirelorHUD instance = null;
    private Context context;
    private ViewGroup hudView;
    private ViewGroup parentView;
    private ViewGroup touchView;
    private OnPrirelorHudItemClickLister itemClickListener;

    private PrirelorHUD() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static PrirelorHUD getInstance() {
        if(instance == null) {
            instance = new PrirelorHUD();
            instance.init();
        }
        return instance;
    }

    public interface OnPrirelorHudItemClickLister{
        public void OnItemClick(int itemID,int hudID);
    }

    public void setOnPrirelorHudItemClickLister(OnPrirelorHudItemClickLister lister){
        // A null listener is ignored, so a listener once set cannot be cleared this way.
        if(lister != null){
            itemClickListener = lister;
        }
    }

    private void init() {

    }


    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    public void setCancelable(final boolean cancelable){
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down action closes the overlay, and only when cancelable. Returning
                // true for every event keeps touches on the mask from reaching the views beneath
                // it.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(cancelable){
                        dismissHud();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Lays the change-to-edit view of one job over the activity; a touch beside it closes it.
     */
    public void showJobChangeEditHud(Context context, String jobId, HUDChangeEditJobView$OnBtnsLister listener) {
        dismissHud();
        this.context = context;
        // The context must be an Activity, because the overlay is added to its
        // android.R.id.content frame.
        parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        hudView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hud_normal, null, false);
        touchView = (ViewGroup) hudView.findViewById(R.id.maskview);
        HUDChangeEditJobView view = new HUDChangeEditJobView(context, jobId, listener);
        hudView.addView(view);
        parentView.addView(hudView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        view.show();
    }

    public void dismissHud() {
        // Does nothing when no overlay is held. parentView is kept and is overwritten on the next
        // show.
        if (hudView != null && parentView != null) {
            parentView.removeView(hudView);
            hudView = null;
        }
    }
}
