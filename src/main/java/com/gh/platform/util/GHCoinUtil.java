package com.gh.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.gh.platform.db.GHCoinDb;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.sdk.util.GHDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHCoinUtil {

    /**
     * When the order id is empty or null, MD5.getMD5 of the purchase token is used instead, so a
     * purchase without an order id still gets a key tied to its token.
     */
    public static String getGooleOrderId(Purchase purchase){
        // fall back to a hash of the purchase token when Google gives no order id
        if(TextUtils.isEmpty(purchase.getOrderId())){
            return MD5.getMD5(purchase.getPurchaseToken());
        }else {
            return purchase.getOrderId();
        }
    }

    public static void save(Context context, int isConsume, Purchase purchase, Map<String, String> info){
        GHCoinDb ghCoinDb = new GHCoinDb(context);
        Map<String, String> map = new HashMap();
        map.put("PurchaseState", purchase.getPurchaseState() + "");
        // Only the first SKU is recorded, and the purchase must carry at least one or this throws.
        map.put("Sku", purchase.getSkus().get(0));
        map.put("OrderId", getGooleOrderId(purchase));
        String originalJson = purchase.getOriginalJson();
        // When the order id was missing, the stored JSON gets an orderId field set to the same
        // substitute key, so the record key and its JSON agree.
        if(TextUtils.isEmpty(purchase.getOrderId())){
            JSONObject json = JSON.parseObject(purchase.getOriginalJson());
            json.put("orderId",getGooleOrderId(purchase));
            originalJson = json.toJSONString();
        }
        map.put("OriginalJson", originalJson);
        map.put("Signature", purchase.getSignature());
        map.put("isConsume", isConsume + "");
        map.put("purchaseToken", purchase.getPurchaseToken());

        GHCoinStatus oldGHCoinStatus = ghCoinDb.query(getGooleOrderId(purchase));
        if(oldGHCoinStatus != null){
            try {
                // If the earlier data does not parse as JSON, the exception is printed and this
                // merge is skipped.
                org.json.JSONObject dataHistoryjson = new org.json.JSONObject(oldGHCoinStatus.getStatusData());
                GHDebug.debug(context,"datahistoryjson:"+dataHistoryjson);
                if (dataHistoryjson.has("ghOrderId")) {
                    GHLog.log("-------32222-------");
                    map.put("ghOrderId", dataHistoryjson.getString("ghOrderId"));
                    map.put("sv", dataHistoryjson.getString("sv"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(info != null){
            GHLog.log("-------32233-------"+info);
            map.put("ghOrderId", info.get("ghOrderId"));
            map.put("sv", info.get("sv"));
        }
        if(purchase.getAccountIdentifiers()!=null){
            if(!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())){
                map.put("ghOrderId", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                GHLog.log("-------32234-------");
            }
        }
        org.json.JSONObject efunfunCoinStatusjson=new org.json.JSONObject(map);
        GHDebug.debug(context,"efunfunCoinStatusjson:"+efunfunCoinStatusjson);
        String statusData = AES.encode(efunfunCoinStatusjson.toString());
        GHCoinStatus ghCoinStatus = new GHCoinStatus();
        ghCoinStatus.setStatusId(getGooleOrderId(purchase));
        ghCoinStatus.setStatusData(statusData);
        // The record is saved under the same key used for the lookup above.
        ghCoinDb.save(ghCoinStatus);
    }

    public static List<GHCoinStatus> get(Context context){
        GHCoinDb ghCoinDb = new GHCoinDb(context);
        return ghCoinDb.query();
    }

    public static GHCoinStatus get(Context context,String orderId){
        GHCoinDb ghCoinDb = new GHCoinDb(context);
        return ghCoinDb.query(orderId);
    }

    public static void remove(Context context,String orderId){
        GHCoinDb ghCoinDb = new GHCoinDb(context);
        ghCoinDb.delete(orderId);
    }


}
