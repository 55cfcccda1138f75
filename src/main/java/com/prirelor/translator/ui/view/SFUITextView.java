package com.prirelor.translator.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the app's layouts and lists use for its text.
 */
public class SFUITextView extends TextView {

    public SFUITextView(Context context) {
        super(context);
    }

    public SFUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used by subclasses or callers that pass a default style attribute.
     */
    public SFUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
