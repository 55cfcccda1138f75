package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setScroll(false)); pages can still be changed
 * from code.
 */
public class ReviewViewPager extends ViewPager {

	/**
	 * True until setScroll(false); the value is read on every touch, so a change applies from the
	 * next event.
	 */
	private boolean scroll = true;

	public ReviewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while scroll is off means the pager never takes a gesture away from its
		// child views.
		return scroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This also refuses touches aimed at the pager itself. Changing the page from code is not
		// affected.
		return scroll && super.onTouchEvent(ev);
	}
}
