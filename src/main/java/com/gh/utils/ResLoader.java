package com.gh.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.gh.view.GHFixHelper;

import java.lang.reflect.Field;

/**
 * Finds resources by name in the app's package (getIdentifier), so no R class is needed.
 */
public class ResLoader {

    private static int get(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return get(context, "id", name);
    }

    public static int getId(Context context, String type, String name) {
        return get(context, type, name);
    }

    /**
     * A name with no string resource (for example "" or a text that is already readable) comes
     * back as it is.
     */
    public static String getString(Context context, String name) {
        int id = get(context, "string", name);
        return id == 0 ? name : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, get(context, "drawable", name));
    }

    /**
     * Bounds are the design size w x h scaled to the screen, as setCompoundDrawables needs. A PNG
     * resource gives a BitmapDrawable.
     */
    public static Drawable getDrawable(Context context, String name, int w, int h) {
        Drawable drawable = getDrawable(context, name);
        drawable.setBounds(0, 0, (int) GHFixHelper.getFixWidth(context, w), (int) GHFixHelper.getFixHeight(context, h));
        return drawable;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, "drawable", name);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(get(context, "color", name), context.getTheme());
    }

    public static float getDimension(Context context, String name) {
        return context.getResources().getDimension(get(context, "dimen", name));
    }

    public static int getStyle(Context context, String name) {
        return get(context, "style", name);
    }

    /**
     * Sets every View field declared by target's class to the view under root whose id has the
     * field's name; fields with no such id are left alone.
     */
    public static void bindViews(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            int id = View.class.isAssignableFrom(field.getType()) ? getId(root.getContext(), field.getName()) : 0;
            if (id != 0) {
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
