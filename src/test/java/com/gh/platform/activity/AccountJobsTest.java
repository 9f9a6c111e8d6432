/*
 * Robolectric tests that drive the SDK's account screens end to end from the demo game: forgot
 * password, guest recovery, member-center binding, password change, the account center and
 * cancellation. Each test seeds users into the server's users map with account(), launches the
 * game and clicks through screens by resource id with StandIn. It then checks tips, field texts
 * and the user JSON the server now holds. Verification codes are read from the static codes map of
 * com.gh.stub.server.AccountApi by reflection. Most steps that raise an alert must be followed by
 * tipOk(), which reads the message and presses OK before the next click.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gh.StandIn;
import com.gh.platform.test.TestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs once before the tests of this class; account() later reads the users map from the same
     * StandIn.server() call.
     */
    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /** Forgot password by phone from the login screen's "more" page: the new password logs in, the old one is refused. */
    @Test
    public void forgotPasswordByPhone() {
        // Seeds a user whose password is old111 and whose only binding has type 4 and username
        // 0911000001.
        JSONObject u = account("old111", 4, "0911000001");
        TestActivity game = StandIn.launch();
        // more() returns the login screen after clicking the entry, and StandIn.next gives the
        // forget-password screen that the click started.
        Activity f = StandIn.next(more(game, "gh_forget_password"), GhForgetPasswordActivity.class);
        // The forgot-password forms sit in a ViewPager; page() climbs to the phone field's page so
        // the later id lookups stay inside the phone form and not the email form.
        View p = page(f, "gh_phone_number");
        type(p, "gh_phone_number", "0911000001");
        // An area code is picked from the popup list before the code is requested.
        pickArea(p);
        StandIn.click(p, "gh_get_verification_code");
        // A code shows up in AccountApi.codes under the phone number only once the server has sent
        // it; the tip the screen then raises is dismissed.
        StandIn.await(() -> code("0911000001") != null);
        tipOk();
        type(p, "gh_enter_verification_code", code("0911000001"));
        StandIn.click(p, "gh_next");
        // The second step, with the new-password fields, becomes visible only after the code is
        // accepted.
        StandIn.await(() -> StandIn.view(p, "gh_froget_password_phone_two").getVisibility() == View.VISIBLE);
        type(p, "gh_enter_new_password", "new222");
        type(p, "gh_confirm_new_password", "new222");
        StandIn.click(p, "gh_confirm");
        // Confirming leads to the member login screen with the phone already filled in as the
        // account name.
        Activity m = StandIn.next(f, GhMemberLoginActivity.class);
        assertEquals("0911000001", text(m, "gh_member_name"));
        memberLogin(m, "old111");
        // The old password must now be refused with the server's wrong-account text.
        assertEquals("The account or the password is wrong.", tipOk());
        memberLogin(m, "new222");
        // The new password logs in as the seeded user, which shows the change hit that user and
        // not a new one.
        assertEquals(u.getString("userid"), loggedIn(game));
    }

    /** Forgot password by email: refusals of an empty field, a wrong code and mismatched passwords. */
    @Test
    public void forgotPasswordRefusals() {
        // Type 3 binding with an email address as its username, and password pw.
        JSONObject u = account("pw", 3, "forgot@x.com");
        TestActivity game = StandIn.launch();
        Activity f = StandIn.next(more(game, "gh_forget_password"), GhForgetPasswordActivity.class);
        View p = page(f, "gh_enter_email");
        // Asking for a code with the email field empty must raise the
        // gh_forger_email_validate_null tip.
        StandIn.click(p, "gh_get_verification_code");
        assertEquals(f.getString(res(f, "gh_forger_email_validate_null")), tipOk());
        type(p, "gh_enter_email", "forgot@x.com");
        StandIn.click(p, "gh_get_verification_code");
        StandIn.await(() -> code("forgot@x.com") != null);
        tipOk();
        // Prefixing "x" makes the code wrong while keeping the field non-empty.
        type(p, "gh_enter_verification_code", "x" + code("forgot@x.com"));
        StandIn.click(p, "gh_email_next");
        assertEquals("The verification code is wrong.", tipOk());
        // After a wrong code the form stays on its first step.
        assertEquals(View.VISIBLE, StandIn.view(p, "gh_froget_password_email_one").getVisibility());
        type(p, "gh_enter_verification_code", code("forgot@x.com"));
        StandIn.click(p, "gh_email_next");
        // The correct code is accepted; its tip is dismissed before the password fields are typed.
        tipOk();
        type(p, "gh_enter_new_password", "a1");
        type(p, "gh_confirm_new_password", "a2");
        StandIn.click(p, "gh_confirm");
        assertEquals(f.getString(res(f, "gh_forger_unequals")), tipOk());
        // The mismatched passwords leave the stored password untouched, as read straight from the
        // user's JSON.
        assertEquals("pw", u.getString("password"));
    }

    /** Guest recovery from the login screen's "more" page: UID and code, email bound, that account logs in as the guest. */
    @Test
    public void recoverGuest() {
        // Seeds a guest with no password and no bindings; showid 55501 and randomPwd 777 are the
        // UID and recovery code typed below.
        JSONObject g = account(null, 0, null).fluentPut("tourist", true).fluentPut("showid", "55501").fluentPut("randomPwd", "777");
        TestActivity game = StandIn.launch();
        Activity r = StandIn.next(more(game, "gh_retrieve_guest"), GhRetrieveGuestAccountActivity.class);
        type(r, "gh_guest_account_UID", "55501");
        type(r, "gh_recovery_code", "777");
        StandIn.click(r, "gh_next");
        Activity panel = StandIn.next(r, GhRetrieveGuestAccountPanelActivity.class);
        // The panel's gh_layout holds one child whose children are the rows; clicking row index 1
        // opens GhTrialBindingEmailActivity, as the next step requires.
        ViewGroup rows = (ViewGroup) ((ViewGroup) StandIn.view(panel.getWindow().getDecorView(), "gh_layout")).getChildAt(0);
        rows.getChildAt(1).performClick();
        Activity t = StandIn.next(panel, GhTrialBindingEmailActivity.class);
        type(t, "gh_enter_email", "guest@x.com");
        type(t, "gh_enter_new_password", "gpw");
        type(t, "gh_confirm_new_password", "gpw");
        StandIn.click(t, "gh_confirm");
        // Binding leads to member login with the new email filled in.
        Activity m = StandIn.next(t, GhMemberLoginActivity.class);
        assertEquals("guest@x.com", text(m, "gh_member_name"));
        memberLogin(m, "gpw");
        // Logging in with the email and gpw gives the guest's own userid, so the binding attached
        // to the guest.
        assertEquals(g.getString("userid"), loggedIn(game));
    }

    /** Guest recovery refusals: an empty UID, a wrong recovery code; an already-bound UID lists its account and leads to the account login. */
    @Test
    public void recoverGuestRefusals() {
        // This guest already has a type 3 email binding, which takes the bound branch below.
        account(null, 3, "bound@x.com").fluentPut("tourist", true).fluentPut("showid", "55502").fluentPut("randomPwd", "888");
        TestActivity game = StandIn.launch();
        Activity r = StandIn.next(more(game, "gh_retrieve_guest"), GhRetrieveGuestAccountActivity.class);
        // An empty UID is refused with a toast, not an alert, so it is read from ShadowToast
        // without tipOk.
        StandIn.click(r, "gh_next");
        assertEquals(r.getString(res(r, "gh_find_uid_null")), ShadowToast.getTextOfLatestToast());
        type(r, "gh_guest_account_UID", "55502");
        type(r, "gh_recovery_code", "000");
        StandIn.click(r, "gh_next");
        // The wrong-code toast comes only after the server answers, hence the wait.
        StandIn.await(() -> "The UID or recovery code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        type(r, "gh_recovery_code", "888");
        StandIn.click(r, "gh_next");
        // The bound tip is the gh_find_uid_binding_exist_account text, a space and the bound
        // username; pressing OK then opens member login.
        assertEquals(r.getString(res(r, "gh_find_uid_binding_exist_account")) + " bound@x.com", tipOk());
        StandIn.next(r, GhMemberLoginActivity.class);
    }

    /** Member center binds a phone (SMS code), Facebook and Google to the logged-in guest; the rows show them, the phone masked. */
    @Test
    public void bindFromMemberCenter() {
        TestActivity game = StandIn.launch();
        // The login types are set in the config before the guest logs in, and the Facebook and
        // Google rows are used below.
        com.gh.sdk.GHLib.getInstance().getConfigSP(game).setLoginType("fb,tourist,account,google,");
        StandIn.guestLogin(game);
        Activity mc = memberCenter(game);
        StandIn.click(mc, "gh_member_center_Safety_phone_btn");
        Activity b = StandIn.next(mc, GhLoginBindingPhoneActivity.class);
        pickArea(b.getWindow().getDecorView());
        type(b, "gh_phone_number", "0922000002");
        StandIn.click(b, "gh_get_verification_code");
        StandIn.await(() -> code("0922000002") != null);
        tipOk();
        type(b, "gh_enter_verification_code", code("0922000002"));
        type(b, "gh_enter_new_password", "ppw");
        type(b, "gh_confirm_new_password", "ppw");
        StandIn.click(b, "gh_confirm");
        // The binding screen finishes itself on success; Robolectric does not route its result
        // back, so the test delivers the result code to the member center by hand.
        StandIn.await(b::isFinishing);
        Shadows.shadowOf(mc).receiveResult(b.getIntent(), Shadows.shadowOf(b).getResultCode(), null);
        StandIn.click(mc, "gh_member_center_Safety_phone_btn");
        // Pressing the phone row again shows the bound number masked; 0922000002 must end in seven
        // asterisks then 002.
        assertTrue(dialogText("gh_xtips_msg").endsWith("*******002"));

        StandIn.click(mc, "gh_member_center_Safety_facebook_btn");
        // The yes button of the confirm dialog is what starts the Facebook login for a result.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_dialog_yes");
        Intent fbIntent = Shadows.shadowOf(mc).getNextStartedActivityForResult().intent;
        // The Facebook login screen is built from the intent the member center started, and it
        // raises an AlertDialog whose view is an EditText.
        Activity fb = org.robolectric.Robolectric.buildActivity(com.gh.sdk.login.GHFacebookLoginActivity.class, fbIntent).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(ask).getView()).setText("fb777");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before its result intent is read.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(mc).receiveResult(fbIntent, Activity.RESULT_OK, Shadows.shadowOf(fb).getResultIntent());
        // Waiting for a different latest alert than the Facebook prompt reaches the bound tip.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("The account has been bound.", tipOk());
        assertEquals(mc.getString(res(mc, "gh_member_center_Safety_binghinged")), text(mc, "gh_member_center_Safety_facebook"));

        StandIn.click(mc, "gh_member_center_Safety_google_btn");
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_dialog_yes");
        LoginJobsTest.googleSignIn(mc, "g-mc", "gmc@example.com");
        // The dialog current right after googleSignIn is remembered so that the wait below skips
        // it and reaches the bound tip.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != signIn);
        assertEquals("The account has been bound.", tipOk());
        assertEquals(mc.getString(res(mc, "gh_member_center_Safety_binghinged")), text(mc, "gh_member_center_Safety_google"));
    }

    /** Change password from the member center of a phone account: a wrong old password is refused, then the new one is set. */
    @Test
    public void changePassword() {
        // A phone account with a password, so the member center shows the modify-password entry
        // asserted below.
        JSONObject u = account("cp1", 4, "0933000003");
        TestActivity game = StandIn.launch();
        accountLogin(game, "0933000003", "cp1");
        Activity mc = memberCenter(game);
        assertEquals(View.VISIBLE, StandIn.view(mc.getWindow().getDecorView(), "gh_member_center_modify_password").getVisibility());
        StandIn.click(mc, "gh_member_center_modify_password");
        Activity c = StandIn.next(mc, GhModifyPasswordActivity.class);
        type(c, "gh_old_password", "bad");
        type(c, "gh_enter_new_password", "cp2");
        type(c, "gh_confirm_new_password", "cp2");
        StandIn.click(c, "gh_confirm");
        // The old password is checked against the server's stored one, and a wrong one gets this
        // text.
        assertEquals("The current password is wrong.", tipOk());
        type(c, "gh_old_password", "cp1");
        StandIn.click(c, "gh_confirm");
        assertEquals("Your password has been changed.", tipOk());
        // A successful change finishes the screen.
        assertTrue(c.isFinishing());
        // The server's user JSON now holds the new password.
        assertEquals("cp2", u.getString("password"));
    }

    /** Account center a host opens: binds an email (result 201), the row shows it bound and masked; "start a new game" opens the register screen. */
    @Test
    public void accountCenter() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // memberCenter() is called for its enterServer step; the member center it opens is not
        // used.
        memberCenter(game);
        // The account center is built directly, as a host would open it, not through any SDK
        // button.
        Activity ac = org.robolectric.Robolectric.buildActivity(GhAccountManagerActivity.class).setup().get();
        StandIn.click(ac, "gh_member_center_Safety_email_btn");
        Activity b = StandIn.next(ac, GhLoginBindingEmailActivity.class);
        type(b, "gh_enter_email", "center@x.com");
        type(b, "gh_enter_new_password", "e1");
        type(b, "gh_confirm_new_password", "e1");
        StandIn.click(b, "gh_confirm");
        StandIn.await(b::isFinishing);
        // The binding screen's result code is delivered by hand, since Robolectric does not return
        // it on its own.
        Shadows.shadowOf(ac).receiveResult(b.getIntent(), Shadows.shadowOf(b).getResultCode(), null);
        assertEquals(ac.getString(res(ac, "gh_member_center_Safety_binghinged")), text(ac, "gh_member_center_Safety_email"));
        StandIn.click(ac, "gh_member_center_Safety_email_btn");
        assertTrue(dialogText("gh_xtips_msg").endsWith("c*****@x.com"));
        StandIn.click(ac, "gh_member_center_event_notice");
        // The event-notice tip's OK button must open the register screen.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_xtips_ok");
        StandIn.next(ac, GhRegisterAccountActivity.class);
    }

    /** Account center's message badge (408): the unread system messages are counted and the button lists them. */
    @Test
    public void accountCenterMessages() {
        StandIn.enterGame();
        Activity ac = org.robolectric.Robolectric.buildActivity(GhAccountManagerActivity.class).setup().get();
        // Waits until the badge helper reports three unread system messages from the server.
        StandIn.await(() -> MemberCenterJobsTest.badge(ac) == 3);
        StandIn.click(ac, "gh_member_btn_info");
        StandIn.next(ac, GhGameSystemMessageActivity.class);
    }

    /** A bound email without "@" shows masked in the member center and the account center. */
    @Test
    public void emailWithoutAt() {
        // An email binding whose username has no "@".
        account("na1", 3, "nomail");
        TestActivity game = StandIn.launch();
        accountLogin(game, "nomail", "na1");
        Activity mc = memberCenter(game);
        StandIn.click(mc, "gh_member_center_Safety_email_btn");
        // With no "@" the mask is the first letter plus five asterisks and nothing after: nomail
        // becomes n*****.
        assertEquals(mc.getString(res(mc, "gh_binding_tip_account_str")) + "n*****", dialogText("gh_xtips_msg"));
        Activity ac = org.robolectric.Robolectric.buildActivity(GhAccountManagerActivity.class).setup().get();
        StandIn.click(ac, "gh_member_center_Safety_email_btn");
        assertEquals(ac.getString(res(ac, "gh_binding_tip_account_str")) + "n*****", dialogText("gh_xtips_msg"));
    }

    /** Cancellation from the member center with phone and email bound: channel, policy, request; the release entry then cancels it again. */
    @Test
    public void cancellation() {
        JSONObject u = account("cc1", 4, "0944000004");
        u.getJSONArray("bindings").add(new JSONObject().fluentPut("type", 3).fluentPut("username", "cc@x.com"));
        TestActivity game = StandIn.launch();
        accountLogin(game, "cc@x.com", "cc1");
        Activity mc = memberCenter(game);
        // Both entries are looked up once and checked again after each step, since each step
        // toggles their visibility.
        View cancel = StandIn.view(mc.getWindow().getDecorView(), "gh_member_center_account_cancellation");
        View release = StandIn.view(mc.getWindow().getDecorView(), "gh_member_center_account_release");
        cancel.performClick();
        Activity ch = StandIn.next(mc, GhAccountCancellationChannelActivity.class);
        StandIn.click(ch, "gh_cancellation_email");
        Activity p = StandIn.next(ch, GhAccountCancellationPolicyActivity.class);
        StandIn.click(p, "gh_confirm");
        StandIn.await(() -> release.getVisibility() == View.VISIBLE);
        // The server marks the pending cancellation by setting closeStay to 1 in the user JSON.
        assertEquals(1, u.getIntValue("closeStay"));
        assertEquals(View.GONE, cancel.getVisibility());
        release.performClick();
        StandIn.await(() -> cancel.getVisibility() == View.VISIBLE && release.getVisibility() == View.GONE);
        // Releasing sets closeStay back to 0 and swaps the two entries back.
        assertEquals(0, u.getIntValue("closeStay"));
    }

    // ---- helpers

    private static JSONObject account(String pw, int type, String name) {
        // Ids come from the map size: an empty map gives acc0 with showname accacc0, the next
        // acc1. They stay unique only while no entry is removed.
        Map<String, JSONObject> users = StandIn.server().users;
        String id = "acc" + users.size();
        JSONObject u = new JSONObject().fluentPut("userid", id).fluentPut("showname", "acc" + id).fluentPut("password", pw)
                .fluentPut("bindings", new JSONArray());
        if (name != null) {
            u.getJSONArray("bindings").add(new JSONObject().fluentPut("type", type).fluentPut("username", name));
        }
        users.put(id, u);
        return u;
    }

    /**
     * Reflective read of the static codes map, keyed by the phone or email a code was sent to; it
     * gives null until a code exists, which is why callers wait on it.
     */
    private static String code(String to) {
        try {
            java.lang.reflect.Field f = Class.forName("com.gh.stub.server.AccountApi").getDeclaredField("codes");
            f.setAccessible(true);
            return ((Map<String, String>) f.get(null)).get(to);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception so the test fails at once.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the SDK login screen from the game, turns to "more" and clicks the entry. */
    private static Activity more(TestActivity game, String id) {
        // Both clicks happen on the same login screen, which is returned so that callers can take
        // the screen the entry started.
        Activity login = LoginJobsTest.loginScreen(game);
        StandIn.click(login, "gh_login_more");
        StandIn.click(login, id);
        return login;
    }

    /**
     * Assumes the view sits somewhere inside a ViewPager; it returns the ancestor that is a direct
     * ViewPager child, which is the page.
     */
    private static View page(Activity a, String id) {
        View v = StandIn.view(a.getWindow().getDecorView(), id);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void pickArea(View root) {
        StandIn.click(root, "gh_phone_number_list");
        // Advances the main looper 300 ms of clock so the popup opened by the click can show
        // before it is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The list is found inside the application's latest popup window, looked up by the
        // gh_phone_area_list resource of kind "id".
        ListView list = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(res(root.getContext(), "gh_phone_area_list", "id"));
        // The area list may fill later, so the wait comes before the first row is clicked.
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    /** Account login from the login screen's account button. */
    private static void accountLogin(TestActivity game, String name, String pw) {
        Activity login = LoginJobsTest.loginScreen(game);
        StandIn.click(login, "gh_login_account");
        Activity m = StandIn.next(login, GhMemberLoginActivity.class);
        type(m, "gh_member_name", name);
        memberLogin(m, pw);
        // Blocks until the game has its user, so callers continue only once logged in.
        loggedIn(game);
    }

    /** The game enters its server (check server), then opens the member center. */
    private static Activity memberCenter(TestActivity game) {
        // The game enters its server first; only then does it click its member center button.
        StandIn.enterServer(game);
        StandIn.click(game, "gh_member_center");
        return StandIn.next(game, GhMemberCenterActivity.class);
    }

    private static void memberLogin(Activity m, String pw) {
        type(m, "gh_member_password", pw);
        StandIn.click(m, "gh_member_login");
    }

    /** The game's user id once its onLogin ran. */
    private static String loggedIn(TestActivity game) {
        // Waits until the game's loginUser field is non-null, reading it through
        // LoginJobsTest.field.
        StandIn.await(() -> LoginJobsTest.field(game, "loginUser", false) != null);
        return ((com.gh.sdk.dto.User) LoginJobsTest.field(game, "loginUser", false)).getUserId();
    }

    /** Waits for the next tip, reads its message and presses OK. */
    private static String tipOk() {
        // Requiring isShowing skips an alert that an earlier tipOk already dismissed, because that
        // alert stays the latest one until a new one appears.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null" instead of throwing.
        String msg = String.valueOf(Shadows.shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, so the next step sees its effect.
        ShadowLooper.idleMainLooper();
        return msg;
    }

    private static String dialogText(String id) {
        // Same wait as tipOk, for any Dialog; the text is read by id from the dialog's own views.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return String.valueOf(((TextView) StandIn.view(d.getWindow().getDecorView(), id)).getText());
    }

    private static void type(Activity a, String id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    private static void type(View root, String id, String s) {
        ((EditText) StandIn.view(root, id)).setText(s);
    }

    private static String text(Activity a, String id) {
        return String.valueOf(((TextView) StandIn.view(a.getWindow().getDecorView(), id)).getText());
    }

    private static int res(android.content.Context c, String name) {
        return res(c, name, "string");
    }

    private static int res(android.content.Context c, String name, String kind) {
        // getIdentifier returns 0 for a name that does not exist, and the lookup that follows then
        // fails.
        return c.getResources().getIdentifier(name, kind, c.getPackageName());
    }
}
