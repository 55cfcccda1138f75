/*
 * ScrollView that hands vertical drags back to its parent once its content sits at the top or
 * bottom edge, so an enclosing scrollable container can continue the gesture.
 */
package com.prirelor.translator.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView  extends ScrollView {

	/**
	 * Y of the last ACTION_DOWN; each MOVE compares against it to tell an upward drag from a
	 * downward one.
	 */
	private int touchStartY = 0;

	public VerticalScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View view = (View) getChildAt(0);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// at an edge: let the parent take over the gesture
			if (touchStartY > ev.getY() && view != null) {
				// Bottom edge: scrollY 700 plus height 300 reaches a child height of 1000, so the
				// event is declined and the parent may intercept.
				if (getScrollY() + getMeasuredHeight() >= view.getMeasuredHeight()){
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			}

			// Finger moved down while already at scroll 0 means the top edge, so the gesture is
			// released to the parent.
			if (touchStartY < ev.getY() && getScrollY() <= 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			break;

		case MotionEvent.ACTION_UP:
			// On finger lift, the disallow flag is set on the parent again, undoing the false set
			// at an edge.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}

		return super.onTouchEvent(ev);

	}

}
