// STAND-IN for the Facebook SDK (com.facebook:facebook-android-sdk): FacebookSdk.
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Holds whether the SDK was initialized, with which application context, and its log settings. */
public final class FacebookSdk {
    private static Context context;
    private static boolean debug;
    private static final Set<LoggingBehavior> behaviors = new HashSet<>();

    public static synchronized void sdkInitialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getGraphApiVersion() {
        return "stand-in";
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (behaviors) {
            behaviors.add(behavior);
        }
    }

    /** True when debug is on and the behavior was added (used by AppEventsLogger). */
    static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (behaviors) {
            return debug && behaviors.contains(behavior);
        }
    }
}
