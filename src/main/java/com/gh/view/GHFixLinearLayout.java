package com.gh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout used by the SDK layouts (by full class name in the XML).
 */
public class GHFixLinearLayout extends LinearLayout {
    public GHFixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
