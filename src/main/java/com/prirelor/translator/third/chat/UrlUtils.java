package com.prirelor.translator.third.chat;

import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Shows a text with its web addresses as links.
 */
public class UrlUtils {

	public static TextView handleText(TextView textView, String text) {
		textView.setText(text == null ? "" : text);
		// Linkify works on the text already set, so it must come after setText. The same view is
		// returned.
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		return textView;
	}
}
