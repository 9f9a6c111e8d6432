/*
 * A text field that sets single-line input and hidden characters in code, after the layout
 * attributes have been applied.
 */
package com.gh.platform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Single-line password field (characters hidden).
 */
public class GHPasswordEditText extends EditText {

    public GHPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // The password variation takes effect only together with the text class bit.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
