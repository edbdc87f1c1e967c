package com.jalvivel.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The full-screen pages' input field: the same field with its clear button. */
public class ClearEditTextFullScreen extends ClearEditText {
    public ClearEditTextFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
