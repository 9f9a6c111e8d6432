/*
 * Tracks which system messages have been read, keeping one row per message id with a 0 or 1 flag.
 * save registers an id as unread only when queryInner finds no row for it, update changes the
 * flag, and isRead folds the stored value into READ or NOTREAD. Each public method opens and
 * closes the database, and queryInner runs inside that window.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHSystemMessageRecordDb {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	public static final String TABLE_NAME = "gh_system_message";
	public static String MESSAGE_ID = "id";
	public static String MESSAGE_ISREAD = "isRead";
	/**
	 * These are the flag values written to the isRead column. An id with no row is reported as
	 * NOTREAD.
	 */
	public static int READ = 1;
	public static int NOTREAD = 0;
	private final static int VERSION = 1;

	public static String sql = " CREATE TABLE gh_system_message" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MESSAGE_ID
			+ " integer ," + MESSAGE_ISREAD + " integer );";

	public GHSystemMessageRecordDb(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION, "system_message_record.db",
				TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Saving an id that is already present does nothing, so a message already marked read stays
	 * read.
	 */
	public void save(GHSystemMessageRecord information) {
		open();
		int value = queryInner(information.getId());
		if (value == -1) {
			ContentValues values = new ContentValues();
			values.put(MESSAGE_ID, information.getId());
			values.put(MESSAGE_ISREAD, NOTREAD);
			database.insert(TABLE_NAME, null, values);
		}
		close();

	}

	/**
	 * Needs an open database. Returns -1 when no row has this id, else its stored value. When
	 * several rows match, the last one decides.
	 */
	private int queryInner(int id) {
		int isRead = -1;
		String selectSql = "select * from " + TABLE_NAME + " where " + MESSAGE_ID
				+ "=?";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, new String[] { String.valueOf(id) });
			while (c.moveToNext()) {
				isRead = c.getInt(c.getColumnIndex(MESSAGE_ISREAD));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isRead;
	}

	public List<GHSystemMessageRecord> query() {
		open();

		String sql = "select * from " + TABLE_NAME;

		List<GHSystemMessageRecord> values = new ArrayList<GHSystemMessageRecord>();
		Cursor c = null;
		try {
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				GHSystemMessageRecord system = new GHSystemMessageRecord();
				system.setId(c.getInt(c.getColumnIndex(MESSAGE_ID)));
				system.setIsRead(c.getInt(c.getColumnIndex(MESSAGE_ISREAD)));
				values.add(system);
			}
		} catch (Exception e) {
			// A read failure is printed, and the records built so far are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();

		return values;
	}

	/**
	 * This never creates a row: for an id that was never saved, the update matches nothing and the
	 * call has no effect.
	 */
	public void update(int id, int isRead) {
		open();

		ContentValues values = new ContentValues();
		values.put(MESSAGE_ISREAD, isRead);
		database.update(TABLE_NAME, values, MESSAGE_ID + "=?",
				new String[] { String.valueOf(id) });
		close();
	}

	/**
	 * Only 0 and the missing-row value -1 map to NOTREAD. Any other stored number, such as 1 or 2,
	 * counts as READ.
	 */
	public int isRead(int id) {
		int isRead;
		open();
		int value = queryInner(id);
		if (value == 0 || value == -1)
			isRead = NOTREAD;
		else
			isRead = READ;
		close();
		return isRead;
	}

}
