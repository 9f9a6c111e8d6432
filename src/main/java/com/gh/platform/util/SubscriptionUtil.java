/*
 * Saves and looks up purchase records in SubscriptionDb. Each purchase is wrapped in a
 * GHCoinStatus whose id is the order id and whose data is a JSON string of selected purchase
 * fields. Every method creates a new SubscriptionDb for its single call.
 */
package com.gh.platform.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.gh.platform.db.SubscriptionDb;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.sdk.util.GHDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionUtil {

    public static void save(Context context, Purchase purchase) {
        SubscriptionDb subscriptionDb = new SubscriptionDb(context);
        GHCoinStatus ghCoinStatus = new GHCoinStatus();
        // The order id becomes the status id, which is the same string that get(context, orderId)
        // and remove take.
        ghCoinStatus.setStatusId(purchase.getOrderId());

        Map<String, Object> data = new HashMap<>();
        data.put("accountIdentifiers", purchase.getAccountIdentifiers());
        data.put("orderId", purchase.getOrderId());
        data.put("originalJson", purchase.getOriginalJson());
        data.put("productId", purchase.getSku());
        data.put("purchaseToken", purchase.getPurchaseToken());
        // Produces one JSON object with five keys: accountIdentifiers, orderId, originalJson,
        // productId and purchaseToken. productId takes its value from getSku.
        ghCoinStatus.setStatusData(JSON.toJSONString(data));

        GHDebug.debug(context, "acmeCoinStatusjson:" + ghCoinStatus);
        subscriptionDb.save(ghCoinStatus);
    }

    public static List<GHCoinStatus> get(Context context) {
        SubscriptionDb subscriptionDb = new SubscriptionDb(context);
        return subscriptionDb.query();
    }

    public static GHCoinStatus get(Context context, String orderId) {
        SubscriptionDb subscriptionDb = new SubscriptionDb(context);
        return subscriptionDb.query(orderId);
    }

    public static void update(Context context, GHCoinStatus status) {
        SubscriptionDb subscriptionDb = new SubscriptionDb(context);
        subscriptionDb.update(status);
    }

    public static void remove(Context context, String statusid) {
        SubscriptionDb subscriptionDb = new SubscriptionDb(context);
        subscriptionDb.delete(statusid);
    }
}
