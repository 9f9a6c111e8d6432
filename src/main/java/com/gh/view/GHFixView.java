package com.gh.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Tells whether the screen is at least as large as the design (see GHFixHelper).
 */
public class GHFixView {
    private static final GHFixView instance = new GHFixView();

    public static GHFixView getInstance() {
        return instance;
    }

    /** True when the short side of the screen reaches the design width of 1080 px. */
    public boolean isStandardPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) >= GHFixHelper.DESIGN_WIDTH;
    }
}
