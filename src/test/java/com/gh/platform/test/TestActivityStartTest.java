/*
 * A single Robolectric test with native graphics that builds TestActivity after StandIn.install,
 * renders its decor view at a fixed 1080×1920 into a bitmap saved as a PNG, and then checks the
 * login button, the app name and the SDK's initial state. The machine id is polled with
 * StandIn.await, because it becomes readable only after setup returns.
 */
package com.gh.platform.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.gd.sdk.lib.R;
import com.gh.StandIn;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.GHLib;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the demo game's TestActivity as a user would (granting the storage permission),
 * writes a PNG of its screen to target/start-screen.png and checks that the SDK initialised.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestActivityStartTest {

    @BeforeClass
    public static void server() {
        // Starts the StubServer before the activity exists, so SDK start-up requests have
        // something to reach.
        StandIn.server();
    }

    @Test
    public void startShowsTheDemoScreenAndInitialisesTheSdk() throws Exception {
        StandIn.install();
        // setup() takes the activity through create, start and resume, as a launch would.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        // EXACTLY specs force the size regardless of the emulated screen, so the PNG is always
        // 1080×1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Layout must precede draw, or the views would have zero size and render blank.
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory the tests run in.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());

        // Finds the button by its resource name, because the id is resolved at runtime through
        // getIdentifier.
        Button login = root.findViewById(activity.getResources().getIdentifier("gh_login", "id", activity.getPackageName()));
        assertTrue(login.getText().length() > 0);
        assertEquals("GH SDK", activity.getString(R.string.app_name));

        // initBase ran: plugin params handed over, res info saved, a real machine id
        assertEquals("demo", GHAppInfo.getInstance().getGameCode(activity));
        assertEquals("demo", GHLib.getInstance().getResInfo(activity).getGameCode());
        StandIn.await(() -> {
            String id = GHAppInfo.getInstance().getMachineID(activity);
            // The literal string "null" is rejected as well, so a stringified missing value does
            // not pass.
            return id != null && !id.isEmpty() && !"null".equals(id);
        });
        assertNotNull(GHAppInfo.getInstance().getMachineID(activity));
    }
}
