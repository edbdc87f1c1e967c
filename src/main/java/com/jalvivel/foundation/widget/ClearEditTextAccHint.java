/*
 * Adds two hooks to the clearable field. One turns the field's focus changes into hasFocus and
 * lostFocus calls. The other forwards each TextWatcher step to the page's listener with the same
 * arguments.
 */
package com.jalvivel.foundation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A ClearEditText that tells its page when the field gains or loses focus and when its text
 * changes (the real-name page checks the name with these).
 */
public class ClearEditTextAccHint extends ClearEditText {

    public interface OnFocusChange {
        void hasFocus();

        void lostFocus();
    }

    public interface OnTextChangeWithParam {
        void onTextChange(CharSequence s, int start, int before, int count);

        void beforeTextChange(CharSequence s, int start, int count, int after);

        void afterTextChange(Editable s);
    }

    public ClearEditTextAccHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The field holds only one focus listener, so a second call replaces the first.
     */
    public void setOnFocusChange(final OnFocusChange onFocusChange) {
        getEdit().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusChange.hasFocus();
            } else {
                onFocusChange.lostFocus();
            }
        });
    }

    /**
     * Each call adds another watcher, so two calls notify two listeners. The clear button's empty
     * text reaches them too.
     */
    public void setOnTextChangeWithParam(final OnTextChangeWithParam listener) {
        getEdit().addTextChangedListener(new TextWatcher() {
            // The field calls before, on, then after for each edit. Typing "a" after "b" gives
            // beforeTextChange with start 1, count 0, after 1, then onTextChange with start 1,
            // before 0, count 1.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                listener.beforeTextChange(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChange(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChange(s);
            }
        });
    }
}
