package com.gh;

import android.app.Activity;

import com.gh.stub.server.StubServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test support: the stand-in platform server, and waiting for the SDK's worker threads. */
public final class StandIn {

    private static StubServer server;

    private StandIn() {
    }

    /** Starts the stand-in server once and points the SDK's server-address setting at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("gh.server", server.url());
        }
        return server;
    }

    /**
     * The app as a user's device has it: signed (as every installed package is) and with the
     * storage permission the demo asks for granted.
     */
    public static void install() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The activity started last from the given one (null when none). */
    public static Class<?> startedFrom(Activity activity) {
        android.content.Intent i = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? null : classOf(i.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
