/*
 * Callback through which KBSegmentView reports the newly chosen segment index.
 */
package com.prirelor.translator.ui.view;

public interface KBSegmentCallback {
	public void segmentChanged(final  int index);
}
