/*
 * A button-less panel that inflates the alert_twitter_note layout and fades in and out. The
 * constructor prepares a one-second fade-in in animSet for show(); dismiss() swaps in a
 * half-second fade-out and plays it. Neither method changes visibility or removes the panel, so
 * the caller does that.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

public class HUDTwitterNoteView extends LinearLayout {
	
	private Context context;
	private AnimationSet animSet;

    public HUDTwitterNoteView(Context context) {
        super(context);
        this.context = context;
        initView();
        initAnimation();
    }
       
    private void initView(){
    	LayoutInflater.from(getContext()).inflate(R.layout.alert_twitter_note, this, true);
      setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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

  /**
   * After this call animSet holds the fade-out, so a later show() fades the panel out as well.
   */
  public void dismiss() {
      cancelAnimation();
      animSet = new AnimationSet(true);

      // Add alpha animations into set
      AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
      alpha.setDuration(500);

      animSet.addAnimation(alpha);

      startAnimation(animSet);
  }

  public void show() {
      cancelAnimation();

      startAnimation(animSet);
  }
}
