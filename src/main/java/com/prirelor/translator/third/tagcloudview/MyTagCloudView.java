/*
 * Lays out tag labels left to right and wraps to a new row when the next label would pass the
 * inner width. setTags replaces all children with one styled TextView per string, and each click
 * reports that tag's index to the listener. onMeasure and onLayout walk the children with the same
 * wrapping rule and spacing, so the measured height matches the rows placed. Changing the rule in
 * one of them without the other would clip or misplace tags.
 */
package com.prirelor.translator.third.tagcloudview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.app.R;

import java.util.List;

/**
 * Tags laid out in rows that wrap; child i is the TextView of tag i, and a tap reports its index.
 */
public class MyTagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	private List<String> tags;
	private OnTagClickListener listener;
	private final int spacing;

	public MyTagCloudView(Context context) {
		this(context, null);
	}

	public MyTagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public List<String> getTags() {
		return tags;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	public void setTags(List<String> tags) {
		// The list is kept as given and getTags returns that same object. Each call replaces the
		// previous tags' views.
		this.tags = tags;
		removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			// Captured once per tag so that each click reports its own index.
			final int position = i;
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i));
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tag.setTextColor(Color.parseColor("#666666"));
			tag.setBackgroundResource(R.drawable.bg_gray);
			tag.setPadding(spacing * 2, spacing / 2, spacing * 2, spacing / 2);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTagClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width available inside the padding; each child is measured to be at most this wide.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// A row wraps only when it already holds a tag (x > 0), so a tag wider than the row
			// still gets a row of its own. Example with inner width 300 and spacing 16: a 120-wide
			// tag leaves x at 136, and a 150-wide tag ends at 286 and stays. A third tag 50 wide
			// would end at 352, which is over 300, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The height is the rows' heights, the spacing between rows and the padding. resolveSize
		// then fits it to the parent's height spec.
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width given at layout, which equals the measured one when the parent lays the
		// view out at its measured size.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
