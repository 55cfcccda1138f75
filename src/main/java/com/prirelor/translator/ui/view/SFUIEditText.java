/*
 * An EditText subclass with only the two constructors layouts need to inflate it by class name; it
 * adds no behaviour of its own.
 */
package com.prirelor.translator.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText the app's forms use.
 */
public class SFUIEditText extends EditText {

    public SFUIEditText(Context context) {
        super(context);
    }

    public SFUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
