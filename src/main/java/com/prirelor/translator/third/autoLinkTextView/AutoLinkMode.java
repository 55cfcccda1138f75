package com.prirelor.translator.third.autoLinkTextView;

/**
 * The kinds of text AutoLinkTextView turns into links.
 */
public enum AutoLinkMode {
	/**
	 * The only mode; setAutoLinkText checks for it.
	 */
	MODE_URL
}
