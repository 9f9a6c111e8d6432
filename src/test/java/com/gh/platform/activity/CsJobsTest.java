/*
 * Robolectric tests of the customer-service screens: the center, email, online hub, question
 * editor, in-app image picker, conversation, image viewer and FAQ. They run in native graphics
 * mode, so bitmaps, PNG compression and layout geometry are real. The helpers chain: center()
 * opens the center from the game's CS button, and hub() builds the online hub from the intent the
 * center started. asked() posts a question and resumes the hub so it reloads, and detail() opens
 * the first hub row. Hub and conversation screens are ActivityControllers, so tests can pause,
 * resume and stop them to force reloads and end polling. rows() flattens list rows into visible
 * TextView texts, one per line, which the assertions match.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gh.utils.ResLoader;
import com.gh.StandIn;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.test.TestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Customer service jobs from the demo's CS button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CsJobsTest {

    /**
     * Runs once before the tests of this class; several tests then change the flags of the
     * logged-in user in its users map.
     */
    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /** CS center after login: online entry only, Google wallet help; VIP title, or the VIP tip when VIP service is off. */
    @Test
    public void centerShowsOnlineEntryAndVipInfo() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        Activity center = center(game);
        // While logged in the center hides the email entry and the top-up error entry and shows
        // the online entry.
        assertEquals(View.GONE, StandIn.view(center.getWindow().getDecorView(), "gh_email").getVisibility());
        assertEquals(View.VISIBLE, StandIn.view(center.getWindow().getDecorView(), "gh_online").getVisibility());
        assertEquals(View.GONE, StandIn.view(center.getWindow().getDecorView(), "gh_top_up_error").getVisibility());
        StandIn.click(center, "gh_gp_hlper");
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.gh.platform.dialog.GoogleWalletHelperDialog);
        // tip() is empty when no AlertDialog has appeared, so the wallet helper, a plain dialog,
        // must not have raised an alert.
        assertEquals("", tip());
        // The logged-in guest's JSON is looked up by userid; flag changes apply to the next center
        // opened.
        com.alibaba.fastjson.JSONObject user = StandIn.server().users.get(GHAppInfo.getInstance().getUserInfo(game).getUserid());
        user.put("vip", 1);
        user.put("csonline", 1);
        Activity vip = center(game);
        // With vip and csonline both 1, the center's title turns into the VIP title once loaded,
        // hence the wait.
        StandIn.await(() -> ResLoader.getString(game, "gh_cs_vip_title").equals(text(vip, "gh_cs_title")));
        user.put("csonline", 0);
        center(game);
        // With csonline 0 the VIP user gets a tip that starts with gh_cs_vip_tips_des1.
        StandIn.await(() -> tip().startsWith(ResLoader.getString(game, "gh_cs_vip_tips_des1")));
    }

    /** Logged out (CS from the login screen): the email entry opens a mailto:, or says no mail app is there. */
    @Test
    public void emailOpensMailAppOrSaysThereIsNone() {
        TestActivity game = StandIn.launch();
        StandIn.click(game, "gh_login");
        // The login button passes through GhSdkLoginActivity before GhLoginActivity.
        Activity login = StandIn.next(StandIn.next(game, GhSdkLoginActivity.class), GhLoginActivity.class);
        StandIn.click(login, "gh_cs");
        Activity center = StandIn.next(login, GhCsCenterActivity.class);
        // Logged out, the online entry is hidden.
        assertEquals(View.GONE, StandIn.view(center.getWindow().getDecorView(), "gh_online").getVisibility());
        StandIn.click(center, "gh_email");
        Activity email = StandIn.next(center, GhCsEmailActivity.class);
        StandIn.click(email, "gh_open");
        Dialog none = ShadowDialog.getLatestDialog();
        // No activity resolves the mailto yet, so the screen shows the no-email-app dialog.
        assertEquals(ResLoader.getString(game, "gh_cs_no_email_app"), ((TextView) StandIn.view(none.getWindow().getDecorView(), "gh_dialog_msg")).getText().toString());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Send";
        // The registered intent must carry the same action and mailto data the screen builds, or
        // the package manager will not match it.
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ResLoader.getString(game, "gh_cs_email_address")));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(sendTo, mail);
        StandIn.click(email, "gh_open");
        Intent sent = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The second click finds the registered app and starts an ACTION_SENDTO with the same
        // mailto address.
        assertEquals(sendTo.getData(), sent.getData());
    }

    /** Ask: an empty question is refused; a question with an image from the in-app picker shows in the hub and its conversation. */
    @Test
    public void askedQuestionShowsInHubAndConversation() throws Exception {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        ActivityController<GhCsOnlineActivity> hub = hub(game);
        StandIn.click(hub.get(), "gh_cs_ask");
        Activity edit = StandIn.next(hub.get(), GhCsOnlineEditActivity.class);
        StandIn.click(edit, "gh_submit");
        // Submitting with empty text raises the gh_cs_online_empty_error tip.
        assertEquals(ResLoader.getString(game, "gh_cs_online_empty_error"), tip());
        // External storage is marked mounted before the picker opens.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StandIn.click(edit, "gh_selectImg");
        Activity picker = StandIn.next(edit, GhCsOnlineEditSelectImgActivity.class);
        // Each name adds a MediaStore image row, and then a real 8x8 PNG is written at the file
        // path the resolver gave in the DATA column.
        for (String name : new String[]{"ask.png", "ask2.png"}) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = picker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            try (android.database.Cursor c = picker.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToNext();
                png(new File(c.getString(0)));
            }
        }
        ShadowActivity.PermissionsRequest ask = shadowOf(picker).getLastRequestedPermission();
        // Result 0 is PackageManager.PERMISSION_GRANTED, given back for the picker's own request.
        picker.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        AbsListView grid = StandIn.view(picker.getWindow().getDecorView(), "gh_gridView");
        // The two inserted images give two grid children.
        StandIn.await(() -> grid.getChildCount() == 2);
        // a tap in the middle of the first of the portrait grid's three columns selects the first image
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // width/6 is half of one third of the width, the centre of the first column; y uses the
        // same offset down from the grid's top.
        float x = at[0] + grid.getWidth() / 6f, y = at[1] + grid.getWidth() / 6f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, sent through the decor view, form a tap that the grid
        // handles as a user's tap.
        picker.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        picker.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        StandIn.await(() -> true);
        // Only the tapped image shows its check mark.
        assertEquals(View.VISIBLE, StandIn.view(grid.getChildAt(0), "gh_cs_img_check").getVisibility());
        assertEquals(View.GONE, StandIn.view(grid.getChildAt(1), "gh_cs_img_check").getVisibility());
        StandIn.click(picker, "gh_confirm");
        // Confirming closes the picker.
        assertTrue(picker.isFinishing());
        ((EditText) StandIn.view(edit.getWindow().getDecorView(), "gh_edit")).setText("My gems are gone");
        StandIn.click(edit, "gh_submit");
        StandIn.await(edit::isFinishing);
        hub.pause().resume();
        // The hub reloads on resume; rows() joins the question and the gh_cs_status_1 status with
        // a newline.
        StandIn.await(() -> rows(hub.get(), "gh_listview").contains("My gems are gone\n" + ResLoader.getString(game, "gh_cs_status_1")));
        ActivityController<GhCsOnlineDetailActivity> detail = detail(hub.get());
        // (?s) lets .* span newlines; the server's first reply reports the one selected image.
        StandIn.await(() -> rows(detail.get(), "gh_listview").matches("(?s).*My gems are gone\n.*We received your message 1 .* with 1 image\\(s\\).*"));
        detail.pause().stop();
    }

    /** Conversation: empty text refused, text and a picked image sent, each answered; leaving asks for a rating, which the server records. */
    @Test
    public void conversationSendsTextAndImageAndRates() throws Exception {
        // Starts from a hub where "Hello" has already been asked, then opens that conversation.
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        ActivityController<GhCsOnlineActivity> hub = asked(game, "Hello");
        ActivityController<GhCsOnlineDetailActivity> c = detail(hub.get());
        Activity detail = c.get();
        StandIn.await(() -> rows(detail, "gh_listview").contains("We received your message 1"));
        StandIn.click(detail, "gh_submit");
        // An empty message is refused inside the conversation as well.
        assertEquals(ResLoader.getString(game, "gh_cs_online_empty_error"), tip());
        ((EditText) StandIn.view(detail.getWindow().getDecorView(), "gh_edit")).setText("Still missing");
        StandIn.click(detail, "gh_submit");
        // Waits for the new text to show, followed by the server's reply to it.
        StandIn.await(() -> rows(detail, "gh_listview").matches("(?s).*Still missing\n.*We received your message 3 .*"));
        StandIn.click(detail, "gh_selectImg");
        // The conversation picks images through the system ACTION_GET_CONTENT intent, not the
        // in-app picker.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content Uri is backed by a real PNG file so the screen can read the image it gets
        // back.
        shadowOf(game.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(png(new File(game.getCacheDir(), "pick.png"))));
        // The pick result is delivered by hand, since Robolectric does not return it.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        StandIn.await(() -> rows(detail, "gh_listview").matches("(?s).*We received your message 5 .* with 1 image\\(s\\).*"));
        // the sent image opens in the viewer, where saving it (on a worker thread) shows the saved tip
        AbsListView list = StandIn.view(detail.getWindow().getDecorView(), "gh_listview");
        // Builds each adapter row fresh and clicks the image of the first row that shows one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StandIn.view(row, "gh_cs_item_img1").getVisibility() == View.VISIBLE) {
                StandIn.click(row, "gh_cs_item_img1");
                break;
            }
        }
        Activity viewer = StandIn.next(detail, GhCsImagePagerActivity.class);
        StandIn.click(viewer, "gh_download_img");
        // The saved tip is awaited because saving happens on another thread.
        StandIn.await(() -> tip().equals(ResLoader.getString(game, "gh_save_img_success")));
        StandIn.click(detail, "gh_header_back");
        // Leaving asks for confirmation; yes opens the rating dialog.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_dialog_yes");
        ((RatingBar) StandIn.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_cs_rating")).setRating(4);
        // Setting the rating to 4 sends it, and the server's answer names it.
        StandIn.await(() -> tip().equals("Thank you for rating us 4/5"));
        c.pause().stop();
        hub.pause().resume();
        // After rating, the hub lists the question with the gh_cs_status_2 status.
        StandIn.await(() -> rows(hub.get(), "gh_listview").contains("Hello\n" + ResLoader.getString(game, "gh_cs_status_2")));
    }

    /** Polling: a VIP's open conversation shows, within its 2 s poll, a reply to a message written elsewhere. */
    @Test
    public void vipConversationPollsNewReplies() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // The guest becomes a VIP before asking; the conversation that is left open must then pick
        // up replies by itself.
        StandIn.server().users.get(GHAppInfo.getInstance().getUserInfo(game).getUserid()).put("vip", 1);
        ActivityController<GhCsOnlineActivity> hub = asked(game, "Any news?");
        ActivityController<GhCsOnlineDetailActivity> open = detail(hub.get());
        // Two screens open the same first row; open is only watched, and other is used to send.
        ActivityController<GhCsOnlineDetailActivity> other = detail(hub.get());
        StandIn.await(() -> rows(other.get(), "gh_listview").contains("We received your message 1"));
        ((EditText) StandIn.view(other.get().getWindow().getDecorView(), "gh_edit")).setText("Hello?");
        StandIn.click(other.get(), "gh_submit");
        long sent = System.currentTimeMillis();
        StandIn.await(() -> rows(open.get(), "gh_listview").contains("We received your message 3"));
        // The reply must reach the untouched screen within 8 s, which allows for the 2 s poll plus
        // slack.
        assertTrue(System.currentTimeMillis() - sent < 8000);
        // polling goes on when the screen comes back after a stop (past the old poller's last sleep)
        open.pause().stop().restart().resume();
        long back = System.currentTimeMillis();
        // Over 3 s passes before the next send, which is longer than one 2 s poll.
        StandIn.await(() -> System.currentTimeMillis() - back > 3000);
        ((EditText) StandIn.view(other.get().getWindow().getDecorView(), "gh_edit")).setText("Still there?");
        StandIn.click(other.get(), "gh_submit");
        long again = System.currentTimeMillis();
        StandIn.await(() -> rows(open.get(), "gh_listview").contains("We received your message 5"));
        // The restarted screen must still show a new reply within 8 s.
        assertTrue(System.currentTimeMillis() - again < 8000);
        // Both conversations are paused and stopped at the end of the test.
        open.pause().stop();
        other.pause().stop();
    }

    /** FAQ: the hub offers the server's questions once loaded; they list, search (a miss offers asking) and open. */
    @Test
    public void faqListsSearchesAndOpensServerQuestions() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        Activity faq = faq(game);
        android.widget.ExpandableListView groups = StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_lv");
        // The server's FAQ has three groups, and the second one's title contains Payment.
        StandIn.await(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(text(groups.getExpandableListAdapter().getGroupView(1, false, null, groups)).contains("Payment"));
        EditText search = StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_search");
        search.setText("nothing like this");
        // A search with no match shows the button that offers asking.
        StandIn.await(() -> StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_btn").getVisibility() == View.VISIBLE);
        search.setText("password");
        // "password" matches exactly one question, so rows() gives its title and one newline.
        StandIn.await(() -> rows(faq, "gh_cs_qa_search_lv").equals("I forgot my password\n"));
        AbsListView found = StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_search_lv");
        found.performItemClick(null, 0, 0);
        Activity answer = StandIn.next(faq, GhCsQuestionDetailActivity.class);
        // The answer screen's header shows the question's group name.
        assertEquals("Account", text(answer, "gh_header_title"));
        assertTrue(text(answer, "gh_cs_detail_content").startsWith("Tap \"Forgot password\""));
    }

    /** FAQ search: a tap at the right of the empty field (no clear icon) reaches the field; results reach the list on the UI thread. */
    @Test
    public void faqSearchFieldTakesTapAndResultsChangeOnUiThread() throws Exception {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        Activity faq = faq(game);
        EditText search = StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_search");
        // Focus is cleared first so that the assertion below proves the tap gave focus.
        search.clearFocus();
        long t = android.os.SystemClock.uptimeMillis();
        // x is two pixels from the right edge, where a clear icon would take the tap; with the
        // field empty the field itself must take it.
        float x = search.getWidth() - 2, y = search.getHeight() / 2f;
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(search.isFocused());
        search.setText("password");
        StandIn.await(() -> rows(faq, "gh_cs_qa_search_lv").equals("I forgot my password\n"));
        // the next search runs on its thread; the shown list changes only once the UI thread has it
        AbsListView found = StandIn.view(faq.getWindow().getDecorView(), "gh_cs_qa_search_lv");
        search.setText("account");
        // Sleeping lets the search thread finish but runs no main-looper work, so the adapter must
        // still hold the one old result; a list changed from the worker thread would already hold
        // 2.
        for (int i = 0; i < 50 && found.getAdapter().getCount() == 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, found.getAdapter().getCount());
        // Once the main looper runs, the two matches for "account" arrive.
        StandIn.await(() -> found.getAdapter().getCount() == 2);
    }

    /** In-app picker for a question (mode 1): with the permission denied, or no pictures, its buttons and back still work. */
    @Test
    public void pickerWithoutPermissionOrPicturesStillCloses() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        ActivityController<GhCsOnlineActivity> hub = hub(game);
        StandIn.click(hub.get(), "gh_cs_ask");
        Activity edit = StandIn.next(hub.get(), GhCsOnlineEditActivity.class);
        StandIn.click(edit, "gh_selectImg");
        Activity denied = StandIn.next(edit, GhCsOnlineEditSelectImgActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(denied).getLastRequestedPermission();
        // Result -1 is PackageManager.PERMISSION_DENIED; the dialog this raises is closed with
        // back.
        denied.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1});
        ShadowDialog.getLatestDialog().onBackPressed();
        StandIn.click(denied, "gh_back");
        // Even without the permission, the back button closes the picker.
        assertTrue(denied.isFinishing());
        // Storage is mounted but no images are inserted in this test, so the picker finds none.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        StandIn.click(edit, "gh_selectImg");
        Activity empty = StandIn.next(edit, GhCsOnlineEditSelectImgActivity.class);
        // The earlier request's code and permissions are reused, answered as granted, on the new
        // picker.
        empty.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        // The one-button dialog is what the picker raises when it finds no pictures.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof com.gh.platform.dialog.GHDialogWith1Btn);
        ShadowDialog.getLatestDialog().onBackPressed();
        StandIn.click(empty, "gh_choose_dir");
        StandIn.click(empty, "gh_back");
        // With no pictures, choosing a folder must not break, and back still closes the picker.
        assertTrue(empty.isFinishing());
    }

    private static Activity faq(TestActivity game) {
        ActivityController<GhCsOnlineActivity> hub = hub(game);
        // The FAQ entry shows only after the server's questions load, so it is awaited before the
        // click.
        StandIn.await(() -> StandIn.view(hub.get().getWindow().getDecorView(), "gh_cs_faq").getVisibility() == View.VISIBLE);
        StandIn.click(hub.get(), "gh_cs_faq");
        return StandIn.next(hub.get(), GhCsQuestionListActivity.class);
    }

    private static Activity center(TestActivity game) {
        StandIn.click(game, "gh_cs");
        return StandIn.next(game, GhCsCenterActivity.class);
    }

    private static ActivityController<GhCsOnlineActivity> hub(TestActivity game) {
        Activity center = center(game);
        StandIn.click(center, "gh_online");
        // The hub is built from the intent the center started and kept as a controller so that
        // callers can drive its lifecycle.
        return Robolectric.buildActivity(GhCsOnlineActivity.class, shadowOf(center).getNextStartedActivity()).setup();
    }

    private static ActivityController<GhCsOnlineActivity> asked(TestActivity game, String question) {
        ActivityController<GhCsOnlineActivity> hub = hub(game);
        StandIn.click(hub.get(), "gh_cs_ask");
        Activity edit = StandIn.next(hub.get(), GhCsOnlineEditActivity.class);
        ((EditText) StandIn.view(edit.getWindow().getDecorView(), "gh_edit")).setText(question);
        StandIn.click(edit, "gh_submit");
        // Waits until the editor finishes, then resumes the hub so its list reloads with the
        // question.
        StandIn.await(edit::isFinishing);
        hub.pause().resume();
        StandIn.await(() -> rows(hub.get(), "gh_listview").contains(question));
        return hub;
    }

    private static ActivityController<GhCsOnlineDetailActivity> detail(Activity hub) {
        ((AbsListView) StandIn.view(hub.getWindow().getDecorView(), "gh_listview")).performItemClick(null, 0, 0);
        // Clicks position 0 and builds the conversation from the intent that started; calling it
        // twice on one hub gives two screens of the same conversation.
        return Robolectric.buildActivity(GhCsOnlineDetailActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
    }

    private static File png(File file) throws Exception {
        // Creates the parent folders so that the file can be written under a new path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap compressed to PNG; the quality 100 has no effect, since PNG is
            // lossless.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String tip() {
        // Empty when no AlertDialog has appeared; otherwise the latest alert's message, even if
        // that alert is already closed.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String text(Activity a, String id) {
        return ((TextView) StandIn.view(a.getWindow().getDecorView(), id)).getText().toString();
    }

    private static String rows(Activity a, String id) {
        AbsListView list = StandIn.view(a.getWindow().getDecorView(), id);
        StringBuilder b = new StringBuilder();
        // A missing adapter gives an empty string. Each row is built fresh with getView(i, null,
        // list), so rows off screen count too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            b.append(text(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    private static String text(View v) {
        // Every visible TextView, EditText included, adds its text and a newline; hidden ones add
        // nothing. For example, a row with visible "Hello" and status S gives "Hello\nS\n".
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "\n" : "";
        }
        StringBuilder b = new StringBuilder();
        // ViewGroups recurse in child order; any other view adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
