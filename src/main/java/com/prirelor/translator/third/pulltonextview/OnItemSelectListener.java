package com.prirelor.translator.third.pulltonextview;

import android.view.View;

/**
 * Told which item PullToNextLayout shows; isEdge is true when the user pulled past the first or
 * the last item, so the caller can load more.
 */
public interface OnItemSelectListener {
	/**
	 * On an edge pull, position and selectedView are the page already shown. They do not change.
	 */
	void onSelectItem(int position, View selectedView, boolean isEdge);
}
