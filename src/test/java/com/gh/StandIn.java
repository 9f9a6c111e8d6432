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

    /** Puts a route in the stand-in server's place for that path; returns the one it replaced. */
    @SuppressWarnings("unchecked")
    public static StubServer.Route route(String path, StubServer.Route r) throws ReflectiveOperationException {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return ((java.util.Map<String, StubServer.Route>) f.get(server())).put(path, r);
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Opens the demo game's screen as the launcher does (after install()). */
    public static com.gh.platform.test.TestActivity launch() {
        install();
        return org.robolectric.Robolectric.buildActivity(com.gh.platform.test.TestActivity.class).setup().get();
    }

    /**
     * Opens the screen the given one started, as Android would (waits for it while requests run).
     * Only a screen of the given class is opened; screens started before it are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return org.robolectric.Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    /** The intent with which the given screen started that one (waits for it). */
    public static android.content.Intent nextIntent(Activity from, Class<? extends Activity> cls) {
        android.content.Intent[] found = new android.content.Intent[1];
        await(() -> {
            android.content.Intent i;
            while ((i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks the view with that id name on the screen (or dialog window root). */
    public static void click(android.view.View root, String id) {
        android.view.View v = view(root, id);
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, String id) {
        click(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> V view(android.view.View root, String id) {
        return (V) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** Logs in as a guest from the demo screen; returns the login screen once the game has the result. */
    public static Activity guestLogin(com.gh.platform.test.TestActivity game) {
        click(game, "gh_login");
        Activity sdk = next(game, com.gh.platform.activity.GhSdkLoginActivity.class);
        Activity login = next(sdk, com.gh.platform.activity.GhLoginActivity.class);
        click(login, "gh_login_tourist");
        // the game saves its role in onLogin
        await(() -> com.gh.platform.app.GHAppInfo.getInstance().getUserInfo(game) != null
                && com.gh.platform.app.GHAppInfo.getInstance().getRoleInfo(game) != null);
        return login;
    }

    /**
     * Logs in to the game with that Facebook id through the login screen's Facebook button, or,
     * after a first login, through the switch screen's.
     */
    public static void facebookLogin(com.gh.platform.test.TestActivity game, String fbId, boolean first) {
        click(game, "gh_login");
        Activity sdk = next(game, com.gh.platform.activity.GhSdkLoginActivity.class);
        Activity login;
        if (first) {
            login = next(sdk, com.gh.platform.activity.GhLoginActivity.class);
        } else {
            click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_login_tips_switch");
            login = next(sdk, com.gh.platform.activity.GhLoginSwitchActivity.class);
        }
        click(login, "gh_login_fb");
        facebookId(login, fbId);
        await(login::isFinishing);
    }

    /** Answers the Facebook login the given screen started with that id, and hands it the result, as Android does. */
    public static void facebookId(Activity from, String fbId) {
        Activity fb = next(from, com.gh.sdk.login.GHFacebookLoginActivity.class);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText(fbId);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(fb::isFinishing);
        org.robolectric.Shadows.shadowOf(from).receiveResult(fb.getIntent(),
                org.robolectric.Shadows.shadowOf(fb).getResultCode(), org.robolectric.Shadows.shadowOf(fb).getResultIntent());
    }

    /** The game enters its server (the demo's check server), which stores it for pay and the member center. */
    public static void enterServer(com.gh.platform.test.TestActivity game) {
        click(game, "gh_check_server");
        await(next(game, com.gh.platform.activity.GhCheckUserServerActivity.class)::isFinishing);
        await(() -> com.gh.platform.app.GHAppInfo.getInstance().getServer(game) != null);
    }

    /** A guest login from the demo screen, then the game enters its server. */
    public static com.gh.platform.test.TestActivity enterGame() {
        com.gh.platform.test.TestActivity game = launch();
        guestLogin(game);
        enterServer(game);
        return game;
    }

    /** Clears the static state of these classes (their singletons), as a new process of the app has it. */
    public static void freshProcess(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
