/*
 * Robolectric tests for the refund, web pay, Huawu pay and Google billing screens, run against the
 * server from StandIn.server(), whose JSON users and data the tests read and edit directly. The
 * helpers seed orders into the logged-in account's "orders" array, find views by id name, and open
 * activities with a "PROXY_INTENT_DATA" extras map. They also return the newest order. Each test
 * launches or enters the game, drives clicks and dialogs, then checks the server's order JSON and
 * what the pay or login listeners received. The pay classes' statics are reset before every test,
 * so no test sees singletons another one built.
 */
package com.gh.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.billingclient.api.BillingClient;
import com.alibaba.fastjson.JSONObject;
import com.gh.StandIn;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.service.BillingClientManager;
import com.gh.platform.billingv3.service.BillingPayActivity;
import com.gh.platform.billingv3.service.BillingServices;
import com.gh.platform.billingv3.service.BillingServicesActivity;
import com.gh.platform.billingv3.service.PayMainServices;
import com.gh.platform.billingv3.service.PayMissManager;
import com.gh.platform.billingv3.service.PayRequestManager;
import com.gh.platform.billingv3.service.PayTransactionManager;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.test.GHSDKTest;
import com.gh.platform.test.TestActivity;
import com.gh.platform.util.GHGoogleBilling;
import com.gh.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RefundAndWebPayJobsTest {

    /**
     * Calls StandIn.server() once before any test of the class; every helper below calls the same
     * method again for its users and data.
     */
    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    /** Each test is a fresh start of the app: the pay statics an earlier test left (singletons holding its context) are dropped. */
    @Before
    public void fresh() {
        StandIn.freshProcess(PayRequestManager.class, BillingClientManager.class, PayMissManager.class,
                PayTransactionManager.class, OrderCacheDBManager.class, RePayTimeQuery.class, GHGoogleBilling.class, BillingServices.class);
    }

    /**
     * Keyed by the user id GHAppInfo holds for the game, so it is only meaningful after a login
     * such as guestLogin or enterGame.
     */
    private static JSONObject account(TestActivity game) {
        return StandIn.server().users.get(GHAppInfo.getInstance().getUserInfo(game).getUserid());
    }

    /**
     * Seeds an order straight into the account; status is stored as given, and the tests use 2 for
     * owed, 0 for unpaid and 1 for paid. The returned object is the one placed in the array, so
     * later edits to it, such as status or time, change the server's copy too.
     */
    private static JSONObject order(TestActivity game, String itemid, int status) {
        JSONObject a = account(game), i = null;
        for (Object o : StandIn.server().data.getJSONArray("items")) {
            // Overwrites i only on a match, so the last item with that id wins. If no item
            // matches, i stays null and the fluentPut chain below throws NullPointerException.
            i = itemid.equals(((JSONObject) o).getString("id")) ? (JSONObject) o : i;
        }
        // The first seeded order for an account creates its "orders" array.
        if (a.getJSONArray("orders") == null) {
            a.put("orders", new JSONArray());
        }
        // The order id is "GDT" plus System.nanoTime(), so two orders seeded in one test get
        // different ids. proItemid and price are copied from the item's gameItemId and amount.
        JSONObject o = new JSONObject().fluentPut("orderid", "GDT" + System.nanoTime()).fluentPut("proItemid", i.get("gameItemId"))
                .fluentPut("price", i.get("amount")).fluentPut("status", status).fluentPut("time", System.currentTimeMillis())
                .fluentPut("currency", i.get("currency")).fluentPut("itemid", itemid).fluentPut("productid", i.get("productid"))
                .fluentPut("point", i.get("point"));
        a.getJSONArray("orders").add(o);
        return o;
    }

    /**
     * Finds the view by its id name under the window's decor view and casts it to TextView; a view
     * of another type throws ClassCastException.
     */
    private static String text(android.app.Activity a, String id) {
        return ((TextView) StandIn.view(a.getWindow().getDecorView(), id)).getText().toString();
    }

    /**
     * Expects the WebView as child 0 of the gh_web_pay_layout group.
     */
    private static WebView web(android.app.Activity w) {
        return (WebView) ((android.view.ViewGroup) StandIn.view(w.getWindow().getDecorView(), "gh_web_pay_layout")).getChildAt(0);
    }

    /**
     * The extras map travels under the "PROXY_INTENT_DATA" key, the same key billingPay reads back
     * from PayMainServices. setup() takes the activity through create, start and resume before it
     * is returned.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls, HashMap<String, String> extras) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("PROXY_INTENT_DATA", extras);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static ListView listed(android.app.Activity a) {
        ListView list = StandIn.view(a.getWindow().getDecorView(), "gh_gp_list");
        // The wait ends only once the adapter holds exactly 4 rows; a list of any other size keeps
        // it waiting.
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    /**
     * Builds each row afresh through getView with no recycled view, then clicks buy on the row
     * titled "60 Diamonds". The loop does not break, so a second row with that title would be
     * clicked too.
     */
    private static void buyD60(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("60 Diamonds".equals(((TextView) StandIn.view(row, "gh_gp_item_title")).getText().toString())) {
                StandIn.click(row, "gh_gp_item_buy");
            }
        }
    }

    private static JSONObject last(TestActivity game) {
        // Waits only until the array exists, then returns its last element, which is the newest
        // order, since both the tests and the server append. An empty array would give index -1
        // and throw.
        StandIn.await(() -> account(game).getJSONArray("orders") != null);
        JSONArray orders = account(game).getJSONArray("orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    private static GoogleRefundActivity refundScreen(TestActivity game) {
        StandIn.click(game, "gh_refund");
        GoogleRefundActivity r = StandIn.next(game, GoogleRefundActivity.class);
        // A non-empty sum text marks that the refund statistics have been filled in.
        StandIn.await(() -> text(r, "gh_refund_sum").length() > 0);
        return r;
    }

    /** Refund from the demo's gh_refund: statistics and details show the owed order; paying it ends unpaid. */
    @Test
    public void refund() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        JSONObject owed = order(game, "101", 2);
        GoogleRefundActivity r = refundScreen(game);
        // The single owed order gives a count of "1". The sum is that order's currency and price,
        // both copied from item 101.
        assertEquals("1", text(r, "gh_refund_count"));
        assertEquals("USD 1.99", text(r, "gh_refund_sum"));
        StandIn.click(r, "gh_refund_once");
        GoogleRefundDetailActivity d = StandIn.next(r, GoogleRefundDetailActivity.class);
        ListView list = StandIn.view(d.getWindow().getDecorView(), "gh_refund_listview");
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("60 Diamonds", ((TextView) StandIn.view(row, "gh_refund_order_titile")).getText().toString());
        // Only the ending is checked, so text in front of the order id is allowed.
        assertTrue(((TextView) StandIn.view(row, "gh_refund_order_id")).getText().toString().endsWith(owed.getString("orderid")));
        StandIn.click(row, "gh_refund_btn");
        BillingServices pay = StandIn.next(d, BillingServices.class);
        // With BillingClient left unpaid, the pay screen closes without settling anything.
        StandIn.await(pay::isFinishing);
        // The newest order is the refund order: it points at the owed one through refundOf and
        // stays unpaid (0), while the owed order keeps status 2.
        JSONObject refund = last(game);
        assertEquals(owed.getString("orderid"), refund.getString("refundOf"));
        assertEquals(0, refund.getIntValue("status"));
        assertEquals(2, owed.getIntValue("status"));
    }

    /** Refund paid with a paying Play account: the refund pay (806) settles what is owed; the details close with 204. */
    @Test
    public void refundPaid() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        JSONObject owed = order(game, "101", 2);
        GoogleRefundActivity r = refundScreen(game);
        // The paying flag is cleared again in finally, so a failed assertion cannot leave a paying
        // Play account for the tests that follow.
        BillingClient.setPaid(true);
        try {
            StandIn.click(r, "gh_refund_once");
            GoogleRefundDetailActivity d = StandIn.next(r, GoogleRefundDetailActivity.class);
            ListView list = StandIn.view(d.getWindow().getDecorView(), "gh_refund_listview");
            StandIn.await(() -> list.getAdapter().getCount() == 1);
            StandIn.click(list.getAdapter().getView(0, null, list), "gh_refund_btn");
            StandIn.next(d, BillingServices.class);
            // The owed order turns to status 1 once the refund pay settles it; the detail screen
            // then closes with 204.
            StandIn.await(() -> owed.getIntValue("status") == 1);
            StandIn.await(d::isFinishing);
            assertEquals(204, Shadows.shadowOf(d).getResultCode());
        } finally {
            BillingClient.setPaid(false);
        }
    }

    /** Refund branches: nothing owed hands the login back (code 1); an emptied detail list closes with 204. */
    @Test
    public void refundNothingOwed() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        JSONObject owed = order(game, "101", 2);
        String[] got = new String[1];
        // The login listener stores the user id it is handed, so got[0] shows whether the login
        // went through.
        GHSDKTest.getIntance().setGHLoginListener((u, s) -> got[0] = u.getUserId());
        GoogleRefundActivity r = refundScreen(game);
        // Marks the order paid only after the statistics loaded, so the detail screen finds
        // nothing owed and closes at once with 204.
        owed.put("status", 1);
        StandIn.click(r, "gh_refund_once");
        GoogleRefundDetailActivity d = StandIn.next(r, GoogleRefundDetailActivity.class);
        StandIn.await(d::isFinishing);
        assertEquals(204, Shadows.shadowOf(d).getResultCode());
        // Delivers the detail screen's result (request 210, result 204) to the statistics screen
        // by hand. That screen then finishes and passes the login on.
        r.onActivityResult(210, 204, null);
        StandIn.await(r::isFinishing);
        assertEquals(GHAppInfo.getInstance().getUserInfo(game).getUserid(), got[0]);
    }

    /** Refund rules: owed over 7 days must be paid (no "later"; the tip opens the details); "later" on a newer one lets the login through. */
    @Test
    public void refundMustPayOrLater() {
        TestActivity game = StandIn.launch();
        StandIn.guestLogin(game);
        // Back-dates the order by 8 days, which is 691,200,000 ms, past the 7-day limit, so the
        // order must be paid now.
        JSONObject owed = order(game, "101", 2).fluentPut("time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        String[] got = new String[1];
        GHSDKTest.getIntance().setGHLoginListener((u, s) -> got[0] = u.getUserId());
        GoogleRefundActivity r = refundScreen(game);
        // Over the limit, the "later" button is hidden.
        assertEquals(View.GONE, StandIn.view(r.getWindow().getDecorView(), "gh_refund_later").getVisibility());
        // The must-pay tip is the latest dialog; its OK opens the details.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_xtips_ok");
        StandIn.next(r, GoogleRefundDetailActivity.class);
        // Resets the order to now, so the second statistics screen shows "later", and that tip's
        // cancel lets the login through.
        owed.put("time", System.currentTimeMillis());
        GoogleRefundActivity r2 = refundScreen(game);
        StandIn.click(r2, "gh_refund_later");
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gh_xtips_cancel");
        StandIn.await(r2::isFinishing);
        assertEquals(GHAppInfo.getInstance().getUserInfo(game).getUserid(), got[0]);
    }

    /** Web pay: the game's web item goes the web route (no Google pay); the unpaid page leaves the order unpaid and tells nothing; paid, its SendPayResult gives code 3 with its points. */
    @Test
    public void webPay() throws Exception {
        TestActivity game = StandIn.enterGame();
        Object[] got = new Object[2];
        HashMap<String, String> p = new HashMap<>();
        p.put("proItemid", "W300");
        // The callback stores the pay state and points, so got stays null until a result arrives.
        GHSDKTest.getIntance().gamedreamerPay(game, (state, point) -> {
            got[0] = state;
            got[1] = point;
        }, p);
        PayMainServices m = StandIn.next(game, PayMainServices.class);
        StandIn.await(m::isFinishing);
        // PayMainServices finished without starting any activity, so no Google pay screen was
        // opened for the web item.
        assertEquals(null, Shadows.shadowOf(m).getNextStartedActivity());
        // Seeds an unpaid order for item 104 so the page has a gdOrderid to look up.
        JSONObject order = order(game, "104", 0);
        String url = StandIn.server().url() + "pay/webPay?gdOrderid=" + order.getString("orderid");
        GhWebPayActivity w = Robolectric.buildActivity(GhWebPayActivity.class,
                new Intent(game, GhWebPayActivity.class).putExtra("url", url)).setup().get();
        WebView web = web(w);
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        // Fetches the page over HTTP itself because the WebView renders nothing; unpaid, the page
        // makes no SendPayResult call and the order stays 0.
        String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, !page.contains("SendPayResult") && order.getIntValue("status") == 0);
        // The paid flag is reset in finally, so later fetches see the unpaid page again.
        StandIn.server().setWebPaid(true);
        try {
            page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        } finally {
            StandIn.server().setWebPaid(false);
        }
        // The paid fetch alone marks the order paid (1).
        assertEquals(1, order.getIntValue("status"));
        // Group 1 captures the digits inside GhSDKCall.SendPayResult(...) in the page's script.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("GhSDKCall\\.SendPayResult\\((\\d+)\\)").matcher(page);
        assertTrue(page, call.find());
        // Fetching the page does not reach the SDK; the listener fires only when SendPayResult is
        // invoked.
        assertNull(got[0]);
        // Robolectric's WebView runs no script: the page's call is made on the interface it names
        ((GhWebPayActivity) Shadows.shadowOf(web).getJavascriptInterface("GhSDKCall")).SendPayResult(Integer.parseInt(call.group(1)));
        StandIn.await(() -> got[0] != null);
        // The code from the page arrives as state true with 300 points.
        assertEquals(true, got[0]);
        assertEquals(300, got[1]);
    }

    /** Web pay page's SendSMS: the text is sent and the sent report is passed to the page's callback. */
    @Test
    public void webPaySms() throws Exception {
        TestActivity game = StandIn.enterGame();
        GhWebPayActivity w = Robolectric.buildActivity(GhWebPayActivity.class,
                new Intent(game, GhWebPayActivity.class).putExtra("url", StandIn.server().url() + "pay/webPay?gdOrderid=none")).setup().get();
        WebView web = web(w);
        // Calls the page's SendSMS entry directly with a number, a text, an empty third argument
        // and the callback name "smsDone".
        w.SendSMS("8088", "PAY 300", "", "smsDone");
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8088 PAY 300", sms.getDestinationAddress() + " " + sms.getText());
        // Firing the sent PendingIntent plays the part of the radio's sent report.
        sms.getSentIntent().send();
        // The report reaches the page as a loaded "javascript:smsDone(" URL.
        StandIn.await(() -> Shadows.shadowOf(web).getLastLoadedUrl().startsWith("javascript:smsDone("));
    }

    /** Huawu pay: D60 on the travelletpay channel is ordered (731) and the server's pay URL is handed on as code 25. */
    @Test
    public void huawuPay() {
        TestActivity game = StandIn.enterGame();
        HashMap<String, String> p = new HashMap<>();
        p.put("proItemid", "D60");
        // System.out is captured for the pay run, then restored in finally and the captured text
        // replayed, so the log still appears while the test can search it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            StandIn.await(open(GhHuawuPayActivity.class, p)::isFinishing);
        } finally {
            System.setOut(out);
            out.print(log);
        }
        JSONObject o = last(game);
        // Game item D60 is ordered as server item 201.
        assertEquals("201", o.getString("itemid"));
        // The pay URL for the new order appears in the log after "vnurl:".
        assertTrue(log.toString().contains("vnurl:" + StandIn.server().url() + "pay/webPay?gdOrderid=" + o.getString("orderid")));
    }

    /** Huawu pay whose item request fails (server error): a retry dialog shows; Retry orders the item. */
    @Test
    public void huawuPayRetry() throws Exception {
        TestActivity game = StandIn.enterGame();
        HashMap<String, String> p = new HashMap<>();
        p.put("proItemid", "D60");
        // Swaps in a route that throws IOException and keeps the old one in items; it is restored
        // in finally before Retry, so the retried request succeeds.
        StubServer.Route items = StandIn.route("pay/itemList", f -> {
            throw new java.io.IOException("no reply");
        });
        // Clears earlier dialogs, so the wait below can only end on the retry dialog.
        ShadowAlertDialog.reset();
        GhHuawuPayActivity h;
        try {
            h = open(GhHuawuPayActivity.class, p);
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            StandIn.route("pay/itemList", items);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(h::isFinishing);
        assertEquals("201", last(game).getString("itemid"));
    }

    /** Huawu pay without an item id: the web item list shows; picking one orders that item; a refused order shows a tip whose OK closes. */
    @Test
    public void huawuItemWebList() {
        TestActivity game = StandIn.enterGame();
        // Two rounds: round 0 orders normally; round 1 expires the session first, so the order is
        // refused.
        for (int refused = 0; refused < 2; refused++) {
            GhHuawuPayActivity h = open(GhHuawuPayActivity.class, new HashMap<>());
            ListView list = StandIn.view(h.getWindow().getDecorView(), "gh_listview");
            StandIn.await(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            // Each row is itself a TextView, and row 1 is "500 Diamonds".
            assertEquals("500 Diamonds", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
            if (refused == 1) {
                account(game).put("sessionid", "expired");
            }
            // Clicks position 1 with no view; the picked item's order is expected as item 402 at
            // the end.
            list.performItemClick(null, 1, 1);
            if (refused == 1) {
                StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                android.widget.Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                // The refusal tip's positive button is visible, and clicking it closes the screen.
                assertEquals(View.VISIBLE, ok.getVisibility());
                ok.performClick();
            }
            StandIn.await(h::isFinishing);
        }
        // The newest order belongs to the item at row 1.
        assertEquals("402", last(game).getString("itemid"));
    }

    /** GoogleBillingActivity: lists the server's items; buying one with a paying Play account gets the order paid and the list reloads. */
    @Test
    public void googleBilling() {
        TestActivity game = StandIn.enterGame();
        BillingClient.setPaid(true);
        try {
            GoogleBillingActivity g = Robolectric.buildActivity(GoogleBillingActivity.class, new Intent(game, GoogleBillingActivity.class)).setup().get();
            ListView list = listed(g);
            // Keeps the first row's object so a reload can be seen as a different object at
            // position 0.
            Object first = list.getAdapter().getItem(0);
            buyD60(list);
            JSONObject o = last(game);
            assertEquals("D60", o.getString("proItemid"));
            // The wait ends only once the order is paid and row 0 holds a new object, meaning the
            // list was reloaded.
            StandIn.await(() -> o.getIntValue("status") == 1 && list.getAdapter().getItem(0) != first);
        } finally {
            BillingClient.setPaid(false);
        }
    }

    /** BillingPayActivity: lists the server's items; buy hands the item id to PayMainServices, which goes to Google pay. */
    @Test
    public void billingPay() {
        TestActivity game = StandIn.enterGame();
        BillingPayActivity b = Robolectric.buildActivity(BillingPayActivity.class,
                new Intent(game, BillingPayActivity.class)).setup().get();
        buyD60(listed(b));
        PayMainServices m = StandIn.next(b, PayMainServices.class);
        // The buy click passes the picked item's id on in the same "PROXY_INTENT_DATA" map.
        assertEquals("D60", ((HashMap) m.getIntent().getSerializableExtra("PROXY_INTENT_DATA")).get("proItemid"));
        StandIn.next(m, BillingServices.class);
    }

    /** BillingServicesActivity with proItemid: the server's order is issued, Play buys nothing, the screen closes unpaid. */
    @Test
    public void billingServices() {
        TestActivity game = StandIn.enterGame();
        HashMap<String, String> p = new HashMap<>();
        p.put("proItemid", "A60");
        // With no paying Play account, the issued order for A60 stays unpaid (0) and the screen
        // still finishes.
        StandIn.await(open(BillingServicesActivity.class, p)::isFinishing);
        assertEquals("A60", last(game).getString("proItemid"));
        assertEquals(0, last(game).getIntValue("status"));
    }

    /** BillingServicesActivity without proItemid: the 314 tip's OK closes the screen. */
    @Test
    public void billingServicesNoItem() {
        StandIn.enterGame();
        BillingServicesActivity b = open(BillingServicesActivity.class, new HashMap<>());
        // No wait is needed: the tip is already shown when setup() returns.
        android.app.AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("proItemid is null code:314", String.valueOf(Shadows.shadowOf(tip).getMessage()));
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(b::isFinishing);
    }

    /** WebSinglePayActivity with proItemid and level: loads the top-up page of that item for the role. */
    @Test
    public void webSinglePay() throws Exception {
        TestActivity game = StandIn.enterGame();
        HashMap<String, String> p = new HashMap<>();
        p.put("proItemid", "WD100");
        p.put("level", "5");
        WebSinglePayActivity w = open(WebSinglePayActivity.class, p);
        WebView web = web(w);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The URL must start with the top-up entry for game "demo" and carry rolelevel=5 between
        // other parameters.
        assertTrue(url, url.startsWith(StandIn.server().url() + "pay/topup/?m=app_entry&gc=demo&") && url.contains("&rolelevel=5&"));
        String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        // The page names both the item's diamonds and the current role's name from GHAppInfo.
        assertTrue(page, page.contains("Top up 100 Diamonds for " + GHAppInfo.getInstance().getRoleInfo(game).getRoleName()));
    }
}
