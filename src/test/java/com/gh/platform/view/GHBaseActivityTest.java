/*
 * Robolectric tests of the screens built on GHBaseActivity; StandIn.server() runs once before all
 * of them. One test inflates, for each manifest activity extending GHBaseActivity, the layout
 * named after its class, and checks for a view of the right type under each View field's name. The
 * others cover handlerCallback from a worker thread, back and orientation, and the answer to the
 * storage permission.
 */
package com.gh.platform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.gh.StandIn;
import com.gh.platform.activity.GhLoginActivity;
import com.gh.platform.test.GHSDKTest;
import com.gh.platform.test.TestActivity;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.Server;
import com.gh.utils.ResLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GHBaseActivityTest {

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /** Layout rule and binding by name: each screen in the manifest has its layout with a fitting view per View field (but the pay screens' own WebView). */
    @Test
    public void everyScreenHasItsLayoutAndViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder missing = new StringBuilder();
        // Class.forName throws for a manifest entry whose class is not on the classpath, which
        // fails the test.
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<?> k = Class.forName(a.name);
            if (!GHBaseActivity.class.isAssignableFrom(k)) {
                continue;
            }
            // Splits camel case into snake case. GhLoginActivity becomes Gh_Login_Activity, then
            // gh_login_activity; GHBaseActivity splits before Base only, giving gh_base_activity.
            String name = k.getSimpleName().replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", "_").toLowerCase();
            int layout = ResLoader.getLayout(app, name);
            // A layout id of 0 is taken as no layout, so root stays null and every View field of
            // that class is reported.
            View root = layout == 0 ? null : LayoutInflater.from(app).inflate(layout, null);
            for (Field f : k.getDeclaredFields()) {
                if (View.class.isAssignableFrom(f.getType()) && !f.getName().equals("gh_web_pay")) {
                    View v = root == null ? null : root.findViewById(ResLoader.getId(app, f.getName()));
                    // isInstance is false for null, so a missing id and a view of the wrong type
                    // are both recorded.
                    if (!f.getType().isInstance(v)) {
                        missing.append(name).append('/').append(f.getName()).append(' ');
                    }
                }
            }
        }
        // Comparing the whole list to an empty string makes one failure name every screen/field
        // pair at once.
        assertEquals("", missing.toString());
    }

    /** handlerCallback called off the main thread reaches the game's listener on the main thread. */
    @Test
    public void handlerCallbackFromWorkerThread() throws Exception {
        TestActivity game = StandIn.launch();
        // An array lets the lambda write back: slot 0 holds the server and slot 1 the thread it
        // was delivered on.
        Object[] got = new Object[2];
        GHSDKTest.getIntance().gamedreamerServer(game, new HashMap<String, String>(), server -> {
            got[0] = server;
            got[1] = Thread.currentThread();
        });
        Thread t = new Thread(() -> game.handlerCallback(2, "{\"servercode\":\"s9\"}"));
        t.start();
        t.join();
        StandIn.await(() -> got[0] != null);
        assertEquals("s9", ((Server) got[0]).getServercode());
        // The listener must have run on the main looper's thread, not on t.
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }

    /** Back and orientation: the login screen ignores back and takes the game's login orientation; the demo closes on back. */
    @Test
    public void backAndOrientation() {
        TestActivity game = StandIn.launch();
        GhLoginActivity login = Robolectric.buildActivity(GhLoginActivity.class).setup().get();
        login.onBackPressed();
        assertFalse(login.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    /** The storage permission asked at start: a denial closes the demo, a grant runs initBase. */
    @Test
    public void permissionAnswer() {
        StandIn.install();
        // The permission is denied before the activity is built, so its start-up check asks for it
        // and the request can be read back.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestActivity denied = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The same request is answered for both activities, and 303 is the request code passed in
        // both answers.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(denied).getLastRequestedPermission();
        denied.onRequestPermissionsResult(303, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        TestActivity granted = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Before a grant, initBase hasn't run, so no res info is stored yet.
        assertNull(GHLib.getInstance().getResInfo(granted));
        granted.onRequestPermissionsResult(303, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
        assertEquals("demo", GHLib.getInstance().getResInfo(granted).getGameCode());
    }
}
