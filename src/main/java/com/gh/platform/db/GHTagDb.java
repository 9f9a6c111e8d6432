/*
 * Stores tag strings in gh_tag_info as an append-only list. save inserts one row per call, and
 * query returns all tags newest first. Each method opens and closes the database itself.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHTagDb {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	public static final String TABLE_NAME = "gh_tag_info";
	public static String TAG_ID = "gh_tag_id";
	private final static int VERSION = 1;

	public static String sql = " CREATE TABLE gh_tag_info" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TAG_ID
			+ " varchar );";

	public GHTagDb(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION, "tag_record.db", TABLE_NAME,
				sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Duplicates are kept: saving "a" twice makes query return "a" twice.
	 */
	public void save(String information) {
		open();

		ContentValues values = new ContentValues();
		values.put(TAG_ID, information);
		database.insert(TABLE_NAME, null, values);
		close();

	}

	public List<String> query() {
		open();

		List<String> values = new ArrayList<String>();
		// Ordering by the auto-increment id descending puts the latest tag first. After saving "a"
		// and then "b", query returns ["b", "a"].
		String selectSql = "select * from " + TABLE_NAME + " ORDER BY " + GHSQLiteHelper.ID
				+ " DESC";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, null);
			while (c.moveToNext()) {
				values.add(c.getString(c.getColumnIndex(TAG_ID)));
			}
		} catch (Exception e) {
			// A failure is printed, and the tags read so far are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();

		return values;
	}

}
