/*
 * A row of equal-width, screen-spanning labels from the title_arr array, with a thin indicator bar
 * that slides under the chosen label. A click or setIndex sets targetIndex, starts a
 * TranslateAnimation from currentIndex to targetIndex, and notifies the callback immediately.
 * currentIndex is only advanced through setCurrentIndex, which the KBSegmentViewAnimationListener
 * calls after the slide arrives, so until then a repeated request animates from the old position.
 */
package com.prirelor.translator.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DensityUtil;
import com.prirelor.translator.common.ScreenSizeUtil;

import unnamed.KBSegmentViewAnimationListener;

public class KBSegmentView extends LinearLayout implements OnClickListener {

	private Context context;
	private String[] titles;
	private View indicator;
	private int currentIndex = 0, targetIndex = 0;
	private boolean enabled = true;
	
	private KBSegmentCallback callback;

	public KBSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.view_kb_segment, this);
		int titleArrId = attrs.getAttributeResourceValue(null, "title_arr", 0);
		if (titleArrId == 0) {
			throw new RuntimeException("must have title_arr");
		}
		titles = this.context.getResources().getStringArray(titleArrId);
		
		int width = ScreenSizeUtil.getScreenWidth(this.context);
		
		LinearLayout labelLayout = (LinearLayout) this.findViewById(R.id.ll_kb_segment_label);
		
		
		for (int i = 0; i < titles.length; i++) {
			TextView text = new SFUITextView(context);
			// Each label gets the screen width divided by the number of titles; integer division
			// drops the remainder.
			text.setLayoutParams(new LinearLayout.LayoutParams(width/titles.length,DensityUtil.dip2px(this.context,50)));
			text.setText(titles[i]);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18f);
			text.setTag(i);
			
			text.setTextColor(Color.rgb(255, 255, 255));
			

			labelLayout.addView(text);
			text.setOnClickListener(this);
			
		}
		
		LinearLayout indicatorLayout = (LinearLayout) this.findViewById(R.id.ll_kb_segment_indicator);
		indicator = new View(this.context);
		// The indicator is 10dp narrower than a label and 3dp tall.
		indicator.setLayoutParams(new LinearLayout.LayoutParams(width/titles.length-DensityUtil.dip2px(this.context, 10),DensityUtil.dip2px(this.context, 3)));
		
		indicator.setBackgroundColor(Color.rgb(255, 255, 255));
		
		
		indicatorLayout.addView(indicator);
	}
	
	private void init() {
	}

	/**
	 * This constructor inflates nothing and leaves titles and indicator null, so slideIndicator
	 * needs the attribute constructor.
	 */
	public KBSegmentView(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	
	private void slideIndicator() {
		// Example: a screen 1080px wide with three titles gives item 360, so moving from 0 to 2
		// animates from x 0 to x 720.
		int item = ScreenSizeUtil.getScreenWidth(this.context) / titles.length;
		int startX = currentIndex * item;
		// In either direction, toX is the absolute target position.
		int toX = item * targetIndex;
		
		TranslateAnimation animation = new TranslateAnimation(startX, toX, 0, 0);
		
		animation.setDuration(400);
		// fillAfter keeps the indicator drawn at its destination once the animation ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new KBSegmentViewAnimationListener(this,targetIndex));
		indicator.startAnimation(animation);
		
	}
	
	// used by the slide animation listener once the indicator has arrived
	public static void setCurrentIndex(KBSegmentView view, int index) {
		view.currentIndex = index;
	}

	public void setSegmentCallback(KBSegmentCallback segmentCallback){
		callback = segmentCallback;
		
	}

	@Override
	public void onClick(View v) {
		// Each label's tag is its title index, set when the labels are built.
		targetIndex = (Integer) v.getTag();

		if (currentIndex != targetIndex && enabled) {
			slideIndicator();
			// The callback fires when the slide starts, not when the indicator arrives.
			if(callback != null)
				callback.segmentChanged(targetIndex);
		}
	}
	
	public void setIndex(int index){
		targetIndex = index;

		if (currentIndex != targetIndex && enabled) {
			slideIndicator();
			if(callback != null)
				callback.segmentChanged(targetIndex);
		}
	}

}
