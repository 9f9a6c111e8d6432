/*
 * Records the life of each in-app billing order in the local cache table. A row is written when a
 * platform order is built, matched to the store purchase when it arrives, flagged as consumed and
 * delivered, and pruned after three days. Every public data method wraps its work in open() and
 * close(), which share one writable handle through a reference count, so a call made while another
 * holds the database reuses that handle. getGoogleOrderId supplies the key that ties rows to
 * delivery updates and deletions, and getOrderData turns a cursor row into the object the queries
 * return.
 */
package com.gh.platform.billingv3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.gh.platform.billingv3.util.OrderCacheData;
import com.gh.platform.dto.GHGpPayItem;
import com.gh.platform.dto.RefundDetailData;
import com.gh.platform.util.GHLog;
import com.gh.platform.util.MD5;
import com.gh.sdk.util.GHDebug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderCacheDBManager {

    /**
     * Process-wide instance created lazily by getInstance and kept for the app's lifetime; it
     * holds only the application context.
     */
    private static OrderCacheDBManager orderCacheDBManager;
    /**
     * Counts open() calls not yet matched by close(). The handle is fetched when the count goes
     * from 0 to 1 and the helper is closed when it returns to 0, so every open() must be paired
     * with exactly one close() on every return path.
     */
    private final AtomicInteger mOpenCounter;
    private final Context mContext;
    private final OrderCacheDBHelper orderCacheDBHelper;
    /**
     * Set by open() and reused by every method while the count is above zero. It is not cleared on
     * close, so it must only be used between an open() and its close().
     */
    private SQLiteDatabase database;

    public static OrderCacheDBManager getInstance(Context context) {
        // Caching the application context means the singleton keeps no activity alive.
        if (orderCacheDBManager == null)
            orderCacheDBManager = new OrderCacheDBManager(context.getApplicationContext());
        return orderCacheDBManager;
    }

    private OrderCacheDBManager(Context context) {
        mContext = context.getApplicationContext();
        orderCacheDBHelper = new OrderCacheDBHelper(mContext);
        mOpenCounter = new AtomicInteger();
    }

    public synchronized void open() {

        // Only the first of several overlapping opens fetches the handle; later ones reuse the
        // existing field.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            database = orderCacheDBHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {

        // Closing the helper closes the shared handle, so this happens only after the last user
        // has released it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            orderCacheDBHelper.close();

        }
    }

    /**
     * 設置建單資訊
     */
    public void buildOrder(String gdOrderId, GHGpPayItem ghGpPayItem) {
        // Writes the row for a newly created platform order before any store purchase exists. The
        // token and Google order id stay null until updateByPurchase matches this row by product
        // and time.
        GHLog.log("buildOrder");
        open();
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID, gdOrderId);
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ITEM_ID, ghGpPayItem.getGameItemId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, ghGpPayItem.getProductid());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, ghGpPayItem.getPurchaseType());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT, ghGpPayItem.getAmount());
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, time);
        // Consume type 0 marks the item to be consumed before delivery; any other value stores
        // false, overriding the column default of true.
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY, ghGpPayItem.getConsumeType() == 0);

        // insert returns the new row id, or -1 if SQLite rejects the row; the result is only
        // logged.
        long rowNumber = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GHDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s \n插入时间：%s", gdOrderId, rowNumber, time));
        close();
    }

    /**
     * 退款讀取存檔
     */
    public void buildRefundOrder(String gdOrderId, RefundDetailData refundDetailData) {
        // Refund rows carry no purchase token, so queryAll never returns them and they leave only
        // through the age-based deletes.
        GHLog.log("buildRefundOrder");
        open();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID, gdOrderId);
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, refundDetailData.getProductId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, "refund");
        values.put(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT, refundDetailData.getAmount());
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, System.currentTimeMillis());
        // Refund rows are flagged consume-before-delivery whatever the item is.
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY, true);
        long rowNumber = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GHDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s", gdOrderId, rowNumber));
        close();
    }

    /**
     * 建立訂單並記錄訂單資料
     */
    public void buildAwardOrder(String gdOrderId, GHGpPayItem ghGpPayItem, Purchase purchase) {
        // Records an order and its store purchase in one row, so no later matching is needed.
        // Because the token column is UNIQUE, repeating this for a purchase already cached makes
        // insert return -1 and leaves the old row in place.
        GHLog.log("buildOrder");
        open();

        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID, gdOrderId);
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ITEM_ID, ghGpPayItem.getGameItemId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, ghGpPayItem.getProductid());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, ghGpPayItem.getPurchaseType());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT, ghGpPayItem.getAmount());
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, time);
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY, ghGpPayItem.getConsumeType() == 0);
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN, purchase.getPurchaseToken());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID, getGoogleOrderId(purchase));
        String origJson = purchase.getOriginalJson();
        // When the store gives no order id, the surrogate from getGoogleOrderId is also written
        // into the saved JSON, so the JSON and the google_order_id column carry the same key.
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            String orderId = getGoogleOrderId(purchase);
            JSONObject jsonObject = JSON.parseObject(purchase.getOriginalJson());
            jsonObject.put("orderId", orderId);
            origJson = jsonObject.toJSONString();
        }
        values.put(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON, origJson);

        long rowNumber = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GHDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s \n插入时间：%s", gdOrderId, rowNumber, time));
        close();
    }

    /**
     * 谷歌未建單讀取存檔
     */
    public void buildAwardPurchaseOrder(Purchase purchase, String purchaseType) {
        // Caches a store purchase that has no platform order, so the platform order id and item id
        // stay null. Only the first SKU is recorded as the product.
        GHLog.log("buildOrder");
        open();

        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, purchase.getSkus().get(0));
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, purchaseType);
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, time);
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN, purchase.getPurchaseToken());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID, getGoogleOrderId(purchase));
        String origJson = purchase.getOriginalJson();
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            String orderId = getGoogleOrderId(purchase);
            JSONObject jsonObject = JSON.parseObject(purchase.getOriginalJson());
            jsonObject.put("orderId", orderId);
            origJson = jsonObject.toJSONString();
        }
        values.put(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON, origJson);

        long rowNumber = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GHDebug.debug(mContext, String.format("谷歌訂單：%s\n插入行號：%s \n插入时间：%s", getGoogleOrderId(purchase), rowNumber, time));
        close();

    }

    /**
     * 以購買資料更新對應的訂單，無對應訂單時新增一筆
     */
    public void updateByPurchase(Purchase purchase, String purchaseType) {
        GHLog.log("updateByPurchase");
        open();
        // A token that is already cached means this purchase was recorded before. The method then
        // returns without changes, closing both the cursor and its own open() on that early
        // return.
        Cursor cursorQuery = database.rawQuery(
                "select * from " + OrderCacheDBHelper.TABLE_NAME
                        + " where " + OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " =? "
                , new String[]{
                        purchase.getPurchaseToken(),
                });
        int max = cursorQuery.getCount() > 0 ? cursorQuery.getCount() : 0;
        if (max > 0) {
            GHLog.log("cursorQuery.getCount() > 0,return.");
            cursorQuery.close();
            close();
            return;
        }

        // Selects platform orders for this product that were built before the purchase time and
        // not yet matched to a store order, newest first. With orders built at 100 and 200 and a
        // purchase at 250, the first row is the one at 200. The time is bound as a string, and the
        // column's numeric affinity makes SQLite compare it as a number.
        String sql = "select * from " + OrderCacheDBHelper.TABLE_NAME
                + " where " + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " < ?"
                + " and " + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID + " =?"
                + " and " + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " is null"
                + " order by " + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " desc ";

        GHLog.log("query sql:" + sql);
        //查尋最近google order id is null 的商品
        Cursor cursor1 = database.rawQuery(sql, new String[]{
                purchase.getPurchaseTime() + "",
                purchase.getSkus().get(0),
        });
        String gdOrderId = null;
        int max1 = cursor1.getCount() > 0 ? cursor1.getCount() : 0;
        if (max1 > 0) {
            // Only the first, newest candidate is used; older candidates stay unmatched.
            cursor1.moveToNext();
            gdOrderId = cursor1.getString(cursor1.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID));
            GHDebug.debug(mContext, "gdOrderId:" + gdOrderId);
        }
        cursor1.close();

        // Marks the row paid and not needing a callback. The JSON is stored as received, without
        // the orderId rewrite that buildAwardOrder applies.
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID, getGoogleOrderId(purchase));
        values.put(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON, purchase.getOriginalJson());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN, purchase.getPurchaseToken());
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_PAY_SUCCESS, true);
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_NEED_CALLBACK, false);

        if (gdOrderId != null) {
            //存在對接的項目完成資料更新
            String whereClause = OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID + " =? ";
            String[] whereArgs = {gdOrderId};
            // The update matches on the platform order id, so every row sharing that id receives
            // the purchase data.
            int result = database.update(OrderCacheDBHelper.TABLE_NAME, values, whereClause, whereArgs);
            GHDebug.debug(mContext, "更新狀態：" + (result > 0));

        } else {
            // No platform order matched, so a new row is created with the purchase time as its
            // timestamp. Its three-day window therefore starts at the purchase, not at this call.
            values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, purchase.getSkus().get(0));
            values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, purchaseType);
            values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, purchase.getPurchaseTime());
            long result = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
            GHDebug.debug(mContext, "增加狀態：" + (result > 0));
        }

        close();
    }

    /**
     * 放行更新
     */
    public void updateConsumeStatusByPurchaseToken(String purchaseToken) {
        // Matches on the purchase token, which is unique, so at most one row changes; a token not
        // yet cached changes nothing and only the failure is logged.
        GHLog.log("updateConsumeStatusByPurchaseToken");
        open();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_SUCCESS, true);
        String whereClause = OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " =? ";
        String[] whereArgs = {
                purchaseToken
        };
        int result = database.update(OrderCacheDBHelper.TABLE_NAME, values, whereClause, whereArgs);
        GHDebug.debug(mContext, String.format("更新purchaseToken：\n{%s}\n消費狀態：%s", purchaseToken, result > 0 ? "更新成功" : "更新失敗"));
        close();
    }

    /**
     * 發貨更新
     */
    public void updateDeliveryStatusByGoogleOrderId(String googleOrderId) {
        // Matches on the stored Google order id, which is the MD5 surrogate for purchases without
        // a store order id. Callers must pass the value from getGoogleOrderId.
        GHLog.log("updateDeliveryStatusByGoogleOrderId");
        open();
        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_DELIVERY_SUCCESS, true);
        String whereClause = OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " =? ";
        String[] whereArgs = {
                googleOrderId
        };
        int result = database.update(OrderCacheDBHelper.TABLE_NAME, values, whereClause, whereArgs);
        GHLog.log("result=" + (result > 0));
        GHDebug.debug(mContext, String.format("更新谷歌訂單號：\n{%s}\n發貨狀態：%s", googleOrderId, result > 0 ? "更新成功" : "更新失敗"));
        close();
    }

    /**
     * 讀取單筆
     */
    public OrderCacheData queryByPurchaseToken(String purchaseToken) {
        GHLog.log("queryByPurchaseToken");
        open();
        Cursor cursor = database.rawQuery(
                "select * from " + OrderCacheDBHelper.TABLE_NAME
                        + " where " + OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " =? "
                , new String[]{
                        purchaseToken,
                });

        OrderCacheData gpOrderData = null;
        // The loop keeps the last row read. With a unique token that is the only row, and null is
        // returned when nothing matches.
        while (cursor.moveToNext()) {
            gpOrderData = getOrderData(cursor);
        }
        cursor.close();
        close();
        return gpOrderData;
    }

    /**
     * 以google order id讀取單筆
     */
    public OrderCacheData queryByGoogleOrderId(String googleOrderId) {
        GHLog.log("queryByGoogleOrderId");
        open();
        Cursor cursor = database.rawQuery(
                "select * from " + OrderCacheDBHelper.TABLE_NAME
                        + " where " + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " =? "
                , new String[]{
                        googleOrderId,
                });

        OrderCacheData gpOrderData = null;
        // The schema does not make the Google order id unique, so when several rows share it the
        // last row the cursor yields is returned.
        while (cursor.moveToNext()) {
            gpOrderData = getOrderData(cursor);
        }
        cursor.close();
        close();
        return gpOrderData;
    }

    /**
     * 讀取近期3天內有purchase token的全部資料
     */
    public List<OrderCacheData> queryAll() {
        GHLog.log("queryAll");
        open();
        // 获取3天前的时间
        Calendar c = Calendar.getInstance();
        // Subtracts three calendar days in the default time zone: called at 10:00 on the 10th, the
        // cutoff is 10:00 on the 7th, in epoch milliseconds.
        c.add(Calendar.DAY_OF_MONTH, -3);
        long rangeOfTime = c.getTime().getTime();
        List<OrderCacheData> gpOrderDataList = new ArrayList<>();
        // Rows without a token are excluded, such as refund rows and platform orders not yet
        // matched to a purchase.
        Cursor cursor = database.rawQuery(
                "select * from " + OrderCacheDBHelper.TABLE_NAME
                        + " where " + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " >?"
                        + " and " + OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " is not null"
                , new String[]{
                        rangeOfTime + "",
                });

        while (cursor.moveToNext()) {
            gpOrderDataList.add(getOrderData(cursor));
        }
        cursor.close();
        close();
        GHDebug.debug(mContext, String.format("list.size()=%d", gpOrderDataList.size()));
        return gpOrderDataList;
    }

    /**
     * 通過googleOrderId刪除
     */
    public void deleteByGoogleOrderId(String googleOrderId) {
        GHLog.log("deleteByGoogleOrderId");
        open();
        String whereClause = OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " =? ";
        String[] whereArgs = {googleOrderId};
        // Removes every row with this Google order id and logs only whether any row was removed.
        int result = database.delete(OrderCacheDBHelper.TABLE_NAME, whereClause, whereArgs);
        GHLog.log("result=" + (result > 0));
        GHDebug.debug(mContext, String.format("刪除谷歌訂單號：\n{%s}\n結果：%b", googleOrderId, result > 0));
        close();
    }

    /**
     * 刪除超過3天的資料
     */
    public void delete3day() {
        GHLog.log("delete3day");
        open();
        // 获取3天前的时间
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        long rangeOfTime = c.getTime().getTime();

        // Rows built before the cutoff are deleted whatever their paid, consumed or delivered
        // flags say.
        String whereClause = OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " < ? ";
        String[] whereArgs = {rangeOfTime + ""};
        int result = database.delete(OrderCacheDBHelper.TABLE_NAME, whereClause, whereArgs);
        GHLog.log("result=" + (result > 0));
        close();
    }

    /**
     * Logs every row's build time, deletes rows older than one day rather than three, then logs
     * the remaining rows. Each timestamp is parsed as a long millisecond value.
     */
    public void deleteTest() {
        open();

        Cursor cursor = database.rawQuery("select * from " + OrderCacheDBHelper.TABLE_NAME, null);
        while (cursor.moveToNext()) {
            String timestamp = cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            GHLog.log("55time:" + simpleDateFormat.format(new Date(Long.parseLong(timestamp))));
        }
        cursor.close();

        // 获取1天前的时间
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        long rangeOfTime = c.getTime().getTime();

        String whereClause = OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " < ? ";
        String[] whereArgs = {rangeOfTime + ""};
        database.delete(OrderCacheDBHelper.TABLE_NAME, whereClause, whereArgs);


        Cursor cursor1 = database.rawQuery("select * from " + OrderCacheDBHelper.TABLE_NAME, null);
        while (cursor1.moveToNext()) {
            String timestamp = cursor1.getString(cursor1.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            GHLog.log("66time:" + simpleDateFormat.format(new Date(Long.parseLong(timestamp))));
        }
        cursor1.close();
        close();
    }


    /**
     * Reads columns by name, so it needs a select * cursor positioned on a row. A flag counts as
     * true only when its column holds 1; any other value gives false.
     */
    private OrderCacheData getOrderData(Cursor cursor) {
        OrderCacheData gpOrderData = new OrderCacheData();
        gpOrderData.setPurchaseToken(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN)));
        gpOrderData.setGoogleOrderId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID)));
        gpOrderData.setGdItemId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ITEM_ID)));
        gpOrderData.setGoogleProductId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID)));
        gpOrderData.setPurchaseType(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE)));
        gpOrderData.setGdOrderId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID)));
        gpOrderData.setPlatformCurrencyAmount(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT)));
        gpOrderData.setBuildOrderTimestamp(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP)));
        gpOrderData.setOriginalJson(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON)));

        gpOrderData.setConsumeBeforeDelivery(cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY)) == 1);
        gpOrderData.setPaySuccess(cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_PAY_SUCCESS)) == 1);
        gpOrderData.setConsumeSuccess(cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_SUCCESS)) == 1);
        gpOrderData.setDeliverySuccess(cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_DELIVERY_SUCCESS)) == 1);
        gpOrderData.setNeedCallback(cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_NEED_CALLBACK)) == 1);
        return gpOrderData;
    }


    /**
     * When the store supplies no order id, the MD5 of the purchase token is used instead, so the
     * same purchase maps to the same key on every call.
     */
    public static String getGoogleOrderId(Purchase purchase) {
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            return MD5.getMD5(purchase.getPurchaseToken());
        }
        return purchase.getOrderId();
    }

}
