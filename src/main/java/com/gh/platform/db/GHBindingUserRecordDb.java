/*
 * Stores per-user account-binding records, each a user id, binding type and binding info, in a
 * SQLite table that GHSQLiteHelper sets up from the create statement in sql. Each public method
 * calls open() first and close() last, so callers never handle the connection themselves. save
 * appends rows, query returns every row for one user id in table order, and delete removes all of
 * that user's rows.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHBindingUserRecordDb {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	public static final String TABLE_NAME = "gh_user_binding_account_new";
	public static String USER_BINDING_USER_ID = "gh_user_user_id";
	public static String USER_BINDING_TYPE = "gh_user_binding_type";
	public static String USER_BINDING_TYPE_INFO = "gh_user_binding_info";

	private final static int VERSION = 6;

	public static String sql = " CREATE TABLE gh_user_binding_account_new" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_BINDING_USER_ID + " varchar, " + USER_BINDING_TYPE + " varchar, "
			+ USER_BINDING_TYPE_INFO + " varchar);";

	public GHBindingUserRecordDb(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION,
				"login_binding_record.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Rows are only appended, never merged. Saving the same record twice leaves two rows, and
	 * query then returns both. An empty list still opens and closes the database.
	 */
	public void save(List<GHBindingUserRecord> users) {
		open();
		for (GHBindingUserRecord user : users) {
			ContentValues values = new ContentValues();
			values.put(USER_BINDING_USER_ID, user.getUserId());
			values.put(USER_BINDING_TYPE, user.getBindingType());
			values.put(USER_BINDING_TYPE_INFO, user.getBindingInfo());
			database.insert(TABLE_NAME, null, values);
		}
		close();
	}

	public List<GHBindingUserRecord> query(String userId) {
		open();

		List<GHBindingUserRecord> values = new ArrayList<GHBindingUserRecord>();
		String selectSql = "select * from " + TABLE_NAME + " where "
				+ USER_BINDING_USER_ID + "=?";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, new String[] { userId });
			while (c.moveToNext()) {
				GHBindingUserRecord user = new GHBindingUserRecord();
				user.setUserId(c.getString(c.getColumnIndex(USER_BINDING_USER_ID)));
				// The type column is declared varchar but is read as an int, so SQLite converts
				// stored text such as "2" to 2.
				user.setBindingType(c.getInt(c.getColumnIndex(USER_BINDING_TYPE)));
				user.setBindingInfo(c.getString(c.getColumnIndex(USER_BINDING_TYPE_INFO)));
				values.add(user);
			}
		} catch (Exception e) {
			// A read failure is printed, and the records built so far are still returned. An error
			// can therefore look like a shorter list.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();
		return values;
	}

	public void delete(String userId) {
		open();
		database.delete(TABLE_NAME, USER_BINDING_USER_ID + "=?",
				new String[] { userId });
		close();
	}

	/**
	 * Needs an open database. It deletes every row, then sets the table's sqlite_sequence counter
	 * to 0, so the next AUTOINCREMENT id starts again at 1.
	 */
	private void clear() {
		database.execSQL("DELETE FROM "
				+ TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");

	}
}
