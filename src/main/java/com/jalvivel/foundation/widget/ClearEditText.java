/*
 * Builds a horizontal row holding a single-line text field and a "×" button that empties it. The
 * field is made in code and takes only its hint and input type from the layout's attributes.
 * Callers reach the field itself through getEdit, or read and set its text through the two text
 * methods.
 */
package com.jalvivel.foundation.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with a button that empties it. In a layout it takes android:hint and
 * android:inputType (e.g. textPassword) for its field.
 */
public class ClearEditText extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final EditText edit;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        edit = new EditText(context);
        edit.setSingleLine(true);
        if (attrs != null) {
            // A hint given as a string resource yields its id here. A literal hint yields 0 and is
            // then read as plain text.
            int hint = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
            if (hint != 0) {
                edit.setHint(hint);
            } else {
                edit.setHint(attrs.getAttributeValue(ANDROID, "hint"));
            }
            // The attribute's int flags are applied as they are; without the attribute the field
            // is plain text.
            edit.setInputType(attrs.getAttributeIntValue(ANDROID, "inputType", InputType.TYPE_CLASS_TEXT));
        }
        // Width 0 with weight 1 lets the field take all the width the button leaves.
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("\u00d7");
        clear.setPadding(16, 0, 16, 0);
        clear.setOnClickListener(v -> edit.setText(""));
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEdit() {
        return edit;
    }

    public String getEditText() {
        // Leading and trailing spaces are dropped, so "  ab " reads as "ab".
        return edit.getText().toString().trim();
    }

    public void setEditText(String text) {
        edit.setText(text);
    }
}
