/*
 * A TextView whose setAutoLinkText marks each web address that Android's Patterns.WEB_URL finds as
 * a clickable, coloured span without underline, but only once MODE_URL has been added. Tapping a
 * span opens the address through ACTION_VIEW. The modes and the colour are read only when the text
 * is set, so they must be set before setAutoLinkText.
 */
package com.prirelor.translator.third.autoLinkTextView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.regex.Matcher;

/**
 * A TextView that shows the parts of its text matching the added modes as coloured links;
 * tapping a URL opens it.
 */
public class AutoLinkTextView extends TextView {

	private final EnumSet<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
	/**
	 * Opaque blue in ARGB, used until setUrlModeColor is called.
	 */
	private int urlModeColor = 0xff0000ff;

	public AutoLinkTextView(Context context) {
		super(context);
	}

	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
		for (AutoLinkMode mode : autoLinkModes) {
			modes.add(mode);
		}
	}

	public void setUrlModeColor(int color) {
		urlModeColor = color;
	}

	public void setAutoLinkText(String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (modes.contains(AutoLinkMode.MODE_URL)) {
			Matcher matcher = Patterns.WEB_URL.matcher(spannable);
			while (matcher.find()) {
				final String url = matcher.group();
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// NEW_TASK lets the start succeed when the view's context is not an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(urlModeColor);
						ds.setUnderlineText(false);
					}
				}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Without LinkMovementMethod the spans would still be drawn, but taps would never
			// reach onClick.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		setText(spannable);
	}
}
