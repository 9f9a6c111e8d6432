// STAND-IN for the game platform's server: PayApi (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN server paths of the pay area: item lists (405 in four variants, 714, 722; key "items"
 * of server-data.json, by "channel": android, travelletpay, third, web), orders (703, 713, 731,
 * 724, refund order 808), pay reports (704/705, 730, refund 806/719, resends 706/807), third-party
 * channels (723, key "thirdChannels"), refunds owed (717, 718) and the web pay pages. A web pay
 * page answers unpaid, as the Play Billing stand-in does; only tests switch it to paid
 * (StubServer.setWebPaid), then it pays its order.
 * <p>
 * Orders live in the account's "orders" array: {"orderid", "proItemid", "price", "status" (0 unpaid,
 * 1 paid, 2 refunded by Google and owed), "time", "servercode", "roleid", "currency", "itemid",
 * "productid", "point", "type"}; a refunded one may carry "refundTime", a refund order "refundOf".
 * A pay report is accepted only for an order issued here that is not yet paid, with a purchase
 * whose Play state is purchased (0), for the order's product, not used for another order.
 */
class PayApi {

    private static final AtomicLong SEQ = new AtomicLong();
    /** Refunds owed longer than this must be paid before playing on (flag 1). */
    private static final long MUST_PAY_AFTER = 7L * 24 * 3600 * 1000;

    static void register(StubServer s) {
        Set<String> usedPurchases = ConcurrentHashMap.newKeySet();
        for (String path : new String[]{"pay/itemList", "pay/itemListNa", "pay/itemListNew", "pay/itemListNewNa", "pay/webItemList"}) {
            s.on(path, f -> {
                JSONArray items = items(s, f.getOrDefault("channel", "android"), f.get("proItemid"));
                return s.userOf(f) == null ? relogin() : items.isEmpty() ? fail(3504, "There is no such item.") : ok().fluentPut("data", items);
            });
        }
        s.on("pay/itemWebList", f -> {
            JSONArray list = new JSONArray();
            for (Object o : items(s, "web", null)) {
                JSONObject i = (JSONObject) o;
                list.add(new JSONObject().fluentPut("id", i.get("id")).fluentPut("title", i.get("title")).fluentPut("extendData", i.get("gameItemId")));
            }
            return s.userOf(f) == null ? relogin() : ok().fluentPut("data", new JSONObject().fluentPut("itemList", list));
        });
        s.on("pay/order", f -> order(s, f, item(s, null, "id", f.get("itemid")), "purchase"));
        s.on("pay/subscriptionOrder", f -> order(s, f, item(s, null, "id", f.get("itemid")), "sub"));
        s.on("pay/ynOrder", f -> withPage(s, order(s, f, item(s, null, "id", f.get("itemid")), "web")));
        s.on("pay/refundOrder", f -> {
            JSONObject u = s.userOf(f), owed = u == null ? null : order(u, f.get("refundGdorderid"));
            if (owed == null || owed.getIntValue("status") != 2) {
                return u == null ? relogin() : fail(3505, "There is no refund to pay for this order.");
            }
            JSONObject r = order(s, f, item(s, null, "id", owed.getString("itemid")), "refund");
            if (r.containsKey("gdOrderid")) {
                order(u, r.getString("gdOrderid")).put("refundOf", owed.getString("orderid"));
            }
            return r;
        });
        s.on("pay/thirdChannel", f -> s.userOf(f) == null ? relogin()
                : ok().fluentPut("data", new JSONObject().fluentPut("root", new JSONObject().fluentPut("childNodelist", s.data.getJSONArray("thirdChannels")))));
        for (Object group : s.data.getJSONArray("thirdChannels")) {
            for (Object node : ((JSONObject) group).getJSONArray("childNodelist")) {
                s.on("pay/third/" + ((JSONObject) node).getString("url"),
                        f -> withPage(s, order(s, f, item(s, "third", "gameItemId", f.get("proItemid")), "third")));
            }
        }
        for (String path : new String[]{"pay/pay", "pay/subscriptionPay", "pay/refundPay"}) {
            s.on(path, f -> pay(s, usedPurchases, order(s, f.get("gdOrderid")), purchase(f.get("sdkOriginal"))));
        }
        for (String path : new String[]{"pay/payMiss", "pay/payMissNew"}) {
            s.on(path, f -> {
                JSONObject u = s.userOf(f), p = purchase(f.get("sdkOriginal"));
                if (u == null) {
                    return relogin();
                }
                String id = f.get("orderId") != null ? f.get("orderId") : p == null ? null : p.getString("obfuscatedProfileId");
                JSONObject o = id == null || id.isEmpty() ? null : order(u, id);
                JSONArray orders = u.getJSONArray("orders");
                for (int i = orders == null ? -1 : orders.size() - 1; o == null && i >= 0; i--) {
                    JSONObject c = orders.getJSONObject(i);
                    if (c.getIntValue("status") == 0 && String.valueOf(f.get("productid")).equals(c.getString("productid"))) {
                        o = c;
                    }
                }
                return pay(s, usedPurchases, o, p);
            });
        }
        s.on("pay/refundStatistics", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return relogin();
            }
            BigDecimal sum = BigDecimal.ZERO;
            long first = System.currentTimeMillis();
            String currency = "USD";
            JSONArray owed = owed(u);
            for (Object o : owed) {
                JSONObject r = (JSONObject) o;
                sum = sum.add(new BigDecimal(r.getString("price")));
                first = Math.min(first, refundTime(r));
                currency = r.getString("currency");
            }
            return ok().fluentPut("data", new JSONObject().fluentPut("amountTotal", sum.toPlainString()).fluentPut("ct", "" + owed.size())
                    .fluentPut("createTime", first).fluentPut("currency", currency)
                    .fluentPut("flag", !owed.isEmpty() && System.currentTimeMillis() - first > MUST_PAY_AFTER ? 1 : 0));
        });
        s.on("pay/refundDetails", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return relogin();
            }
            JSONArray data = new JSONArray();
            for (Object o : owed(u)) {
                JSONObject r = (JSONObject) o, i = item(s, null, "id", r.getString("itemid"));
                data.add(new JSONObject().fluentPut("productId", r.get("productid")).fluentPut("refundGdorderid", r.get("orderid"))
                        .fluentPut("amount", r.get("price")).fluentPut("currency", r.get("currency"))
                        .fluentPut("itemTitle", i == null ? r.get("proItemid") : i.get("title"))
                        .fluentPut("storedTime", r.get("time")).fluentPut("refundTime", refundTime(r)));
            }
            return data.isEmpty() ? StubServer.reply(4013, "Nothing is owed.") : ok().fluentPut("data", data);
        });
        // the web pay page of an order: it shows the order unpaid; switched to paid (tests only), it pays
        // the order and sends its points back through the SDK's JS interface
        s.on("pay/webPay", f -> {
            JSONObject o = order(s, f.get("gdOrderid"));
            if (o == null || o.getIntValue("status") == 1) {
                return page(o == null ? "There is no such order." : "This order has already been paid.", "");
            }
            String order = o.getString("proItemid") + " (" + o.getString("currency") + " " + o.getString("price") + ")";
            if (!s.isWebPaid()) {
                return page("Not paid: " + order, "");
            }
            o.put("status", 1);
            return page("Paid: " + order, "<script>GhSDKCall.SendPayResult(" + o.getIntValue("point") + ");</script>");
        });
        s.on("pay/topup/", f -> {
            JSONObject i = item(s, "web", "gameItemId", f.get("itemcode"));
            return page(i == null ? "There is no such item." : "Top up " + i.getString("title") + " for " + f.get("rolename")
                    + ": " + i.getString("currency") + " " + i.getString("amount"), "");
        });
    }

    /** The items of a channel; with an item id, only those whose game item id it is. */
    private static JSONArray items(StubServer s, String channel, String proItemid) {
        JSONArray all = new JSONArray(), match = new JSONArray();
        for (Object o : s.data.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            if (i.getString("channel").equals(channel)) {
                all.add(i);
                if (i.getString("gameItemId").equalsIgnoreCase(proItemid)) {
                    match.add(i);
                }
            }
        }
        return proItemid == null ? all : match;
    }

    /** The item of the channel (any when null) whose key has the value. */
    private static JSONObject item(StubServer s, String channel, String key, String value) {
        for (Object o : s.data.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            if ((channel == null || channel.equals(i.getString("channel"))) && i.getString(key).equalsIgnoreCase(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Issues an order for the item to the request's account and answers its id (gdOrderid). */
    private static JSONObject order(StubServer s, Map<String, String> f, JSONObject item, String type) {
        JSONObject u = s.userOf(f);
        if (u == null || item == null) {
            return u == null ? relogin() : fail(3504, "There is no such item.");
        }
        String id = "GD" + System.currentTimeMillis() + SEQ.incrementAndGet();
        JSONArray orders = u.getJSONArray("orders");
        if (orders == null) {
            u.put("orders", orders = new JSONArray());
        }
        orders.add(new JSONObject(true).fluentPut("orderid", id).fluentPut("proItemid", item.get("gameItemId"))
                .fluentPut("price", item.get("amount")).fluentPut("status", 0).fluentPut("time", System.currentTimeMillis())
                .fluentPut("servercode", f.get("servercode")).fluentPut("roleid", f.get("roleid")).fluentPut("currency", item.get("currency"))
                .fluentPut("itemid", item.get("id")).fluentPut("productid", item.get("productid")).fluentPut("point", item.get("point"))
                .fluentPut("type", type));
        StubServer.log("order " + id + " for " + u.getString("userid") + ": " + item.get("gameItemId"));
        return ok().fluentPut("gdOrderid", id);
    }

    private static JSONObject order(JSONObject u, String id) {
        JSONArray orders = u.getJSONArray("orders");
        for (int i = 0; orders != null && i < orders.size(); i++) {
            if (orders.getJSONObject(i).getString("orderid").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject order(StubServer s, String id) {
        for (JSONObject u : s.users.values()) {
            JSONObject o = order(u, id);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    /** Settles order o with Play purchase p; a paid order stays paid and answers 2503 (delivered). */
    private static JSONObject pay(StubServer s, Set<String> usedPurchases, JSONObject o, JSONObject p) {
        if (o == null) {
            return fail(3505, "There is no such order.");
        }
        if (o.getIntValue("status") == 1) {
            return fail(2503, "This order has already been paid.");
        }
        if (p == null || p.getIntValue("purchaseState") != 0 || !String.valueOf(p.getString("productId")).equals(o.getString("productid"))
                || !usedPurchases.add(String.valueOf(p.getString("purchaseToken")))) {
            return fail(3501, "The purchase is not paid.");
        }
        o.put("status", 1);
        o.put("gpOrderId", p.getString("orderId"));
        JSONObject owed = o.containsKey("refundOf") ? order(s, o.getString("refundOf")) : null;
        if (owed != null) {
            owed.put("status", 1);
        }
        return ok().fluentPut("epoint", o.getIntValue("point")).fluentPut("currency", o.get("currency")).fluentPut("amount", o.get("price"));
    }

    /** Adds the web pay page of the order just issued. */
    private static JSONObject withPage(StubServer s, JSONObject r) {
        return r.containsKey("gdOrderid") ? r.fluentPut("url", s.url() + "pay/webPay?gdOrderid=" + r.get("gdOrderid")) : r;
    }

    /** The Play purchase JSON sent Base64-encoded as sdkOriginal; null when there is none. */
    private static JSONObject purchase(String sdkOriginal) {
        try {
            return JSON.parseObject(new String(Base64.getMimeDecoder().decode(sdkOriginal), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONArray owed(JSONObject u) {
        JSONArray owed = new JSONArray(), orders = u.getJSONArray("orders");
        for (int i = 0; orders != null && i < orders.size(); i++) {
            if (orders.getJSONObject(i).getIntValue("status") == 2) {
                owed.add(orders.getJSONObject(i));
            }
        }
        return owed;
    }

    private static long refundTime(JSONObject r) {
        return r.containsKey("refundTime") ? r.getLongValue("refundTime") : r.getLongValue("time");
    }

    private static String page(String text, String script) {
        return "<html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><p>" + text + "</p>" + script + "</body></html>";
    }

    private static JSONObject ok() {
        return StubServer.reply(1000, "ok");
    }

    private static JSONObject fail(int code, String message) {
        return StubServer.reply(code, message).fluentPut("errorMsg", message);
    }

    private static JSONObject relogin() {
        return StubServer.reply(2001, "Please log in again.");
    }
}
