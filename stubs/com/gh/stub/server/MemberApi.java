// STAND-IN for the game platform's server: MemberApi (see StubServer).
package com.gh.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * STAND-IN server paths of the member center: gifts (601 list of the unexpired gifts under key
 * "gifts" of server-data.json; 602 claim, which issues a serial per user and gift, kept in the
 * account's "claimedGifts", and answers 5001 to a second claim), system messages (408, key
 * "messages"), the user's orders and the privacy policy / event notice pages.
 * <p>
 * Orders are read from the account's "orders" array, which PayApi writes; each entry:
 * {"orderid": String, "proItemid": String, "price": number or String, "status": int (0 unpaid,
 * 1 paid, 2 refunded and owed), "time": epoch millis}, optionally "servercode", "currency", "roleid".
 * They are answered newest first in the shape of GHOrderInfo.
 */
class MemberApi {

    static void register(StubServer s) {
        s.on("member/giftList", f -> s.userOf(f) == null ? relogin() : ok().fluentPut("data", gifts(s)));
        s.on("member/getGift", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return relogin();
            }
            String id = f.get("id");
            if (gifts(s).stream().noneMatch(g -> ((JSONObject) g).getString("id").equals(id))) {
                return StubServer.reply(5002, "This gift is not available.");
            }
            JSONObject claimed = u.getJSONObject("claimedGifts");
            if (claimed == null) {
                u.put("claimedGifts", claimed = new JSONObject());
            }
            if (claimed.containsKey(id)) {
                return StubServer.reply(5001, "You have already claimed this gift.");
            }
            String serial = id.toUpperCase() + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            claimed.put(id, serial);
            return ok().fluentPut("num", serial);
        });
        s.on("member/systemMessage", f -> s.userOf(f) == null ? relogin() : ok().fluentPut("data", s.data.getJSONArray("messages")));
        s.on("member/orderList", f -> {
            JSONObject u = s.userOf(f);
            if (u == null) {
                return relogin();
            }
            JSONArray data = new JSONArray();
            JSONArray orders = u.getJSONArray("orders");
            for (int i = orders == null ? -1 : orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                Object time = o.get("time");
                data.add(new JSONObject().fluentPut("gdOrderid", o.getString("orderid"))
                        .fluentPut("productID", o.getString("proItemid"))
                        .fluentPut("price", o.getString("price"))
                        .fluentPut("status", o.getIntValue("status"))
                        .fluentPut("createTime", time instanceof Number ? date(((Number) time).longValue()) : time)
                        .fluentPut("servercode", o.getString("servercode"))
                        .fluentPut("currency", o.getString("currency"))
                        .fluentPut("roleid", o.getString("roleid")));
            }
            return ok().fluentPut("data", data);
        });
        s.on("member/privacyPolicy", f -> page("Privacy policy", "<p>We keep your account id, the device id and your"
                + " orders to run the game and its services. We share them with no one except the payment and"
                + " sign-in services you choose. Ask customer service to see or delete your data.</p>"));
        s.on("member/eventNotice", f -> {
            StringBuilder sb = new StringBuilder("<ul>");
            for (Object g : gifts(s)) {
                JSONObject gift = (JSONObject) g;
                sb.append("<li><b>").append(gift.getString("packageName")).append("</b>: ").append(gift.getString("content"))
                        .append(" (until ").append(date(gift.getLongValue("effectiveTime"))).append(")</li>");
            }
            return page("Event notice", sb.append("</ul>").toString());
        });
    }

    /** The gifts whose effective time has not passed. */
    private static JSONArray gifts(StubServer s) {
        JSONArray out = new JSONArray();
        for (Object g : s.data.getJSONArray("gifts")) {
            if (((JSONObject) g).getLongValue("effectiveTime") > System.currentTimeMillis()) {
                out.add(g);
            }
        }
        return out;
    }

    private static JSONObject ok() {
        return StubServer.reply(1000, "OK");
    }

    private static JSONObject relogin() {
        return StubServer.reply(2001, "Please log in again.");
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }
}
