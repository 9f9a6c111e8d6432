package com.gh.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gh.platform.util.GHLog;

/**
 * Starts the SDK's screens.
 */
public class GHPluginActivityHelper {

    /** A context that is not an Activity starts the screen in a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts the screen of that class name; a class that is not in this build is only logged. */
    public static void startActivityForResult(Activity activity, String className, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(activity, Class.forName(className)), requestCode);
        } catch (ClassNotFoundException e) {
            GHLog.log("not in this build: " + className);
        }
    }

    /** For implicit intents (e.g. ACTION_GET_CONTENT) that name no class. */
    public static void startActivityForResultWithNotClassName(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
