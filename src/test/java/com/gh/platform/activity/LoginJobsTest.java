/*
 * Robolectric tests that drive the login flows of the TestActivity demo through the SDK screens
 * and dialogs. Each test checks the User the game receives and the account records kept in
 * StandIn.server().users. sdk() clicks the demo's gh_login button and takes the GhSdkLoginActivity
 * it starts, and loginScreen() and switchScreen() go one screen further from there. result() waits
 * for the game's private loginUser field, returns it and clears it, so every later call waits for
 * a fresh login. Accounts made with account() are put on the server before the game is launched.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gh.StandIn;
import com.gh.platform.app.GHApp;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.FacebookErrorDialog;
import com.gh.platform.dialog.GHBindingedAccountTips;
import com.gh.platform.dialog.GHLoginCloseStayDialog;
import com.gh.platform.dialog.GHLoginTips;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.test.TestActivity;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.User;
import com.gh.sdk.login.GHFacebookLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * StandIn.server() is reached once before the first test, ahead of any launch.
     */
    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /**
     * getDeclaredField looks only at fields declared by TestActivity itself, so the name must
     * match such a field exactly; a reflection failure is rethrown as AssertionError so the test
     * fails.
     */
    static Object field(TestActivity game, String name, boolean clear) {
        try {
            java.lang.reflect.Field f = TestActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(game);
            // Clearing happens after the value has been read, so the caller still gets what was
            // stored.
            if (clear) {
                f.set(game, null);
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Because the field is taken and cleared, a second result() call waits for a new login instead
     * of returning the previous user; google() relies on this when it checks that a cancel leaves
     * loginUser null.
     */
    static User result(TestActivity game) {
        StandIn.await(() -> field(game, "loginUser", false) != null);
        return (User) field(game, "loginUser", true);
    }

    static Activity sdk(TestActivity game) {
        StandIn.click(game, "gh_login");
        return StandIn.next(game, GhSdkLoginActivity.class);
    }

    static Activity loginScreen(TestActivity game) {
        return StandIn.next(sdk(game), GhLoginActivity.class);
    }

    /**
     * The userid is the low 24 bits of the name's hashCode, written in decimal; for example, a
     * hashCode of -1 gives "16777215". Two names with the same low bits give the same key, and the
     * later put replaces the earlier record.
     */
    static JSONObject account(String name, String password) {
        JSONObject u = new JSONObject().fluentPut("userid", String.valueOf(name.hashCode() & 0xffffff))
                .fluentPut("showname", name).fluentPut("password", password);
        StandIn.server().users.put(u.getString("userid"), u);
        return u;
    }

    static String tip() {
        // This waits until the latest alert dialog exists and is showing, then returns its message
        // text.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) StandIn.view(a.getWindow().getDecorView(), id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    static <D extends Dialog> D shown(Class<D> c) {
        Dialog[] found = new Dialog[1];
        // The one-element array carries the match out of the lambda, because a lambda can capture
        // only effectively final locals. reduce((a, b) -> b) keeps the last matching showing
        // dialog in the shown list.
        StandIn.await(() -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(d -> c.isInstance(d) && d.isShowing())
                .reduce((a, b) -> b).orElse(null)) != null);
        return (D) found[0];
    }

    static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * This needs a user saved by an earlier login, because it waits for GHLoginTips after sdk();
     * that tip's switch button then starts GhLoginSwitchActivity.
     */
    static Activity switchScreen(TestActivity game) {
        Activity sdk = sdk(game);
        StandIn.click(root(shown(GHLoginTips.class)), "gh_login_tips_switch");
        return StandIn.next(sdk, GhLoginSwitchActivity.class);
    }

    /** Guest login from the demo's login button: the game gets the guest the server created. */
    @Test
    public void guest() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String id = result(game).getUserId();
        // The server marks the account it created as a tourist, and the same id is kept in
        // GHAppInfo.
        assertTrue(StandIn.server().users.get(id).getBooleanValue("tourist"));
        assertEquals(id, GHAppInfo.getInstance().getUserInfo(game).getUserid());
    }

    /** Account login (GhMemberLoginActivity): empty field and wrong password refused, then code 1; GHLoginCheck shows the close-stay notice. */
    @Test
    public void account() {
        // closeStay set to 1 on the server record is the case under test, and the close-stay
        // dialog is expected after login.
        JSONObject ann = account("ann_login", "pw1").fluentPut("closeStay", 1);
        TestActivity game = StandIn.launch();
        Activity login = loginScreen(game);
        StandIn.click(login, "gh_login_account");
        Activity member = StandIn.next(login, GhMemberLoginActivity.class);
        StandIn.click(member, "gh_member_login");
        // Clicking login with both fields empty gives this message.
        assertEquals("Please enter the account and the password.", tip());
        type(member, "gh_member_name", "ann_login");
        type(member, "gh_member_password", "bad");
        StandIn.click(member, "gh_member_login");
        // tip() may still return the earlier dialog, so the wait goes on until the latest message
        // contains "wrong".
        StandIn.await(() -> tip().contains("wrong"));
        type(member, "gh_member_password", "pw1");
        StandIn.click(member, "gh_member_login");
        assertEquals(ann.getString("userid"), result(game).getUserId());
        assertEquals(StandIn.<TextView>view(root(shown(GHLoginCloseStayDialog.class)), "gh_close_stay_msg").getText().toString(),
                "This account will be deleted in 7 days. Release the deletion in the member centre to keep it.");
        assertTrue(GHLib.getInstance().getConfigSP(game).showRelease());
    }

    /** Register from the switch screen's "more" page: a taken name shows the server's message; a new one is logged in as an account (currentType 6). */
    @Test
    public void register() {
        account("taken_login", "x");
        TestActivity game = StandIn.launch();
        // A guest login first leaves a saved user, so switchScreen() finds GHLoginTips; result()
        // also clears loginUser before the registration.
        StandIn.guestLogin(game);
        result(game);
        Activity sw = switchScreen(game);
        StandIn.click(sw, "gh_login_more");
        // The "more" button turns the view pager to the VIEW_MORE page, where the register button
        // is.
        assertEquals(GhLoginSwitchActivity.VIEW_MORE, StandIn.<androidx.viewpager.widget.ViewPager>view(
                sw.getWindow().getDecorView(), "gh_viewpager").getCurrentItem());
        StandIn.click(sw, "gh_register");
        Activity reg = StandIn.next(sw, GhRegisterAccountActivity.class);
        type(reg, "gh_register_name", "taken_login");
        type(reg, "gh_register_password", "pw2");
        StandIn.click(reg, "gh_register");
        assertEquals("The account name taken_login is already taken.", tip());
        type(reg, "gh_register_name", "new_login");
        StandIn.click(reg, "gh_register");
        User user = result(game);
        // The registered user comes back as currentType 6 with no bindings.
        assertEquals(6, user.getCurrentType());
        assertEquals("[]", user.getBindType());
        JSONObject u = StandIn.server().users.get(user.getUserId());
        assertEquals("new_login", u.getString("showname"));
        assertEquals("pw2", u.getString("password"));
    }

    /** Facebook login: the stand-in asks for the id, GHFacebookLoginActivity returns it, 102 "fb" ends in code 1. */
    @Test
    public void facebook() {
        TestActivity game = StandIn.launch();
        Activity login = loginScreen(game);
        StandIn.click(login, "gh_login_fb");
        GHFacebookLoginActivity fb = StandIn.next(login, GHFacebookLoginActivity.class);
        answer("fb-4711");
        assertTrue(fb.isFinishing());
        // Robolectric does not deliver activity results by itself, so the finished activity's
        // result code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(fb.getIntent(), shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        User user = result(game);
        assertEquals("fb-4711", user.getFbUserID());
        assertEquals("fb", user.getSitecode());
        assertEquals("fb", GHAppInfo.getInstance().getUserInfo(game).getSitecode());
        assertTrue(StandIn.server().users.get(user.getUserId()).getJSONArray("bindings").toString().contains("fb-4711"));
    }

    /** Facebook error shows FacebookErrorDialog; the Line, Twitter and Play Games screens are absent and start nothing. */
    @Test
    public void facebookErrorAndAbsentPlugins() {
        TestActivity game = StandIn.launch();
        Activity login = loginScreen(game);
        // Each of these buttons is clicked, and the check below expects that none of them started
        // an activity.
        for (String id : new String[]{"gh_login_line", "gh_login_twitter", "gh_login_playpc"}) {
            StandIn.click(login, id);
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        StandIn.click(login, "gh_login_fb");
        GHFacebookLoginActivity fb = StandIn.next(login, GHFacebookLoginActivity.class);
        // An empty id brings up FacebookErrorDialog, and neither screen finishes.
        answer("");
        shown(FacebookErrorDialog.class);
        assertTrue(!fb.isFinishing() && !login.isFinishing());
    }

    /** Google login by the sign-in screen's result: two accounts are two users, the same account the same user; a cancel logs nobody in. */
    @Test
    public void google() {
        TestActivity game = StandIn.launch();
        // The login types are stored before the login screen is opened.
        GHLib.getInstance().getConfigSP(game).setLoginType("fb,tourist,account,google,");
        Activity login = loginScreen(game);
        StandIn.click(login, "gh_login_google");
        googleSignIn(login, "g-42", "g42@example.com");
        User first = result(game);
        assertEquals("gp", first.getSitecode());
        JSONObject u = StandIn.server().users.get(first.getUserId());
        assertEquals("g42@example.com", u.getString("showname"));
        assertTrue(u.getJSONArray("bindings").toString().contains("g-42"));
        java.util.List<String> users = new java.util.ArrayList<>();
        // "g-43" should become a new user and "g-42" should map back to the first user. null
        // cancels the sign-in, so users gets only two entries, and result() is not called for the
        // cancel.
        for (String account : new String[]{"g-43", "g-42", null}) {
            Activity sw = switchScreen(game);
            StandIn.click(sw, "gh_login_google");
            googleSignIn(sw, account, account + "@example.com");
            if (account != null) {
                users.add(result(game).getUserId());
            }
        }
        StandIn.await(() -> true);
        assertNull(field(game, "loginUser", false));
        assertTrue(!users.get(0).equals(first.getUserId()));
        assertEquals(first.getUserId(), users.get(1));
    }

    /** Answers the Google sign-in screen the given one started (a null id cancels) and hands it the result, as Android does. */
    static void googleSignIn(Activity from, String id, String email) {
        // The "Google sign-in screen" is a StandIn-driven SignInHubActivity that shows an
        // AlertDialog for the answer.
        Activity hub = StandIn.next(from, com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (id == null) {
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            // The dialog's view is a LinearLayout with the id field first and the email field
            // second.
            LinearLayout box = (LinearLayout) shadowOf(ask).getView();
            ((EditText) box.getChildAt(0)).setText(id);
            ((EditText) box.getChildAt(1)).setText(email);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // This waits for the sign-in screen to finish before copying its result, as it would come
        // back on Android.
        StandIn.await(hub::isFinishing);
        shadowOf(from).receiveResult(hub.getIntent(), shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    static void answer(String id) {
        // This waits only until some alert dialog exists; its view is taken to be the single
        // EditText for the id.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(id);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> true);
    }

    /** Next launch: GHLoginTips shows the saved name and "login" (104) gives the game the saved user again. */
    @Test
    public void freeLogin() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String id = result(game).getUserId();
        // After a saved login, the second trip to the SDK screen shows GHLoginTips with the saved
        // name.
        sdk(game);
        GHLoginTips tips = shown(GHLoginTips.class);
        assertEquals(StandIn.server().users.get(id).getString("showname"),
                StandIn.<TextView>view(root(tips), "gh_login_tips_name").getText().toString());
        StandIn.click(root(tips), "gh_login_tips_login");
        assertEquals(id, result(game).getUserId());
    }

    /** Free login with an expired session (2011): the saved user is deleted and GhLoginActivity opens, also on the next launch. */
    @Test
    public void tokenInvalid() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // Changing the server's sessionid makes the saved session invalid, so the free login is
        // refused.
        StandIn.server().users.get(result(game).getUserId()).put("sessionid", "expired");
        Activity sdk = sdk(game);
        StandIn.click(root(shown(GHLoginTips.class)), "gh_login_tips_login");
        StandIn.next(sdk, GhLoginActivity.class);
        assertNull(GHAppInfo.getInstance().getUserInfo(game));
        // After the refusal, both the saved user info and the account records are empty, and the
        // SDK screen finishes.
        assertTrue(sdk.isFinishing() && GHAppInfo.getInstance().getUserRecord(game).isEmpty());
        // A later launch also goes straight to GhLoginActivity.
        StandIn.next(sdk(game), GhLoginActivity.class);
    }

    /** Without free login (GHApp.logoutSdk) a saved name routes GhSdkLoginActivity to GhLoginSwitchActivity. */
    @Test
    public void routingAfterLogout() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // logoutSdk keeps the saved name but turns off free login, so the SDK screen routes to the
        // switch screen and finishes.
        GHApp.logoutSdk(game);
        Activity sdk = sdk(game);
        StandIn.next(sdk, GhLoginSwitchActivity.class);
        assertTrue(sdk.isFinishing());
    }

    /** Switch account: GHUserAccountPop lists the saved accounts, deleting one drops its record, play logs in the chosen one (104). */
    @Test
    public void switchAccount() {
        JSONObject bob = account("bob_login", "pw3");
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String guest = result(game).getUserId();
        Activity sw = switchScreen(game);
        StandIn.click(sw, "gh_login_account");
        Activity member = StandIn.next(sw, GhMemberLoginActivity.class);
        type(member, "gh_member_name", "bob_login");
        type(member, "gh_member_password", "pw3");
        StandIn.click(member, "gh_member_login");
        assertEquals(bob.getString("userid"), result(game).getUserId());
        sw = switchScreen(game);
        StandIn.click(sw, "gh_switch_text_btn");
        LinearLayout list = StandIn.view(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), "gh_user_account_list");
        // The pop-up lists two saved accounts: the guest and bob.
        assertEquals(2, list.getChildCount());
        // The rows are walked from last to first so that deleting one cannot shift the index of a
        // row not yet visited.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View item = list.getChildAt(i);
            boolean isBob = "bob_login".equals(StandIn.<TextView>view(item, "gh_user_account_name").getText().toString());
            StandIn.click(item, isBob ? "gh_user_account_delete" : "gh_user_account_name");
        }
        // Only the guest's record is left after bob's deletion.
        for (GHUserRecordInfo r : GHAppInfo.getInstance().getUserRecord(game)) {
            assertEquals(guest, r.getUserId());
        }
        StandIn.click(sw, "gh_play");
        assertEquals(guest, result(game).getUserId());
    }

    /** A guest with an email bound gets GHBindingedAccountTips: the email opens GhMemberLoginActivity with it, "trial" ends in code 1. */
    @Test
    public void bindingedTips() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String id = result(game).getUserId();
        // An email binding (type 3) is added to the guest's server record, which makes the tourist
        // button show GHBindingedAccountTips.
        StandIn.server().users.get(id).getJSONArray("bindings").add(new JSONObject().fluentPut("type", 3).fluentPut("username", "g@example.com"));
        Activity sw = switchScreen(game);
        StandIn.click(sw, "gh_login_tourist");
        StandIn.<LinearLayout>view(root(shown(GHBindingedAccountTips.class)), "gh_bindinged_list").getChildAt(0).performClick();
        // The bound email is passed to GhMemberLoginActivity as the "name" extra.
        assertEquals("g@example.com", StandIn.next(sw, GhMemberLoginActivity.class).getIntent().getStringExtra("name"));
        StandIn.click(sw, "gh_login_tourist");
        // The trial button logs the same guest in again.
        StandIn.click(root(shown(GHBindingedAccountTips.class)), "gh_bindinged_trial");
        assertEquals(id, result(game).getUserId());
    }
}
