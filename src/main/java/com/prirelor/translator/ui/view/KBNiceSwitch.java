/*
 * A two-option toggle built from inflated layout XML: labels come from the title_arr string array
 * and a slider view animates horizontally beneath them. Clicking any label, or calling setIndex,
 * records the current and target indexes and starts a TranslateAnimation. A
 * KBNiceSwitchAnimationListener is handed this view and the target index, and it reaches the
 * labels and change listener through the static accessors.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DensityUtil;
import com.prirelor.translator.common.DeviceUtils;

import unnamed.KBNiceSwitchAnimationListener;

public class KBNiceSwitch extends LinearLayout implements OnClickListener {

	private TextView leftLabel, rightLabel;
	private LinearLayout slider;
	/**
	 * selectedIndex is the logical selection; currentIndex and targetIndex hold the start and end
	 * of the slide being animated.
	 */
	private int selectedIndex = 0, currentIndex = 0, targetIndex = 0;
	private String[] titles;
	/**
	 * customer marks the mode set by the isCustomer attribute, which starts on index 1 and uses
	 * fixed slide offsets.
	 */
	private boolean enabled = true,customer;
	private OnChangeLister onChangeListener;

	public interface OnChangeLister {
		public void OnChange(int index);
	}

	public void setOnChangeLister(OnChangeLister onChangeLister) {
		this.onChangeListener = onChangeLister;
	}

	// accessors used by the slide animation listener
	public static TextView getLeftLabel(KBNiceSwitch view) {
		return view.leftLabel;
	}

	public static TextView getRightLabel(KBNiceSwitch view) {
		return view.rightLabel;
	}

	public static OnChangeLister getOnChangeListener(KBNiceSwitch view) {
		return view.onChangeListener;
	}

	/**
	 * Inflates nothing, so titles, labels and slider stay null; clicks and setIndex need the
	 * attribute constructor.
	 */
	public KBNiceSwitch(Context context) {
		super(context);
	}

	public KBNiceSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_kb_nice_switch,
				this);

		int titleArrId = attrs.getAttributeResourceValue(null, "title_arr", 0);
		
		if (titleArrId == 0) {
			throw new RuntimeException("must have title_arr");
		}
		
		if(attrs.getAttributeBooleanValue(null, "isCustomer", false)){
			customer = true;
			selectedIndex = 1;
		}

		titles = getContext().getResources().getStringArray(titleArrId);

		RelativeLayout backgroundLayout = (RelativeLayout) this.findViewById(R.id.rl_kb_swith_background);
		LinearLayout textLayout = (LinearLayout) this.findViewById(R.id.ll_kb_switch);
		slider = (LinearLayout) this.findViewById(R.id.ll_kb_slider);
		// In customer mode the slider starts offset 113dp to the right so that it sits under the
		// second label.
		if (selectedIndex == 1) {
			((RelativeLayout.LayoutParams)slider.getLayoutParams()).setMargins(DensityUtil.dip2px(getContext(), 113), 0, 0, 0);
		}
		for (int i = 0; i < titles.length; i++) {
			TextView text = new SFUITextView(context);
			
			
			// A zero width with weight 1 makes every label share the row equally.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(),0), LayoutParams.MATCH_PARENT);

			layoutParams.gravity = Gravity.CENTER;
			layoutParams.weight = 1;
			text.setLayoutParams(layoutParams);
			
			if(DeviceUtils.isZh(getContext())){
				//中文
				layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 43);
			}else{
				layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 26);
			}
			
			
	        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 2f);
			
			text.setText(titles[i]);
			text.setTextSize(14);
			text.setTag(i);

			if (i == selectedIndex) {
				text.setTextColor(Color.rgb(255, 255, 255));
			} else {
				text.setTextColor(Color.parseColor("#b5b5b5"));
			}

			textLayout.addView(text);
			text.setOnClickListener(this);

			// Index 0 becomes leftLabel and every later index overwrites rightLabel, so with more
			// than two titles the last one wins.
			if (i == 0) {
				leftLabel = text;
			} else {
				rightLabel = text;
			}
		}
	}

	private void slideToTarget() {
		int item = DensityUtil.dip2px(getContext(), 111f);

		// In normal mode 0→1 animates from 0 to 111dp, and 1→0 animates from 111dp back to 0.
		int startX = currentIndex * item;
		int toX = currentIndex < targetIndex ? (item * (targetIndex - currentIndex))
				: item * targetIndex;
		
		TranslateAnimation animation;
		// Customer mode starts with the slider already displaced by its margin, so the animation
		// only moves between −111dp and 0.
		if(customer){
			if(targetIndex ==0){//左滑动
				animation = new TranslateAnimation(0, -DensityUtil.dip2px(getContext(), 111), 0, 0);
			}else{//右滑动
				animation = new TranslateAnimation(-DensityUtil.dip2px(getContext(), 111), 0, 0, 0);
			}
		}else{
			 animation = new TranslateAnimation(startX, toX, 0, 0);
		}
		

		animation.setDuration(400);
		// fillAfter keeps the slider at its end position after the animation finishes.
		animation.setFillAfter(true);
		animation.setAnimationListener(new KBNiceSwitchAnimationListener(
				this, targetIndex));
		slider.startAnimation(animation);

	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored: any click flips between index 0 and 1.
		int index = selectedIndex == 0 ? 1 : 0;
		targetIndex = index;
		currentIndex = selectedIndex;

		if (currentIndex != targetIndex && enabled) {
			slideToTarget();
			// The selection is committed as soon as the slide starts, not when the animation ends.
			selectedIndex = targetIndex;
		}

	}

	public void setIndex(int index) {
		currentIndex = selectedIndex;
		// selectedIndex takes the new value even when no slide runs, for example when the index is
		// unchanged.
		selectedIndex = index;
		// targetIndex is set to the given index, and currentIndex holds the previous selection.
		targetIndex = index;

		if (currentIndex != targetIndex && enabled) {
			slideToTarget();
		}
	}
}
