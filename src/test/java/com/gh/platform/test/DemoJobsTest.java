/*
 * Robolectric tests of the demo game's Facebook share, friends, invite and app-request features,
 * its loading and CS screens, the ad video cache and Facebook app-event logging. Many results only
 * appear as printed text, so capture() tees System.out into a per-test buffer that printed()
 * searches, and restore() puts the original stream back. Dialogs are answered with answer().
 * listen() swaps a listener held by GHSDKTest for a recording proxy, so callbacks can be checked
 * while the demo still receives them; it has to run after the click that makes the demo store that
 * listener. The Facebook tests pass AccessToken and StandInGraph to StandIn.freshProcess and
 * switch users with StandIn.facebookLogin.
 */
package com.gh.platform.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.StandInGraph;
import com.gh.StandIn;
import com.gh.adUtils.GHEventUtil;
import com.gh.platform.activity.GhFacebookFriendsActivity;
import com.gh.platform.activity.GhFacebookShareActivity;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.platform.share.GHFacebookShare;
import com.gh.sdk.GHLib;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.utils.ResLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    /**
     * JUnit creates a new test instance per method, so each test starts with an empty buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream orig;

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    @Before
    public void capture() {
        orig = System.out;
        // Every byte goes to both the real stream and the buffer; the bulk write is overridden
        // too, so arrays are copied in one call. The PrintStream flushes automatically.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                orig.write(b);
                out.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                orig.write(b, off, len);
                out.write(b, off, len);
            }
        }, true));
    }

    @After
    public void restore() {
        // Runs even after a failure, so later tests print to the real System.out.
        System.setOut(orig);
    }

    private boolean printed(String text) {
        // Searches everything printed so far in the test, so it proves that the text appeared but
        // not in which order.
        return out.toString().contains(text);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper after the click, so handlers the button posted have run before the
        // caller asserts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** fb share: the share dialog's Share gives the game 1, Cancel gives 2. */
    @Test
    public void shareLinkGivesTheChosenResult() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_fb_share");
        Activity share = StandIn.next(game, GhFacebookShareActivity.class);
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> printed("onFacebookShareSuccess-----1"));
        assertTrue(share.isFinishing());
        StandIn.click(game, "gh_fb_share");
        share = StandIn.next(game, GhFacebookShareActivity.class);
        answer(DialogInterface.BUTTON_NEGATIVE);
        StandIn.await(() -> printed("onFacebookShareSuccess-----2"));
        assertTrue(share.isFinishing());
    }

    /** fb share without a link shows gh_share_link; a share error gives -1, reports and saves the log. */
    @Test
    public void noLinkTipAndShareError() throws Exception {
        TestActivity game = StandIn.launch();
        GHSDKTest.getIntance().gamedreamerFacebookShare(game, new ShareFacebookContent(), game);
        Activity share = StandIn.next(game, GhFacebookShareActivity.class);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // With no link in the content, the share screen's tip must match the gh_share_link
        // resource exactly.
        assertEquals(ResLoader.getString(share, "gh_share_link"), org.robolectric.Shadows.shadowOf(tip).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(share.isFinishing());

        int[] result = {0};
        GHFacebookShare fb = new GHFacebookShare(share);
        fb.setOnShareFacebookListener(r -> result[0] = r);
        // Calling shareFb(null) directly reports -1 before returning, which is why the result is
        // asserted without waiting.
        fb.shareFb(null);
        assertEquals(-1, result[0]);
        // Waits for the printed log/error upload whose data starts with the FacebookException.
        StandIn.await(() -> printed("log/error {data=[\"com.facebook.FacebookException"));
        // The same error is also written to FacebookShareError.log in external storage.
        File log = new File(share.getExternalFilesDir(null), "FacebookShareError.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Nothing to share"));
    }

    /** Keeps every call that reaches the listener the demo stored in that GHSDKTest field, then hands it on. */
    private static java.util.List<Object[]> listen(String field) throws Exception {
        java.lang.reflect.Field f = GHSDKTest.class.getDeclaredField(field);
        f.setAccessible(true);
        Object demo = f.get(GHSDKTest.getIntance());
        java.util.List<Object[]> calls = new java.util.ArrayList<>();
        // The proxy implements the field's interface type, records each call's arguments, and then
        // invokes the same method on the demo's original listener.
        f.set(GHSDKTest.getIntance(), java.lang.reflect.Proxy.newProxyInstance(f.getType().getClassLoader(),
                new Class<?>[]{f.getType()}, (proxy, method, args) -> {
                    calls.add(args);
                    return method.invoke(demo, args);
                }));
        return calls;
    }

    /** The names TestFbActivity lists after that button's list arrives. */
    private static String rows(TestFbActivity fb, String button) {
        StandIn.click(fb, button);
        // Waits until the friends activity has finished, meaning the list has been handed back to
        // TestFbActivity.
        StandIn.await(StandIn.next(fb, GhFacebookFriendsActivity.class)::isFinishing);
        ListView lv = StandIn.view(fb.getWindow().getDecorView(), "gd_fb_fri_listview");
        java.util.List<String> names = new java.util.ArrayList<>();
        // A null adapter ends the loop at once and gives "[]"; otherwise each row's CheckBox text
        // is taken.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((CheckBox) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        return names.toString();
    }

    /**
     * fb friends (13) and invite (14) as fb-A, whose friends fb-B (logged in) and fb-C (not) are:
     * friends lists fb-B, invitable fb-C; the request to the ticked fb-C names it, Cancel gives
     * nothing, Send gives fb-A's id; an id with no friends leaves the rows.
     */
    @Test
    public void fbFriendsAndInvite() throws Exception {
        StandIn.freshProcess(AccessToken.class, StandInGraph.class);
        TestActivity game = StandIn.launch();
        StandIn.facebookLogin(game, "fb-B", true);
        // fb-A is logged in last, so it is the current user for everything that follows.
        StandIn.facebookLogin(game, "fb-A", false);
        StandIn.click(game, "gh_fb_get_invitable_fri");
        TestFbActivity fb = StandIn.next(game, TestFbActivity.class);
        assertEquals("[Ben Wang]", rows(fb, "gd_get_fb_fri_btn"));
        assertEquals("[Cora Lin]", rows(fb, "gd_get_fb_invialbe_fri_btn"));
        // Ticks the first row of the invitable list, the only entry, so the request goes to that
        // friend.
        StandIn.<ListView>view(fb.getWindow().getDecorView(), "gd_fb_fri_listview").performItemClick(null, 0, 0);
        // Cancel runs before Send; listen is called anew after each click, so each round records
        // only its own callbacks.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            StandIn.click(fb, "gd_send_fb_request_btn");
            java.util.List<Object[]> invites = listen("mFacebookInviteFriendsListener");
            Activity host = StandIn.next(fb, GhFacebookFriendsActivity.class);
            assertTrue(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("To: Cora Lin"));
            answer(button);
            assertTrue(host.isFinishing());
            // Cancel produces no listener call, and Send produces exactly one.
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 1 : 0, invites.size());
        }
        assertTrue(printed("getMyFBId:fb-A"));
        StandIn.facebookLogin(game, "fb-Z", false);
        // With an id that has no friends, the friends button leaves the rows the invitable button
        // showed earlier.
        assertEquals("[Cora Lin]", rows(fb, "gd_get_fb_fri_btn"));
    }

    /** fb get apprequests (16): after fb-A's request to fb-C, picked in the request dialog, fb-C gets 200, its id and {fb-A}. */
    @Test
    public void fbAppRequests() throws Exception {
        StandIn.freshProcess(AccessToken.class, StandInGraph.class);
        TestActivity game = StandIn.launch();
        StandIn.facebookLogin(game, "fb-A", true);
        StandIn.click(game, "gh_fb_get_invitable_fri");
        TestFbActivity fb = StandIn.next(game, TestFbActivity.class);
        StandIn.click(fb, "gd_send_fb_request_btn");
        StandIn.next(fb, GhFacebookFriendsActivity.class);
        ListView pick = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Cora Lin", pick.getAdapter().getItem(1));
        // Picks index 1 in the request dialog's list, the entry checked just above.
        pick.performItemClick(pick.getAdapter().getView(1, null, pick), 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Switches to the recipient, whose app requests are then fetched.
        StandIn.facebookLogin(game, "fb-C", false);
        StandIn.click(game, "gh_fb_get_apprequests");
        java.util.List<Object[]> requests = listen("mFacebookGetAppRequestsFromBeanListener");
        StandIn.await(StandIn.next(game, GhFacebookFriendsActivity.class)::isFinishing);
        // Takes the first argument of the first callback the proxy recorded.
        FaceBookGetAppRequestsResult result = (FaceBookGetAppRequestsResult) requests.get(0)[0];
        assertEquals(200, result.getCode());
        assertEquals("fb-C", result.getFbUserId());
        assertEquals(java.util.Collections.singleton("fb-A"), result.getFromBeanSet());
    }

    /** fb invite friends (15): with nobody logged in to Facebook its login comes first; the invite shows link and code, Send and Cancel answer apart. */
    @Test
    public void fbAppInvite() throws Exception {
        StandIn.freshProcess(AccessToken.class, StandInGraph.class);
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_fb_invite_friends");
        java.util.List<Object[]> invites = listen("mFacebookAppInviteListener");
        // Logging in on the friends activity is what lets the invite dialog appear.
        StandIn.facebookId(StandIn.next(game, GhFacebookFriendsActivity.class), "fb-A");
        String shown = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The invite text must contain both the app link and the code 123456.
        assertTrue(shown.contains("https://fb.me/APP_LINK_ID") && shown.contains("123456"));
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.click(game, "gh_fb_invite_friends");
        // A new proxy for the second round, so the cancel result is kept apart from the send
        // result.
        java.util.List<Object[]> cancels = listen("mFacebookAppInviteListener");
        StandIn.next(game, GhFacebookFriendsActivity.class);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(new Object[]{1, "success"}, invites.get(0));
        // Send gives 1 and "success"; Cancel gives 2 and "cancel".
        assertArrayEquals(new Object[]{2, "cancel"}, cancels.get(0));
    }

    /** loading: the demo's loading button opens the splash screen with its spinner. */
    @Test
    public void loadingScreenOpens() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_loading");
        GhTestLoadingActivity loading = StandIn.next(game, GhTestLoadingActivity.class);
        View spinner = StandIn.view(loading.getWindow().getDecorView(), "gh_loading_progress");
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    /** CS before any login opens the CS center. */
    @Test
    public void csBeforeLogin() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_cs");
        StandIn.next(game, com.gh.platform.activity.GhCsCenterActivity.class);
    }

    /** GHAD in initBase: the server's ad video lands in the app's files and its path is stored. */
    @Test
    public void adVideoIsCached() throws Exception {
        TestActivity game = StandIn.launch();
        File file = new File(game.getExternalFilesDir(null), "video.mp4");
        // Waits until the gh_config_sp preference AD_VIDEO_URL holds the local file's absolute
        // path.
        StandIn.await(() -> file.getAbsolutePath().equals(game.getSharedPreferences("gh_config_sp", 0).getString(GHConfigSharedPreferences.AD_VIDEO_URL, null)));
        // The link stored by the config is the server's own ad/video.mp4 address.
        assertEquals(StandIn.server().url() + "ad/video.mp4", GHLib.getInstance().getConfigSP(game).getAdCacheVideoUrl());
        // ISO-8859-1 maps each byte to one character, so the marker text inside binary data can be
        // searched.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("ftypmp42"));
        // started again and told the link it already cached: the cached file stays the video's path
        android.content.SharedPreferences sp = game.getSharedPreferences("gh_config_sp", 0);
        // Removes only the stored path; the relaunch must write it again for the link it has
        // already cached.
        sp.edit().remove(GHConfigSharedPreferences.AD_VIDEO_URL).commit();
        StandIn.launch();
        StandIn.await(() -> file.getAbsolutePath().equals(sp.getString(GHConfigSharedPreferences.AD_VIDEO_URL, null)));
    }

    /** A link reply of code 1000 without data is a failed fetch: the request thread does not crash. */
    @Test
    public void adVideoReplyWithoutDataIsAFailure() throws Exception {
        int[] asked = new int[1];
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread that has no handler of its own, so a crash on the
        // request thread shows up here instead of killing it silently.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        com.gh.stub.server.StubServer.Route route = StandIn.route("ad/video", form -> {
            asked[0]++;
            // Answers code 1000 with no data, the reply this test treats as a failed fetch.
            return com.gh.stub.server.StubServer.reply(1000, "ok");
        });
        try {
            StandIn.launch();
            StandIn.await(() -> asked[0] == 1);
            long t = System.currentTimeMillis();
            // Waits one more second after the request, giving a crash thrown after the reply time
            // to surface.
            StandIn.await(() -> System.currentTimeMillis() - t > 1000);
            assertEquals(null, crash[0]);
        } finally {
            // Puts the original route and the original handler back even when an assertion fails.
            StandIn.route("ad/video", route);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** GHEventUtil: a free login and a purchase reach the Facebook app-events logger with user and role. */
    @Test
    public void loginAndPurchaseEventsReachFacebook() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String uid = GHLib.getInstance().getUserInfo(game).getUserid();
        StandIn.click(game, "gh_login");
        StandIn.next(game, GhSdkLoginActivity.class);
        // The login tips dialog's button is clicked from its own decor view, not from the
        // activity.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_login_tips_login");
        StandIn.await(() -> printed(" Login {"));
        // Takes the text between " Login {" and the next "}", which holds the event's parameters.
        String login = out.toString().split(" Login \\{")[1].split("}")[0];
        assertTrue(login.contains("userid=" + uid) && login.contains("roleid=1000"));
        GHEventUtil.getInstance().adPurchaseEvent(game, 150);
        // The purchase of 150 must be logged in TWD, with the same user id among its parameters.
        assertTrue(printed("fb_mobile_purchase 150 TWD { ") && out.toString().split("TWD \\{")[1].split("}")[0].contains("userid=" + uid));
    }
}
