/*
 * Animates its text from 0 to the number set through withNumber over one second when start is
 * called.
 */
package com.prirelor.translator.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to its number when started.
 */
public class RiseNumberTextView extends TextView {

	private int number;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns this so calls can chain as withNumber(n).start(). The number must be set before
	 * start, which reads it.
	 */
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		return this;
	}

	public void start() {
		// A negative number counts down from 0. Each start creates a new animator and does not
		// stop one that is already running.
		ValueAnimator animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
