/*
 * Robolectric tests of GHApp's init, action-log upload and SDK logout, run against the StubServer
 * that StandIn.server() returns. The server is started once per class. Before each test,
 * StandIn.install runs, the plugin params from GHConfig.settings() are handed to GHAppInfo again,
 * and GHApp's static logAction is cleared by reflection, so no test reuses a context from an
 * earlier application. received() swaps a server route for one that records each upload's "data"
 * field and can refuse the first few uploads. The upload and retry tests read those lists after
 * StandIn.await, because delivery happens off the test thread.
 */
package com.gh.platform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gh.StandIn;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHIOUtil;
import com.gh.platform.util.GHLog;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServerInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.util.GHPluginParams;
import com.gh.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GHAppTest {
    /**
     * A new Robolectric application exists for each test, so this is an instance field rather than
     * a static one.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void s() {
        // Starts the shared server once for the class; tests and helpers reach the same instance
        // through StandIn.server().
        StandIn.server();
    }

    /** GHApp's log action keeps the context it was made with; each test has a new application. */
    @Before
    public void fresh() throws Exception {
        StandIn.install();
        // Resets the params held by the GHAppInfo instance on every run, so a value stored by an
        // earlier test cannot leak into the next; the "demo" gamecode checked in
        // actionLogUploadsRecordedEvents comes from here.
        GHAppInfo.getInstance().setPluginParams(c, GHConfig.settings().toJavaObject(GHPluginParams.class));
        Field f = GHApp.class.getDeclaredField("logAction");
        f.setAccessible(true);
        // The field is static, so null is passed as the target object; GHApp then has to build its
        // log action afresh with the current context.
        f.set(null, null);
    }

    /** The "data" field of each upload the stand-in gets on that path; it refuses the first ones, then answers as before. */
    @SuppressWarnings("unchecked")
    static List<String> received(String path, int refuse) throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        // Reads the route already registered for the path out of StubServer's private routes map
        // before it is replaced, so the wrapper can forward to it.
        StubServer.Route route = ((Map<String, StubServer.Route>) f.get(StandIn.server())).get(path);
        // The server's handler adds to this list while the test's await loop reads it, so a
        // copy-on-write list is used.
        List<String> got = new CopyOnWriteArrayList<>();
        StandIn.server().on(path, form -> {
            got.add(form.get("data"));
            // The count includes the current upload; with refuse = 1 the first upload (size 1 ≤ 1)
            // gets code 1001 "busy" and the second (size 2) goes to the old route, while refuse =
            // 0 never refuses.
            return got.size() <= refuse ? StubServer.reply(1001, "busy") : route.call(form);
        });
        return got;
    }

    /** GHApp.init with a Handler: message 10001 carries the real machine id (GHInfo route, then newDeviceId); a GHCrash- file is uploaded. */
    @Test
    public void initSendsMachineCodeAndCrashLog() throws Exception {
        // Writes a GHCrash- file into external storage before init, so init has a crash log to
        // find and send to log/error.
        Files.write(new File(c.getExternalFilesDir(null), "GHCrash-1.txt").toPath(), "boom".getBytes());
        List<String> crashes = received("log/error", 0);
        List<Object> ids = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // Only message 10001 carries the machine id; any other message the handler
                // receives is ignored.
                if (m.what == 10001) {
                    ids.add(m.obj);
                }
            }
        };
        GHApp.init(c, h);
        // The id message and the crash upload arrive independently, so the test waits until both
        // have been seen.
        StandIn.await(() -> !ids.isEmpty() && !crashes.isEmpty());
        String id = (String) ids.get(0);
        // The id must be 32 lowercase hex characters, and the same value GHAppInfo reports
        // afterwards.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, GHAppInfo.getInstance().getMachineID(c));
        assertTrue(crashes.get(0), crashes.get(0).contains("boom"));
        // With the config flag setNewDeviceId set, a second init must still report the id the
        // first one produced.
        GHLib.getInstance().getConfigSP(c).setNewDeviceId(true);
        ids.clear();
        GHApp.init(c, h);
        StandIn.await(() -> !ids.isEmpty());
        assertEquals(id, ids.get(0));
    }

    /** GHApp.init on a device whose external storage is unavailable (no files directory): init completes. */
    @Test
    public void initWithoutExternalStorage() {
        Context noStorage = new android.content.ContextWrapper(c) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }

            @Override
            public Context getApplicationContext() {
                // Returning itself keeps code that switches to the application context on this
                // wrapper, so it still sees the null files directory instead of the real one.
                return this;
            }
        };
        // There is no assertion here; the test passes as long as init throws nothing.
        GHApp.init(noStorage, null);
    }

    /** actionLog uploads the events GHLog recorded, with their fields; ones the server refused go again next time. */
    @Test
    public void actionLogUploadsRecordedEvents() throws Exception {
        GHLog.addLogEvent(c, "open");
        GHLog.addLogEvent(c, "pay", Collections.<String, Object>singletonMap("item", "D60"));
        // The route is wrapped only after both events are recorded, and the first upload is
        // refused once.
        List<String> got = received("log/event", 1);
        File log = new File(c.getFilesDir(), GHIOUtil.EVENT_LOG);
        GHApp.actionLog(c);
        // Waits until the refused upload has been seen and the event log file still holds data,
        // which shows the refusal left the events on disk.
        StandIn.await(() -> !got.isEmpty() && log.length() > 0);
        GHApp.actionLog(c);
        StandIn.await(() -> got.size() == 2);
        // The second call sends exactly the same batch as the refused one.
        assertEquals(got.get(0), got.get(1));
        JSONArray a = JSON.parseArray(got.get(1));
        assertEquals(2, a.size());
        // All four values are joined into one string, so a failing run shows them together; "demo"
        // is the gamecode from the plugin params.
        assertEquals("open pay D60 demo", a.getJSONObject(0).getString("actionType") + " " + a.getJSONObject(1).getString("actionType")
                + " " + a.getJSONObject(1).getString("item") + " " + a.getJSONObject(1).getString("gamecode"));
    }

    /** logoutSdk clears the role and server cache and the login-free flag; the user stays. */
    @Test
    public void logoutSdkClearsRoleServerAndFreeLogin() {
        GHLib lib = GHLib.getInstance();
        GHInfoUser u = new GHInfoUser();
        u.setUserid("u1");
        lib.saveUserInfo(c, u);
        GHRoleIdInfo r = new GHRoleIdInfo();
        r.setUserId("u1");
        lib.saveRoleInfo(c, r);
        GHAppInfo.getInstance().saveUserServer(c, new GHUserServer("u1", new GHServerInfo()));
        // These preconditions show that the saves above gave the cache a server and turned the
        // login-free flag on, so the checks after logout do test something.
        assertNotNull(lib.getServer(c));
        assertTrue(lib.getConfigSP(c).isLoginFree());
        GHApp.logoutSdk(c);
        assertNull(lib.getRoleInfo(c, "u1"));
        assertNull(lib.getServer(c));
        assertFalse(lib.getConfigSP(c).isLoginFree());
        // The saved user id survives logoutSdk, unlike the role and the server.
        assertEquals("u1", lib.getUserInfo(c).getUserid());
    }
}
