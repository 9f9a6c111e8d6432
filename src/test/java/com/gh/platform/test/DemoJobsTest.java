package com.gh.platform.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.gh.StandIn;
import com.gh.adUtils.GHEventUtil;
import com.gh.platform.activity.GhFacebookShareActivity;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.platform.share.GHFacebookShare;
import com.gh.sdk.GHLib;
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

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream orig;

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    @Before
    public void capture() {
        orig = System.out;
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
        System.setOut(orig);
    }

    private boolean printed(String text) {
        return out.toString().contains(text);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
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
        assertEquals(ResLoader.getString(share, "gh_share_link"), org.robolectric.Shadows.shadowOf(tip).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(share.isFinishing());

        int[] result = {0};
        GHFacebookShare fb = new GHFacebookShare(share);
        fb.setOnShareFacebookListener(r -> result[0] = r);
        fb.shareFb(null);
        assertEquals(-1, result[0]);
        StandIn.await(() -> printed("log/error {data=[\"com.facebook.FacebookException"));
        File log = new File(share.getExternalFilesDir(null), "FacebookShareError.log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Nothing to share"));
    }

    /** fb get invitable fri: the list from result 13 fills the screen; a row click ticks, a second unticks. */
    @Test
    public void fbFriendsRowsTickAndUntick() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_fb_get_invitable_fri");
        TestFbActivity fb = StandIn.next(game, TestFbActivity.class);
        StandIn.click(fb, "gd_get_fb_invialbe_fri_btn");
        GHSDKTest.getIntance().handlerResult(13, "[{\"id\":\"1\",\"name\":\"Ann\"},{\"id\":\"2\",\"name\":\"Bob\"}]", fb);
        ListView lv = StandIn.view(fb.getWindow().getDecorView(), "gd_fb_fri_listview");
        assertEquals(2, lv.getAdapter().getCount());
        TestFbAdapter adapter = (TestFbAdapter) lv.getAdapter();
        lv.performItemClick(null, 1, 1);
        CheckBox row = (CheckBox) adapter.getView(1, null, lv);
        assertTrue(row.isChecked());
        assertEquals("Bob", row.getText().toString());
        assertTrue(adapter.checkedStateMap.containsKey(1));
        lv.performItemClick(null, 1, 1);
        assertFalse(((CheckBox) adapter.getView(1, null, lv)).isChecked());
        assertTrue(adapter.checkedStateMap.isEmpty());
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

    /** GHAD in initBase: the server's ad video lands in the app's files and its path is stored. */
    @Test
    public void adVideoIsCached() throws Exception {
        TestActivity game = StandIn.launch();
        File file = new File(game.getExternalFilesDir(null), "video.mp4");
        StandIn.await(() -> file.getAbsolutePath().equals(game.getSharedPreferences("gh_config_sp", 0).getString(GHConfigSharedPreferences.AD_VIDEO_URL, null)));
        assertEquals(StandIn.server().url() + "ad/video.mp4", GHLib.getInstance().getConfigSP(game).getAdCacheVideoUrl());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("ftypmp42"));
    }

    /** GHEventUtil: a free login and a purchase reach the Facebook app-events logger with user and role. */
    @Test
    public void loginAndPurchaseEventsReachFacebook() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        String uid = GHLib.getInstance().getUserInfo(game).getUserid();
        StandIn.click(game, "gh_login");
        StandIn.next(game, GhSdkLoginActivity.class);
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_login_tips_login");
        StandIn.await(() -> printed(" Login {"));
        String login = out.toString().split(" Login \\{")[1].split("}")[0];
        assertTrue(login.contains("userid=" + uid) && login.contains("roleid=1000"));
        GHEventUtil.getInstance().adPurchaseEvent(game, 150);
        assertTrue(printed("fb_mobile_purchase 150 TWD { ") && out.toString().split("TWD \\{")[1].split("}")[0].contains("userid=" + uid));
    }
}
