package com.gh.platform.test;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gh.StandIn;
import com.gh.platform.activity.*;
import com.gh.platform.test.listener.*;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.utils.ResLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ZzLoginScratchTest {
    User[] got = new User[1];
    Server[] srv = new Server[1];

    @BeforeClass
    public static void server() { StandIn.server(); }

    Activity next(Activity from) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        try {
            return (Activity) Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) { throw new RuntimeException(e); }
    }

    View v(Activity a, String id) { return a.getWindow().getDecorView().findViewById(ResLoader.getId(a, id)); }

    @Test
    public void all() {
        StandIn.install();
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        LoginListener l = (u, s) -> { got[0] = u; srv[0] = s; };
        GHSDKTest.getIntance().gamedreamerLogin(t, l);
        Activity sdk = next(t);
        Activity login = next(sdk);
        assertEquals(GhLoginActivity.class, login.getClass());
        v(login, "gh_login_tourist").performClick();
        StandIn.await(() -> got[0] != null);
        System.out.println("GUEST user=" + got[0].getUserId() + " server=" + (srv[0] == null ? null : srv[0].getServercode()) + " type=" + got[0].getLoginType());
        String guest = got[0].getUserId();

        // server list
        HashMap<String, String> m = new HashMap<>(); m.put("userId", guest);
        Server[] chosen = new Server[1];
        GHSDKTest.getIntance().gamedreamerServer(t, m, s -> chosen[0] = s);
        Activity sa = next(t);
        StandIn.await(() -> ((ListView) v(sa, "gh_server_list")).getAdapter() != null);
        ListView lv = (ListView) v(sa, "gh_server_list");
        System.out.println("SERVERS " + lv.getAdapter().getCount() + " first=" + lv.getAdapter().getItem(0));
        lv.performItemClick(null, 1, 1);
        assertEquals("102", chosen[0].getServercode());
        // check server
        for (String code : new String[]{"102", "103", "999"}) {
            HashMap<String, String> c = new HashMap<>(); c.put("userId", guest); c.put("serverCode", code);
            Server[] ck = new Server[1];
            GHSDKTest.getIntance().gamedreamerCheckServer(t, c, (CheckServerListener) s -> ck[0] = s);
            Activity ca = next(t);
            StandIn.await(() -> ck[0] != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            System.out.println("CHECK " + code + " -> " + (ck[0] != null ? ck[0].getServername() : ShadowAlertDialog.getLatestAlertDialog() == null ? "dialog " + ShadowDialog.getLatestDialog() : "tip: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        }
        HashMap<String, String> c = new HashMap<>(); c.put("userId", guest); c.put("serverCode", "103");
        String[] fail = new String[1];
        GHSDKTest.getIntance().gamedreamerCheckServer(t, c, new CheckServerControlByGameListener() {
            public void onCheckServerSuccess(Server s) { fail[0] = "ok " + s.getServercode(); }
            public void onCheckServerFail(String msg) { fail[0] = msg; }
        });
        next(t);
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> fail[0] != null);
        System.out.println("CONTROL 103 -> " + fail[0]);

        // register then account login with wrong and right password
        got[0] = null;
        GHSDKTest.getIntance().gamedreamerLogin(t, l);
        Activity sdk2 = next(t);
        System.out.println("SECOND ROUTE: " + sdk2.getClass() + " dialog=" + ShadowDialog.getLatestDialog());
        Activity reg = Robolectric.buildActivity(GhRegisterAccountActivity.class).setup().get();
        ((EditText) v(reg, "gh_register_name")).setText("alice");
        ((EditText) v(reg, "gh_register_password")).setText("pw1");
        v(reg, "gh_register").performClick();
        StandIn.await(() -> got[0] != null);
        String alice = got[0].getUserId();
        System.out.println("REGISTER alice=" + alice);
        Activity reg2 = Robolectric.buildActivity(GhRegisterAccountActivity.class).setup().get();
        ((EditText) v(reg2, "gh_register_name")).setText("alice");
        ((EditText) v(reg2, "gh_register_password")).setText("pw1");
        v(reg2, "gh_register").performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        System.out.println("REGISTER TAKEN: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        got[0] = null;
        Activity ml = Robolectric.buildActivity(GhMemberLoginActivity.class).setup().get();
        ((EditText) v(ml, "gh_member_name")).setText("alice");
        ((EditText) v(ml, "gh_member_password")).setText("bad");
        v(ml, "gh_member_login").performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        System.out.println("WRONG PW: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) v(ml, "gh_member_password")).setText("pw1");
        v(ml, "gh_member_login").performClick();
        StandIn.await(() -> got[0] != null);
        System.out.println("ACCOUNT LOGIN " + got[0].getUserId() + " expected " + alice + " type " + got[0].getLoginType());

        // facebook via the login screen
        got[0] = null;
        GHSDKTest.getIntance().gamedreamerLogin(t, l);
        Activity sdk3 = next(t);
        System.out.println("THIRD ROUTE: " + sdk3.getClass() + " dialog=" + ShadowDialog.getLatestDialog());
        Activity lg = Robolectric.buildActivity(GhLoginActivity.class).setup().get();
        v(lg, "gh_login_fb").performClick();
        Intent fi = Shadows.shadowOf(lg).getNextStartedActivityForResult().intent;
        Activity fb = Robolectric.buildActivity(com.gh.sdk.login.GHFacebookLoginActivity.class, fi).setup().get();
        StandIn.await(() -> true);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("FBDIALOG " + Shadows.shadowOf(d).getTitle() + " view=" + Shadows.shadowOf(d).getView());
        ((EditText) Shadows.shadowOf(d).getView()).setText("fb777");
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(fb.isFinishing());
        Shadows.shadowOf(lg).receiveResult(fi, Activity.RESULT_OK, Shadows.shadowOf(fb).getResultIntent());
        StandIn.await(() -> got[0] != null);
        System.out.println("FB user " + got[0].getUserId() + " site " + got[0].getSitecode() + " fb " + got[0].getFbUserID());
    }
}
