/*
 * Hosts a single content view that fills its whole area, and can stop touches from reaching it.
 * setContent must run before the first measure or layout, because both use the content without
 * checking it. When touch is disabled, onInterceptTouchEvent claims every gesture, so the content
 * gets none.
 */
package com.prirelor.translator.third.residemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchDisableView extends ViewGroup {

	private View content;
	private boolean touchDisabled = false;
	
	public TouchDisableView(Context context) {
		this(context, null);
	}

	public TouchDisableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContent(View view) {
		// Removing the old view first keeps at most one child.
		if (content != null)
			removeView(content);
		content = view;
		addView(content);
	}

	public void setTouchDisabled(boolean touchDisabled){
		this.touchDisabled = touchDisabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return touchDisabled;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		content.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		// With padding 0 and a fixed childDimension equal to width, this gives an EXACTLY spec;
		// for a width of 1080 the content is measured at exactly 1080.
		int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
		int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		content.measure(contentWidthSpec, contentHeightSpec);
	}
}
