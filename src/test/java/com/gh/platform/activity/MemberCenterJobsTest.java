/*
 * Robolectric tests for the member center, gift, message, order and web pages reached from the
 * TestActivity demo. The game field holds the demo activity, which StandIn.enterGame() gives after
 * login; center() logs in only once per test and then opens GhMemberCenterActivity from the demo's
 * button. Tests read and edit the logged-in user's record on StandIn.server() through account(),
 * and some restore what they changed. badge() reads the unread count straight from MessageView's
 * private fields.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gh.StandIn;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.test.TestActivity;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.MessageView;
import com.gh.sdk.GHLib;
import com.gh.utils.ResLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterJobsTest {

    /**
     * JUnit builds a new instance for each test method, so this is null at the start of every test
     * until login() or launch sets it.
     */
    private TestActivity game;

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /**
     * This looks up the server record under the userid that GHAppInfo holds, so it needs a login
     * first.
     */
    private JSONObject account() {
        return StandIn.server().users.get(GHAppInfo.getInstance().getUserInfo(game).getUserid());
    }

    private void login() {
        game = StandIn.enterGame();
    }

    /** The game's member center button, after a guest login and check server. */
    private GhMemberCenterActivity center() {
        // Tests that call login() themselves can change the server record before the member center
        // opens, as giftListRetry does.
        if (game == null) {
            login();
        }
        StandIn.click(game, "gh_member_center");
        return StandIn.next(game, GhMemberCenterActivity.class);
    }

    /**
     * This waits until the adapter exists and holds exactly count items; a list that never reaches
     * count keeps the wait going.
     */
    private static AdapterView<?> list(Activity a, String id, int count) {
        AdapterView<?> v = StandIn.view(a.getWindow().getDecorView(), id);
        StandIn.await(() -> v.getAdapter() != null && v.getAdapter().getCount() == count);
        return v;
    }

    private static String text(View row, String id) {
        return ((TextView) StandIn.view(row, id)).getText().toString();
    }

    /**
     * A new row view is built for the click, and the position is passed as both position and id.
     */
    private static void clickItem(AdapterView<?> v, int i) {
        v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
    }

    /**
     * A badge that is not painted reads as 0 whatever count holds; otherwise the result is the
     * stored count.
     */
    static int badge(Activity a) {
        MessageView v = StandIn.view(a.getWindow().getDecorView(), "gh_member_btn_info");
        try {
            Field on = MessageView.class.getDeclaredField("paintMessage"), n = MessageView.class.getDeclaredField("count");
            on.setAccessible(true);
            n.setAccessible(true);
            return on.getBoolean(v) ? n.getInt(v) : 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Member center from the demo: the user, binding rows, the unexpired gifts and the unread-message badge. */
    @Test
    public void centerShowsUserGiftsAndBadge() {
        GhMemberCenterActivity c = center();
        // Exactly two gifts are expected in the grid, with the newcomer pack first.
        AdapterView<?> grid = list(c, "gh_gridview", 2);
        assertEquals("Newcomer pack", text(grid.getAdapter().getView(0, null, grid), "gh_gift_item_name"));
        assertTrue(grid.isShown());
        View root = c.getWindow().getDecorView();
        assertEquals(GHAppInfo.getInstance().getUserInfo(game).getShowname(), text(root, "gh_member_user_name"));
        // The Facebook binding row is visible, the Google row is gone, and the phone row shows the
        // "not bound" text.
        assertEquals(View.VISIBLE, StandIn.view(root, "gh_member_center_Safety_layout_facebook").getVisibility());
        assertEquals(View.GONE, StandIn.view(root, "gh_member_center_Safety_layout_google").getVisibility());
        assertEquals(ResLoader.getString(c, "gh_member_center_Safety_notbinding"), text(root, "gh_member_center_Safety_phone"));
        assertEquals(View.GONE, StandIn.view(root, "gh_loading_layout").getVisibility());
        // the logout button's picture (drawn fix(20) below its top) fits in the button, its word whole
        com.gh.platform.view.LoginOutBtn logout = StandIn.view(root, "gh_member_btn_loginout");
        android.graphics.Bitmap drawn = logout.getMsgBitmap();
        assertTrue(drawn.getWidth() <= logout.getWidth()
                && drawn.getHeight() + com.gh.view.GHFixHelper.getFixWidth(c, 20) <= logout.getHeight());
        // Three messages are unread on a fresh login.
        StandIn.await(() -> badge(c) == 3);
    }

    /** Gift claim: the serial the server issued is shown and copied; a second claim shows the refusal. */
    @Test
    public void claimShowsSerialThenRefusesSecondClaim() {
        GhMemberCenterActivity c = center();
        // Any claim left by an earlier test is removed, so the first claim here is new.
        account().remove("claimedGifts");
        AdapterView<?> grid = list(c, "gh_gridview", 2);
        clickItem(grid, 0);
        GhGetGameGiftActivity gift = StandIn.next(c, GhGetGameGiftActivity.class);
        View root = gift.getWindow().getDecorView();
        // This waits for both the server to record the claim and the screen to show a serial.
        StandIn.await(() -> account().getJSONObject("claimedGifts") != null && text(root, "gh_get_gift_serial_number").length() > 0);
        String serial = account().getJSONObject("claimedGifts").getString("newbie");
        // The displayed text may carry words before the serial, so only its ending is compared.
        assertTrue(text(root, "gh_get_gift_serial_number").endsWith(serial));
        StandIn.click(root, "gh_gift_btn");
        ClipboardManager cb = (ClipboardManager) gift.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(serial, cb.getPrimaryClip().getItemAt(0).getText().toString());

        clickItem(grid, 0);
        View again = StandIn.next(c, GhGetGameGiftActivity.class).getWindow().getDecorView();
        // The second claim is refused: the copy button is disabled and the refusal text replaces
        // the serial.
        StandIn.await(() -> !StandIn.view(again, "gh_gift_btn").isEnabled());
        assertEquals("You have already claimed this gift.", text(again, "gh_get_gift_serial_number"));
        // The refusal leaves the first serial unchanged on the server.
        assertEquals(serial, account().getJSONObject("claimedGifts").getString("newbie"));
    }

    /** Gift list refused (session unknown to the server): retry view, and retry fills the grid. */
    @Test
    public void giftListRetry() {
        login();
        String session = account().getString("sessionid");
        // The server no longer knows the session, so the gift list request fails and the retry
        // view appears.
        account().put("sessionid", "gone");
        GhMemberCenterActivity c = center();
        View retry = StandIn.view(c.getWindow().getDecorView(), "gh_loading_retry");
        StandIn.await(() -> retry.getVisibility() == View.VISIBLE);
        // The real session is put back before retry, so the second request succeeds.
        account().put("sessionid", session);
        StandIn.click(retry, "gh_loading_retry");
        list(c, "gh_gridview", 2);
        assertEquals(View.GONE, StandIn.view(c.getWindow().getDecorView(), "gh_loading_layout").getVisibility());
    }

    /** System messages: opening an unread one lowers the badge once and is remembered as read. */
    @Test
    public void openingMessageLowersBadge() {
        GhMemberCenterActivity c = center();
        StandIn.await(() -> badge(c) == 3);
        StandIn.click(c, "gh_member_btn_info");
        GhGameSystemMessageActivity m = StandIn.next(c, GhGameSystemMessageActivity.class);
        AdapterView<?> lv = list(m, "gh_listview", 3);
        assertEquals("Welcome", text(lv.getAdapter().getView(0, null, lv), "gh_message_title"));
        // The same message is opened twice, but the badge must drop only once, from 3 to 2.
        clickItem(lv, 0);
        clickItem(lv, 0);
        // Running the main looper lets the badge update happen before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, badge(c));
        // Reopening the member center still shows 2, so the read state was kept.
        GhMemberCenterActivity reopened = center();
        StandIn.await(() -> badge(reopened) == 2);
    }

    /** Opening the member center again keeps one read record per system message. */
    @Test
    public void messageRecordsStayOnePerMessage() {
        GhMemberCenterActivity c = center();
        StandIn.await(() -> badge(c) == 3);
        GhMemberCenterActivity again = center();
        StandIn.await(() -> badge(again) == 3);
        // Two openings of the member center leave three records, one per message, not six.
        assertEquals(3, new GHSystemMessageRecordDb(again).query().size());
    }

    /** No system messages: no badge, and the badge button tells there are none. */
    @Test
    public void noMessages() {
        JSONArray messages = StandIn.server().data.getJSONArray("messages");
        // The message list is emptied, and the finally block restores it so later tests still see
        // three messages.
        StandIn.server().data.put("messages", new JSONArray());
        try {
            GhMemberCenterActivity c = center();
            list(c, "gh_gridview", 2);
            assertEquals(0, badge(c));
            StandIn.click(c, "gh_member_btn_info");
            // With no messages, the badge button starts no activity and shows a "no messages"
            // dialog instead.
            assertNull(Shadows.shadowOf(c).getNextStartedActivity());
            assertEquals(ResLoader.getString(c, "gh_system_message_null"),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StandIn.server().data.put("messages", messages);
        }
    }

    /** Logout: the stored role, server and free login are cleared and the SDK screens close. */
    @Test
    public void logoutClearsStoredLogin() {
        GhMemberCenterActivity c = center();
        StandIn.click(c, "gh_member_btn_loginout");
        // Logout clears the role, the server and the free-login flag.
        assertNull(GHAppInfo.getInstance().getRoleInfo(c));
        assertNull(GHAppInfo.getInstance().getServer(c));
        assertFalse(GHLib.getInstance().getConfigSP(c).isLoginFree());
        assertTrue(c.isFinishing());
    }

    /** Event notice from the member center and privacy policy from the demo load the server's pages. */
    @Test
    public void noticeAndPrivacyPages() {
        GhMemberCenterActivity c = center();
        StandIn.click(c, "gh_member_center_event_notice");
        GhProtocolActivity notice = StandIn.next(c, GhProtocolActivity.class);
        // The notice page address is the server's base url followed by member/eventNotice.
        assertEquals(StandIn.server().url() + "member/eventNotice",
                Shadows.shadowOf((android.webkit.WebView) StandIn.view(notice.getWindow().getDecorView(), "gh_webview")).getLastLoadedUrl());
        StandIn.click(game, "gh_privacy_policy");
        GhProtocolActivity policy = StandIn.next(game, GhProtocolActivity.class);
        assertEquals(GHConfig.GH_PRIVACY_POLICY,
                Shadows.shadowOf((android.webkit.WebView) StandIn.view(policy.getWindow().getDecorView(), "gh_webview")).getLastLoadedUrl());
    }

    /** Order inquiry from the demo lists the user's orders from the server's records. */
    @Test
    public void orderListShowsServerOrders() {
        login();
        // One order record is put on the user's server record and removed again at the end.
        account().put("orders", JSONArray.parseArray("[{\"orderid\":\"GD1\",\"proItemid\":\"gem60\",\"price\":\"0.99\",\"status\":1,\"time\":1}]"));
        StandIn.click(game, "gh_order_detail");
        AdapterView<?> lv = list(StandIn.next(game, GhOrderDetailActivity.class), "gh_listview", 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("GD1", text(row, "gh_order_id"));
        assertEquals("gem60", text(row, "gh_order_product"));
        account().remove("orders");
    }

    /** Order inquiry before any login: the member center's "user is null" tip, and no endless spinner. */
    @Test
    public void orderListBeforeLogin() {
        // The demo is launched without logging in, so the order screen has no user.
        game = StandIn.launch();
        StandIn.click(game, "gh_order_detail");
        Activity o = StandIn.next(game, GhOrderDetailActivity.class);
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("user is null code:400", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal, the loading layout is hidden instead of staying on screen.
        assertEquals(View.GONE, StandIn.view(o.getWindow().getDecorView(), "gh_loading_layout").getVisibility());
    }
}
