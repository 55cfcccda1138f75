package com.prirelor.translator.third.pulltonextview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The page PullToNextLayout shows: holds the current model's view and whether a previous and a
 * next item exist to pull to.
 */
public class PullToNextView extends FrameLayout {

	private boolean hasPrevious;
	private boolean hasNext;

	public PullToNextView(Context context) {
		super(context);
	}

	/**
	 * Set only by PullToNextLayout.updateEdges, so it reflects the last page change or insert.
	 */
	public void setHashPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	public void setHashNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public boolean hasPrevious() {
		return hasPrevious;
	}

	public boolean hasNext() {
		return hasNext;
	}
}
