package com.gh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout used by the SDK layouts (by full class name in the XML).
 */
public class GHFixRelativeLayout extends RelativeLayout {
    public GHFixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
