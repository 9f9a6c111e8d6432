/*
 * Robolectric tests for the server list and server check flows. The helpers read the game's
 * "loginServer" field through LoginJobsTest.field, pick a server by name from GhServerActivity's
 * list, and accept the alert whose message holds given text. Each test logs in as a guest, then
 * checks that the chosen or checked Server lands in loginServer and GHAppInfo. It also checks that
 * maintenance, an unknown code and a wrong user id surface as dialog messages or listener
 * failures.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.gh.StandIn;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.test.GHSDKTest;
import com.gh.platform.test.TestActivity;
import com.gh.platform.test.listener.CheckServerControlByGameListener;
import com.gh.sdk.dto.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /**
     * Compares references, so the wait ends only when a different Server object is stored, even if
     * it has the same code.
     */
    static Server changed(TestActivity game, Object before) {
        StandIn.await(() -> server(game) != before);
        return (Server) server(game);
    }

    static Object server(TestActivity game) {
        return LoginJobsTest.field(game, "loginServer", false);
    }

    /**
     * Records the current server only after the list has loaded. It then clicks the first row
     * whose text starts with the name, so "Asia 2" would also match a later "Asia 20". If nothing
     * matches, the change never comes and changed keeps waiting.
     */
    static Server pick(TestActivity game, String name) {
        StandIn.click(game, "gh_service");
        Activity list = StandIn.next(game, GhServerActivity.class);
        ListView view = StandIn.view(list.getWindow().getDecorView(), "gh_server_list");
        StandIn.await(() -> view.getAdapter() != null);
        Object before = server(game);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i).toString().startsWith(name)) {
                shadowOf(view).performItemClick(i);
                break;
            }
        }
        return changed(game, before);
    }

    static void confirm(String part) {
        // Matches on part of the message, so the latest alert must hold that text before its
        // positive button is clicked.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(part));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
    }

    /**
     * Builds the check parameters from the logged-in user's id and the given server code.
     */
    static HashMap<String, String> params(TestActivity game, String serverCode) {
        HashMap<String, String> p = new HashMap<>();
        p.put("userId", GHAppInfo.getInstance().getUserInfo(game).getUserid());
        p.put("serverCode", serverCode);
        return p;
    }

    /** Server list (403, code 2): the chosen server reaches ServerListListener and is saved for the user. */
    @Test
    public void serverList() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // Picking "Asia 2" yields code 102, and GHAppInfo stores it for the user too.
        Server server = pick(game, "Asia 2");
        assertEquals("102", server.getServercode());
        assertEquals("Asia 2", server.getServername());
        assertEquals("102", GHAppInfo.getInstance().getServer(game).getServercode());
    }

    /** Server list and check server tapped before a login: nothing opens, the demo screen stays. */
    @Test
    public void serverButtonsBeforeLogin() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_service");
        StandIn.click(game, "gh_check_server");
        // Before a login both buttons start nothing and the demo screen keeps running.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
    }

    /** Check server (404, code 8): an open server goes back to CheckServerListener; a maintenance one shows its notice and closes. */
    @Test
    public void checkServer() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        Object login = server(game);
        StandIn.click(game, "gh_check_server");
        StandIn.next(game, GhCheckUserServerActivity.class);
        // The check with no code hands back server 101, Asia 1, as a new object in loginServer.
        Server open = changed(game, login);
        assertEquals("101", open.getServercode());
        assertEquals("Asia 1", open.getServername());
        // Europe 1 is picked and stored, so the next check meets its maintenance notice.
        Server maintained = pick(game, "Europe 1");
        StandIn.click(game, "gh_check_server");
        Activity check = StandIn.next(game, GhCheckUserServerActivity.class);
        confirm("Europe 1 is under maintenance until 18:00 UTC.");
        assertTrue(check.isFinishing());
        // After the maintenance notice, loginServer still holds the very object the pick stored.
        assertSame(maintained, server(game));
    }

    /** Unknown server code shows the server's refusal; a user id other than the stored user's shows the 602 tip. */
    @Test
    public void unknownCodeAndWrongUser() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // Code 999 is unknown to the server, and its refusal text is shown.
        GHSDKTest.getIntance().gamedreamerCheckServer(game, params(game, "999"), s -> { });
        StandIn.next(game, GhCheckUserServerActivity.class);
        confirm("There is no server 999.");
        HashMap<String, String> p = params(game, "101");
        // A user id that differs from the logged-in user gives the "user null 602" tip and closes
        // the check screen.
        p.put("userId", "someone-else");
        GHSDKTest.getIntance().gamedreamerCheckServer(game, p, s -> { });
        Activity check = StandIn.next(game, GhCheckUserServerActivity.class);
        confirm("user null 602");
        assertTrue(check.isFinishing());
    }

    /** CheckServerControlByGameListener: an open server -> onCheckServerSuccess, maintenance -> onCheckServerFail with the notice. */
    @Test
    public void controlByGame() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        Object[] got = new Object[1];
        // Both callbacks write to got[0]: a Server on success, the notice text on failure.
        CheckServerControlByGameListener listener = new CheckServerControlByGameListener() {
            @Override
            public void onCheckServerSuccess(Server server) {
                got[0] = server;
            }

            @Override
            public void onCheckServerFail(String failMsg) {
                got[0] = failMsg;
            }
        };
        // Code 102, open, reaches onCheckServerSuccess as Asia 2.
        GHSDKTest.getIntance().gamedreamerCheckServer(game, params(game, "102"), listener);
        StandIn.next(game, GhCheckUserServerActivity.class);
        StandIn.await(() -> got[0] != null);
        assertEquals("Asia 2", ((Server) got[0]).getServername());
        got[0] = null;
        // Code 103 is Europe 1, under maintenance. The notice is shown as a dialog and also passed
        // whole to onCheckServerFail.
        GHSDKTest.getIntance().gamedreamerCheckServer(game, params(game, "103"), listener);
        StandIn.next(game, GhCheckUserServerActivity.class);
        confirm("Europe 1 is under maintenance");
        assertEquals("Europe 1 is under maintenance until 18:00 UTC.", got[0]);
    }
}
