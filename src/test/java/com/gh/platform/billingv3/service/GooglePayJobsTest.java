/*
 * Robolectric tests of the demo game's Google Play billing paths: pay, single pay, purchase
 * checking, timed resending, localized prices, and a pay report that outlives its screen.
 * BillingClient exposes a static setPaid switch; tests turn it on to get completed purchases, and
 * the @After turns it off again. Each test first hands the billing managers, order cache and
 * billing activity classes to StandIn.freshProcess. Results are read in two ways: tip() waits for
 * alert-dialog text, and orders() reads the order list the server keeps for the logged-in user.
 * lost() leaves a paid purchase whose result never reached the SDK, and the check, timed-resend
 * and resend tests start from it.
 */
package com.gh.platform.billingv3.service;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.gh.StandIn;
import com.gh.platform.activity.GoogleSingleBillingActivity;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.billingv3.db.OrderCacheDBManager;
import com.gh.platform.billingv3.util.RePayTimeQuery;
import com.gh.platform.test.GHSDKTest;
import com.gh.platform.test.TestActivity;
import com.gh.platform.util.GHGoogleBilling;
import com.gh.platform.util.PriceInternationalizationHelper;
import com.gh.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GooglePayJobsTest {

    @BeforeClass
    public static void s() {
        StandIn.server();
    }

    @Before
    public void fresh() {
        StandIn.freshProcess(PayRequestManager.class, PayMissManager.class, BillingClientManager.class,
                PayTransactionManager.class, OrderCacheDBManager.class, RePayTimeQuery.class, GHGoogleBilling.class,
                BillingServices.class);
    }

    @After
    public void unpaid() {
        // Runs even when a test fails, so a paid setting never carries into the next test.
        BillingClient.setPaid(false);
    }

    static String tip(String part) {
        // A one-element array lets the polling lambda hand the last dialog text back out.
        String[] text = {null};
        StandIn.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // With no dialog yet, the text is "", which keeps the loop polling instead of
            // matching.
            text[0] = d == null ? "" : String.valueOf(Shadows.shadowOf(d).getMessage());
            return text[0].contains(part);
        });
        // Clears the latest dialog, so the next tip call cannot match this same dialog again.
        ShadowAlertDialog.reset();
        return text[0];
    }

    static JSONArray orders(TestActivity game) {
        // Looks up the logged-in user id in the server's users map; the returned objects are the
        // ones the server holds, so tests can wait on a status that changes later.
        return StandIn.server().users.get(GHAppInfo.getInstance().getUserInfo(game).getUserid()).getJSONArray("orders");
    }

    static HashMap<String, String> item(String id) {
        HashMap<String, String> m = new HashMap<>();
        // A null id leaves the map empty, which is how the tests provoke the missing-item error
        // 314.
        if (id != null) {
            m.put("proItemid", id);
        }
        return m;
    }

    static JSONObject lost(TestActivity game) {
        BillingClient.setPaid(true);
        StandIn.click(game, "gh_single_pay");
        // only created: the purchase result, due after two server replies, comes once the listener is ours
        Robolectric.buildActivity(GoogleSingleBillingActivity.class,
                StandIn.nextIntent(game, GoogleSingleBillingActivity.class)).create();
        Object[] bought = {null};
        // Registers a purchase listener on GHGoogleBilling and waits until it has delivered a
        // purchase list.
        GHGoogleBilling.getInstance(game, (r, list) -> bought[0] = list);
        StandIn.await(() -> bought[0] != null);
        JSONObject o = orders(game).getJSONObject(orders(game).size() - 1);
        // The newest order exists on the server but is still status 0, unpaid: the purchase went
        // through while its report did not.
        assertEquals(0, o.getIntValue("status"));
        return o;
    }

    /** Pay (gh_pay): the unpaid stand-in gives state false, point 0; no item id 314; an unknown one the server's error. */
    @Test
    public void pay() {
        TestActivity game = StandIn.enterGame();
        StandIn.click(game, "gh_pay");
        // The first next() opens PayMainServices from the game, and the second opens
        // BillingServices from that screen.
        StandIn.next(StandIn.next(game, PayMainServices.class), BillingServices.class);
        // The tip text reads as state, callback name and points.
        assertEquals("false onPayResult 0", tip("onPayResult"));
        GHSDKTest.getIntance().gamedreamerPay(game, (b, i) -> { }, item(null));
        StandIn.next(game, PayMainServices.class);
        assertEquals("proItemId is null code:314", tip("code"));
        GHSDKTest.getIntance().gamedreamerPay(game, (b, i) -> { }, item("X9"));
        StandIn.next(game, PayMainServices.class);
        assertEquals("There is no such item.(proItemId=X9)", tip("X9"));
        // Only the first, unpaid attempt created a server order; the missing-item and unknown-item
        // attempts added none.
        assertEquals(1, orders(game).size());
    }

    /** Single pay (gh_single_pay): unpaid gives state false, point 0; no item id 314; an unknown one 315. */
    @Test
    public void singlePay() {
        TestActivity game = StandIn.enterGame();
        StandIn.click(game, "gh_single_pay");
        StandIn.next(game, GoogleSingleBillingActivity.class);
        assertEquals("false onPayResult 0", tip("onPayResult"));
        GHSDKTest.getIntance().gamedreamerSinglePay(game, (b, i) -> { }, item(null));
        StandIn.next(game, GoogleSingleBillingActivity.class);
        assertEquals("proItemid is null code:314", tip("code"));
        GHSDKTest.getIntance().gamedreamerSinglePay(game, (b, i) -> { }, item("X9"));
        StandIn.next(game, GoogleSingleBillingActivity.class);
        tip("code:315");
        // As with pay, the failed single-pay attempts leave the order count at 1.
        assertEquals(1, orders(game).size());
    }

    /** Paid stand-in: pay and single pay each get the order the server issued paid and the item's points. */
    @Test
    public void paid() {
        TestActivity game = StandIn.enterGame();
        BillingClient.setPaid(true);
        StandIn.click(game, "gh_pay");
        StandIn.next(StandIn.next(game, PayMainServices.class), BillingServices.class);
        assertEquals("true onPayResult 60", tip("onPayResult"));
        StandIn.click(game, "gh_single_pay");
        StandIn.next(game, GoogleSingleBillingActivity.class);
        assertEquals("true onPayResult 60", tip("onPayResult"));
        JSONArray o = orders(game);
        // Orders are listed in creation order: D60 from pay first, then A60 from single pay, both
        // status 1.
        assertEquals("D60 1 A60 1", o.getJSONObject(0).get("proItemid") + " " + o.getJSONObject(0).get("status")
                + " " + o.getJSONObject(1).get("proItemid") + " " + o.getJSONObject(1).get("status"));
    }

    /** Check purchase (gh_check_purchase): an owned purchase whose result was lost is consumed and its order paid. */
    @Test
    public void checkPurchase() {
        TestActivity game = StandIn.enterGame();
        JSONObject o = lost(game);
        StandIn.click(game, "gh_check_purchase");
        // Polls the server's order object until the check flow has marked it paid.
        StandIn.await(() -> o.getIntValue("status") == 1);
    }

    /** Resending by ReTimePay: three minutes after the order a lost purchase is consumed and its order paid (705). */
    @Test
    public void reTimePay() {
        TestActivity game = StandIn.enterGame();
        JSONObject o = lost(game);
        // Advances the main looper by three minutes, so the delayed resend becomes due without
        // real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        StandIn.await(() -> o.getIntValue("status") == 1);
    }

    /** Localized prices after login: the handler gets what 21 with the Play price per item amount. */
    @Test
    public void prices() {
        TestActivity game = StandIn.enterGame();
        String[] got = {null};
        new PriceInternationalizationHelper(game, new Handler(Looper.getMainLooper(), m -> {
            got[0] = m.what + " " + m.obj;
            return true;
        }));
        StandIn.await(() -> got[0] != null);
        // got holds "what obj"; for "21 {…}", substring(3) skips "21 " and leaves the JSON, while
        // substring(0, 2) below gives "21".
        JSONObject map = JSON.parseObject(got[0].substring(3));
        // The map is keyed by item amount, so "1.99" holds that item's Play currency symbol, price
        // and locale.
        assertEquals("21 $ 1.99 USD", got[0].substring(0, 2) + " " + map.getJSONObject("1.99").getString("priceLocaleSymbol")
                + " " + map.getJSONObject("1.99").getString("price") + " " + map.getJSONObject("1.99").getString("priceLocale"));
    }

    /** Resending: a lost purchase is cached in order.db by the next pay and sent (807) by the pay after. */
    @Test
    public void resend() {
        TestActivity game = StandIn.enterGame();
        JSONObject o = lost(game);
        StandIn.click(game, "gh_pay");
        StandIn.next(StandIn.next(game, PayMainServices.class), BillingServices.class);
        assertEquals("true onPayResult 60", tip("onPayResult"));
        // The pay that just succeeded leaves the lost order unpaid; it is only cached at this
        // stage.
        assertEquals(0, o.getIntValue("status"));
        // Clears the static product id left by the previous pay before the second pay starts.
        BillingServices.sCurrentProductId = null;
        StandIn.click(game, "gh_pay");
        StandIn.next(StandIn.next(game, PayMainServices.class), BillingServices.class);
        StandIn.await(() -> o.getIntValue("status") == 1);
    }

    /**
     * Paid, the pay report (704) still in flight when the 3-minute countdown ends: the screen closes, the report's
     * late success does not crash it, and the countdown stops, so the resend 5 minutes on clears the order from order.db.
     */
    @Test
    public void timeoutWhileReporting() throws Exception {
        TestActivity game = StandIn.enterGame();
        BillingClient.setPaid(true);
        // sent counts down once pay/pay reaches the server; answer holds that request's reply
        // until the finally block releases it.
        CountDownLatch sent = new CountDownLatch(1), answer = new CountDownLatch(1);
        StubServer.Route[] pay = {null};
        // pay[0] receives what StandIn.route returns; the wrapper forwards to it once released,
        // and the finally puts it back on the path, so the array is needed for the lambda to see
        // it.
        pay[0] = StandIn.route("pay/pay", f -> {
            sent.countDown();
            answer.await();
            return pay[0].call(f);
        });
        try {
            StandIn.click(game, "gh_pay");
            ActivityController<BillingServices> c = Robolectric.buildActivity(BillingServices.class,
                    StandIn.nextIntent(StandIn.next(game, PayMainServices.class), BillingServices.class)).setup();
            StandIn.await(() -> sent.getCount() == 0);
            // The report is still blocked on the server while the three-minute countdown runs out
            // on the main looper.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
            assertEquals(true, c.get().isFinishing());
            // The screen is destroyed before the reply is released, so the late success arrives
            // after destruction.
            c.pause().stop().destroy();
        } finally {
            // Released in finally, so the blocked server thread always ends, even when an
            // assertion above fails.
            answer.countDown();
            StandIn.route("pay/pay", pay[0]);
        }
        OrderCacheDBManager db = OrderCacheDBManager.getInstance(game);
        // After the late success, order.db holds exactly one order, marked as delivered.
        StandIn.await(() -> db.queryAll().size() == 1 && db.queryAll().get(0).isDeliverySuccess());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        // Advancing five more minutes triggers the resend, which must leave order.db empty.
        StandIn.await(() -> db.queryAll().isEmpty());
    }
}
