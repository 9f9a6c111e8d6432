/*
 * Robolectric tests that check GHAction's two result paths through real SDK screens, against the
 * server that StandIn.server() sets up once for the class. The first test fills the guest-recovery
 * form, submits it and waits for the server's refusal toast. The second opens the server-check
 * screen from the game and reaches its private mAction by reflection. It then posts through
 * mAction to a closed local port and follows the failure dialog until the game's listener gets the
 * same message.
 */
package com.gh.platform.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gh.StandIn;
import com.gh.core.GHPostBean;
import com.gh.platform.activity.GhCheckUserServerActivity;
import com.gh.platform.activity.GhRetrieveGuestAccountActivity;
import com.gh.platform.test.GHSDKTest;
import com.gh.platform.test.TestActivity;
import com.gh.platform.test.listener.CheckServerControlByGameListener;
import com.gh.sdk.dto.Server;
import com.gh.utils.ResLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GHActionTest {

    /**
     * Runs once before the tests of this class, so both tests post to the same server.
     */
    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /** Round trip: the action the base made for the screen posts its form, and the stand-in's answer reaches requestSuccess. */
    @Test
    public void replyReachesRequestSuccess() {
        StandIn.launch();
        // The recovery screen is built directly with Robolectric, not reached from the game's
        // buttons, after StandIn.launch() has run.
        Activity r = Robolectric.buildActivity(GhRetrieveGuestAccountActivity.class).setup().get();
        ((EditText) StandIn.view(r.getWindow().getDecorView(), "gh_guest_account_UID")).setText("nobody");
        ((EditText) StandIn.view(r.getWindow().getDecorView(), "gh_recovery_code")).setText("1");
        // The refusal text can only appear once the posted form has been answered, so the toast
        // proves the reply was handled.
        StandIn.click(r, "gh_next");
        StandIn.await(() -> "The UID or recovery code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Transport failure (closed port) reaches requestFail: the server check's failure tip tells the game (code 8). */
    @Test
    public void transportFailureReachesRequestFail() throws Exception {
        TestActivity game = StandIn.launch();
        // A one-element array lets the anonymous listener hand back its message, because a
        // captured local must stay effectively final.
        String[] fail = new String[1];
        HashMap<String, String> p = new HashMap<>();
        p.put("userId", "u1");
        p.put("serverCode", "s1");
        GHSDKTest.getIntance().gamedreamerCheckServer(game, p, new CheckServerControlByGameListener() {
            @Override
            public void onCheckServerSuccess(Server server) {
            }

            @Override
            public void onCheckServerFail(String failMsg) {
                fail[0] = failMsg;
            }
        });
        // gamedreamerCheckServer starts GhCheckUserServerActivity from the game, and StandIn.next
        // returns that started screen.
        GhCheckUserServerActivity s = StandIn.next(game, GhCheckUserServerActivity.class);
        // mAction is private, so it is read reflectively; renaming that field breaks this test at
        // run time.
        Field f = GhCheckUserServerActivity.class.getDeclaredField("mAction");
        f.setAccessible(true);
        ((GHAction) f.get(s)).jsonRequest(new GHPostBean("http://127.0.0.1:1/", 404, new HashMap<String, String>()));
        // The expected text is the localized gh_network_fail string plus " code:305"; both the
        // dialog and the listener must carry exactly this.
        String msg = ResLoader.getString(s, "gh_network_fail") + " code:305";
        // The null check is needed because no AlertDialog may exist yet while the request is still
        // failing.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && msg.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The listener is checked only after the positive button is pressed, so the message must
        // reach the game through that button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> fail[0] != null);
        // The listener receives the same text the dialog showed, unchanged.
        assertEquals(msg, fail[0]);
    }
}
