/*
 * Records, per user id, the game server that user last entered, in one SQLite table.
 * GHSQLiteHelper creates the table from the CREATE statement below. save removes the user's old
 * rows before inserting, so each user normally has one row. queryByUid still sorts by id, newest
 * first, and takes one row, so the latest insert wins if duplicates exist. Each method opens the
 * database and closes the helper when it finishes.
 */
package com.gh.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.sdk.dto.GHUserServer;

/**
 * The server each user last entered (server_record.db): one row per user id.
 */
public class GHUserServerRecordDb {
    public static final String TABLE_NAME = "gh_user_server";
    /**
     * This order sets the cursor indexes 0 to 7 that queryByUid reads, so reordering the columns
     * means changing both places.
     */
    private static final String[] COLUMNS = {"user_id", "servercode", "server_name", "status", "port",
            "address", "repair_notice", "gamecode"};
    private static final int VERSION = 1;

    public static String sql = " CREATE TABLE " + TABLE_NAME + " (" + GHSQLiteHelper.ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, user_id varchar, servercode varchar, server_name varchar,"
            + " status integer, port varchar, address varchar, repair_notice varchar, gamecode varchar);";

    private GHSQLiteHelper dbHelper;

    public GHUserServerRecordDb(Context context) {
        dbHelper = new GHSQLiteHelper(context, VERSION, "server_record.db", TABLE_NAME, sql);
    }

    /** Replaces the user's earlier record. */
    public void save(GHUserServer server) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Matching on user_id removes every earlier row for this user, which keeps the table at
        // one row per user.
        database.delete(TABLE_NAME, "user_id=?", new String[]{server.getUserId()});
        ContentValues values = new ContentValues();
        values.put(COLUMNS[0], server.getUserId());
        values.put(COLUMNS[1], server.getServercode());
        values.put(COLUMNS[2], server.getServerName());
        values.put(COLUMNS[3], server.getStatus());
        values.put(COLUMNS[4], server.getPort());
        values.put(COLUMNS[5], server.getAddress());
        values.put(COLUMNS[6], server.getRepairNoticeContext());
        values.put(COLUMNS[7], server.getGamecode());
        database.insert(TABLE_NAME, null, values);
        dbHelper.close();
    }

    /** The latest record of the user, or null. */
    public GHUserServer queryByUid(String uid) {
        GHUserServer server = null;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The row limit is passed as the string "1" and id DESC puts the newest row first.
        try (Cursor c = database.query(TABLE_NAME, COLUMNS, "user_id=?", new String[]{uid}, null, null,
                GHSQLiteHelper.ID + " DESC", "1")) {
            if (c.moveToFirst()) {
                server = new GHUserServer();
                server.setUserId(c.getString(0));
                server.setServercode(c.getString(1));
                server.setServerName(c.getString(2));
                server.setStatus(c.getInt(3));
                server.setPort(c.getString(4));
                server.setAddress(c.getString(5));
                server.setRepairNoticeContext(c.getString(6));
                server.setGamecode(c.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbHelper.close();
        return server;
    }

    /** Deletes every record. */
    public void delete() {
        dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
        dbHelper.close();
    }
}
