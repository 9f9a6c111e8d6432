/*
 * Defines the single SQLite table that caches billing orders and creates it in the app's private
 * database file. The column name constants are shared with the manager, which builds every query
 * and ContentValues from them, so renaming one changes both the schema and all reads and writes.
 */
package com.gh.platform.billingv3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class OrderCacheDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "order.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "entry";

    public static final String ID = BaseColumns._ID;
    public static final String COLUMN_NAME_PURCHASE_TOKEN = "purchase_token";
    public static final String COLUMN_NAME_GD_ITEM_ID = "gd_item_id";
    public static final String COLUMN_NAME_GOOGLE_PRODUCT_ID = "google_product_id";
    public static final String COLUMN_NAME_PURCHASE_TYPE = "purchase_type";
    public static final String COLUMN_NAME_GD_ORDER_ID = "gd_order_id";
    public static final String COLUMN_NAME_GOOGLE_ORDER_ID = "google_order_id";
    public static final String COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT = "platform_currency_amount";
    public static final String COLUMN_NAME_BUILD_ORDER_TIMESTAMP = "build_order_timestamp";
    public static final String COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY = "is_consume_before_delivery";
    public static final String COLUMN_NAME_IS_PAY_SUCCESS = "is_pay_success";
    public static final String COLUMN_NAME_IS_CONSUME_SUCCESS = "is_consume_success";
    public static final String COLUMN_NAME_IS_DELIVERY_SUCCESS = "is_delivery_success";
    public static final String COLUMN_NAME_IS_NEED_CALLBACK = "is_need_callback";
    public static final String COLUMN_NAME_ORIGINAL_JSON = "original_json";

    /**
     * The purchase token is UNIQUE, so SQLite rejects a second row with the same token, while any
     * number of rows may leave it null. The timestamp holds epoch milliseconds, and the flag
     * columns hold 1 or 0. Consume-before-delivery defaults to 1 when an insert leaves it out.
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_NAME_PURCHASE_TOKEN + " TEXT UNIQUE"
                    + "," + COLUMN_NAME_GD_ITEM_ID + " TEXT"
                    + "," + COLUMN_NAME_GOOGLE_PRODUCT_ID + " TEXT"
                    + "," + COLUMN_NAME_PURCHASE_TYPE + " TEXT"
                    + "," + COLUMN_NAME_GD_ORDER_ID + " TEXT"
                    + "," + COLUMN_NAME_GOOGLE_ORDER_ID + " TEXT"
                    + "," + COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT + " TEXT"
                    + "," + COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " DATETIME"
                    + "," + COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY + " BOLN default 1"
                    + "," + COLUMN_NAME_IS_PAY_SUCCESS + " BOLN"
                    + "," + COLUMN_NAME_IS_CONSUME_SUCCESS + " BOLN"
                    + "," + COLUMN_NAME_IS_DELIVERY_SUCCESS + " BOLN"
                    + "," + COLUMN_NAME_IS_NEED_CALLBACK + " BOLN"
                    + "," + COLUMN_NAME_ORIGINAL_JSON + " TEXT"
                    + ")";


    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public OrderCacheDBHelper(Context context) {
        // With a null cursor factory the default cursors are used, and the database file is
        // created or opened only when a readable or writable handle is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Any version increase drops the table with all cached orders and rebuilds it empty. Raising
     * DATABASE_VERSION therefore discards orders not yet consumed or delivered.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS entry");
        onCreate(database);
    }

}
