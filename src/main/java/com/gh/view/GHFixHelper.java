package com.gh.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales sizes from the 1080 x 1920 design to the screen, and applies sizes to a view:
 * {@code GHFixHelper.on(view).setTextSize(px).setMarginLeft(px).builder(ViewType.SCREEN)}.
 */
public class GHFixHelper {
    /** Short and long side of the screen the designs are drawn for, in px. */
    public static final float DESIGN_WIDTH = 1080f;
    public static final float DESIGN_HEIGHT = 1920f;

    /** SCREEN: the values given are screen pixels and are applied as they are. */
    public enum ViewType {
        SCREEN
    }

    private final View view;
    private float textSize = -1;
    private float marginLeft = -1;

    private GHFixHelper(View view) {
        this.view = view;
    }

    /** Design px along the short side of the screen, in screen px (either orientation). */
    public static float getFixWidth(Context context, float px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return px * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    /** Design px along the long side of the screen, in screen px. */
    public static float getFixHeight(Context context, float px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return px * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }

    public static GHFixHelper on(View view) {
        return new GHFixHelper(view);
    }

    public GHFixHelper setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public GHFixHelper setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    /** Applies the sizes that were set; a margin needs the view to have margin layout params. */
    public void builder(ViewType type) {
        if (textSize >= 0 && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (marginLeft >= 0 && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = (int) marginLeft;
            view.requestLayout();
        }
    }
}
