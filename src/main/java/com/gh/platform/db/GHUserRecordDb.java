/*
 * Keeps login account records in the gh_user_account table of login_record.db, one row for each
 * user id and name pair. Each public method opens the writable database, does its work and closes
 * the helper, so callers never call open or close themselves. queryInner and updateInner rely on
 * the database already being open and are used only inside save. save updates the row when one
 * with the same id and name exists and inserts one otherwise, and query returns all rows newest
 * first.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHUserRecordDb {

    /**
     * Schema version passed to GHSQLiteHelper together with the table name and the create
     * statement.
     */
    private static final int VERSION = 2;
    /**
     * 账号id
     */
    public static String USER_ACCOUNT_ID = "gh_user_id";
    /**
     * 账号名称
     */
    public static String USER_ACCOUNT_NAME = "gh_user_name";

    /**
     * 账号登录token
     */
    public static String USER_ACCOUNT_TOKAN = "gh_user_token";
    /**
     * 账号登录类型
     */
    public static String USER_ACCOUNT_TYPE = "gh_user_login_type";

    /**
     * 账号登录渠道号
     */
    public static String USER_ACCOUNT_SITECODE = "gh_user_login_sitecode";

    public static final String TABLE_NAME = "gh_user_account";

    /**
     * The auto-increment id column gives query its order: the row inserted last has the highest id
     * and comes first.
     */
    public static String sql = " CREATE TABLE " + GHUserRecordDb.TABLE_NAME + " ("
            + GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ACCOUNT_ID + " varchar ,"
            + USER_ACCOUNT_NAME + " varchar ," + USER_ACCOUNT_TOKAN + " varchar ," + USER_ACCOUNT_SITECODE + " varchar ,"
            + USER_ACCOUNT_TYPE + " integer );";

    private GHSQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public GHUserRecordDb(Context context) {
        dbHelper = new GHSQLiteHelper(context, VERSION, "login_record.db", GHUserRecordDb.TABLE_NAME, sql);
    }

    /**
     * Reassigns the database field on every open, and every other method reads it.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * 保存账户，已存在则更新
     */
    public void save(GHUserRecordInfo record) {

        // Must come before queryInner, which uses the database field without opening it.
        open();
        GHUserRecordInfo data = queryInner(record);
        if (data != null) {
            // An existing row keeps its id, so saving a known account again does not move it to
            // the top of query's result.
            updateInner(record);
        } else {
            ContentValues values = new ContentValues();
            values.put(USER_ACCOUNT_ID, record.getUserId());
            values.put(USER_ACCOUNT_NAME, record.getUserName());
            values.put(USER_ACCOUNT_TOKAN, record.getUserSessionid());
            values.put(USER_ACCOUNT_TYPE, record.getUserLoginType());
            values.put(USER_ACCOUNT_SITECODE, record.getSitecode());
            database.insert(TABLE_NAME, null, values);
        }
        close();
    }

    /**
     * 更新已有账户数据
     */
    private void updateInner(GHUserRecordInfo record) {
        ContentValues values = new ContentValues();
        values.put(USER_ACCOUNT_NAME, record.getUserName());
        values.put(USER_ACCOUNT_TYPE, record.getUserLoginType());
        values.put(USER_ACCOUNT_TOKAN, record.getUserSessionid());
        // An empty sitecode keeps the stored one. The insert path stores the sitecode exactly as
        // given.
        if (!TextUtils.isEmpty(record.getSitecode())) {
            values.put(USER_ACCOUNT_SITECODE, record.getSitecode());
        }
        // The name appears in both SET and WHERE, so only type, token and sitecode actually
        // change.
        database.update(TABLE_NAME, values, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{record.getUserId(), record.getUserName()});
    }

    /**
     * Unlike updateInner, this never writes the sitecode, and it changes nothing when no row has
     * this id and name.
     */
    public void update(GHUserRecordInfo record) {
        open();
        ContentValues values = new ContentValues();
        values.put(USER_ACCOUNT_NAME, record.getUserName());
        values.put(USER_ACCOUNT_TYPE, record.getUserLoginType());
        values.put(USER_ACCOUNT_TOKAN, record.getUserSessionid());
        database.update(TABLE_NAME, values, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{record.getUserId(), record.getUserName()});
        close();
    }

    /**
     * Returns the last matching row, or null when none matches or the query throws. The returned
     * object never has its user id set.
     */
    private GHUserRecordInfo queryInner(GHUserRecordInfo record) {
        Cursor cursor = null;
        GHUserRecordInfo dto = null;
        try {
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{record.getUserId(), record.getUserName()});
            while (cursor.moveToNext()) {
                dto = new GHUserRecordInfo();
                dto.setUserName(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NAME)));
                dto.setUserSessionid(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_TOKAN)));
                dto.setUserLoginType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_TYPE)));
                dto.setSitecode(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_SITECODE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dto;
    }

    public List<GHUserRecordInfo> query() {
        open();
        Cursor cursor = null;
        List<GHUserRecordInfo> recordList = new ArrayList<>();
        try {
            // A thrown exception is only printed, and the rows read before it are still returned.
            cursor = database.rawQuery("select * from " + TABLE_NAME + " ORDER BY " + GHSQLiteHelper.ID + " DESC", null);
            while (cursor.moveToNext()) {
                GHUserRecordInfo info = new GHUserRecordInfo();
                info.setUserId(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_ID)));
                info.setUserName(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_NAME)));
                info.setUserSessionid(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_TOKAN)));
                info.setUserLoginType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_TYPE)));
                info.setSitecode(cursor.getString(cursor.getColumnIndex(USER_ACCOUNT_SITECODE)));
                recordList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return recordList;
    }

    /**
     * 删除账户记录
     */
    public int delete(String userId, String username) {
        open();
        // Returns the number of rows deleted, which is 0 when no row has this id and name.
        int ret = database.delete(TABLE_NAME, USER_ACCOUNT_ID + "=? and " + USER_ACCOUNT_NAME + "=?", new String[]{userId, username});
        close();
        return ret;
    }
}
