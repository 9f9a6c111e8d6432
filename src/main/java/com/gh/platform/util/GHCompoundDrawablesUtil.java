package com.gh.platform.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Icons beside the text of a TextView.
 */
public class GHCompoundDrawablesUtil {

    /** Puts the drawable (bounds already set) at the left of the text. */
    public static void setCompoundDrawablesLeft(TextView view, Drawable drawable) {
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
