/*
 * Keeps status entries keyed by a status id in the gh_tabale_status table of the gh_status
 * database. save opens the database and looks the id up with queryInner. It then updates the
 * existing row through updateInner or inserts a new one, and closes the database afterwards. Both
 * inner methods depend on that open connection. The readers pass any non-null data column through
 * AES.decode before setting it on the returned objects.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.util.AES;
import com.gh.sdk.db.GHSQLiteHelper;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.List;

public class GHCoinDb {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	/**
	 * Used only to log the results of inserts and updates.
	 */
	private Context context;
	public static final String TABLE_NAME = "gh_tabale_status";
	public static String STATUS_ID = "gh_status_id";
	public static String STATUS_DTAA = "gh_data";
	private final static int VERSION = 1;

	public static String sql = " CREATE TABLE gh_tabale_status" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ STATUS_ID + " varchar ," + STATUS_DTAA + " varchar );";

	public GHCoinDb(Context context) {
		this.context = context;
		dbHelper = new GHSQLiteHelper(context, VERSION, "gh_status", TABLE_NAME,
				sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Works as an upsert: if a row already exists for the id, its data is overwritten, otherwise a
	 * new row is inserted. The logged insert id is -1 when SQLite rejects the insert.
	 */
	public void save(GHCoinStatus statusInfo) {
		open();
		GHCoinStatus record = queryInner(statusInfo.getStatusId());
		if (record != null) {
			updateInner(statusInfo);
		} else {
			ContentValues values = new ContentValues();
			values.put(STATUS_ID, statusInfo.getStatusId());
			values.put(STATUS_DTAA, statusInfo.getStatusData());

			long insertId = database.insert(TABLE_NAME, null, values);
			GHDebug.debug(context, "insertStatus:" + insertId);
		}
		close();
	}

	/**
	 * Needs open() first. Returns null when no row matches; if several rows match, the last one
	 * read wins.
	 */
	private GHCoinStatus queryInner(String statusId) {
		GHCoinStatus value = null;
		String selectSql = "select * from " + TABLE_NAME + " where " + STATUS_ID
				+ "=?";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, new String[] { statusId });
			while (c.moveToNext()) {
				value = new GHCoinStatus();
				value.setStatusId(c.getString(c.getColumnIndex(STATUS_ID)));
				String data = c.getString(c.getColumnIndex(STATUS_DTAA));
				if (data != null) {
					value.setStatusData(AES.decode(data));
				} else {
					value.setStatusData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return value;
	}

	/**
	 * Needs open() first. Rewrites every row with this status id and logs how many rows changed, 0
	 * if none matched.
	 */
	private void updateInner(GHCoinStatus statusInfo) {
		ContentValues values = new ContentValues();
		values.put(STATUS_ID, statusInfo.getStatusId());
		values.put(STATUS_DTAA, statusInfo.getStatusData());

		int updateId = database.update(TABLE_NAME, values, STATUS_ID + "=?",
				new String[] { statusInfo.getStatusId() });
		GHDebug.debug(context, "updateStatus:" + updateId);
	}

	/**
	 * Ordering by the auto-increment id descending returns the newest inserted entries first. An
	 * updated row keeps its original position in that order.
	 */
	public List<GHCoinStatus> query() {
		open();

		List<GHCoinStatus> values = new ArrayList<GHCoinStatus>();
		String selectSql = "select * from " + TABLE_NAME + " ORDER BY " + GHSQLiteHelper.ID
				+ " DESC";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, null);
			while (c.moveToNext()) {
				GHCoinStatus statusInfo = new GHCoinStatus();
				statusInfo.setStatusId(c.getString(c.getColumnIndex(STATUS_ID)));
				String data = c.getString(c.getColumnIndex(STATUS_DTAA));
				if (data != null) {
					statusInfo.setStatusData(AES.decode(data));
				} else {
					statusInfo.setStatusData(data);
				}
				values.add(statusInfo);
			}
		} catch (Exception e) {
			// A read failure is printed, and the entries built so far are returned, so an error
			// can look like a shorter list.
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
	 * Does the same lookup as queryInner but opens and closes the database itself. Returns null
	 * when the id is absent.
	 */
	public GHCoinStatus query(String statusId) {
		open();

		GHCoinStatus statusInfo = null;
		String selectSql = "select * from " + TABLE_NAME + " where " + STATUS_ID
				+ "=?";
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, new String[] { statusId });
			while (c.moveToNext()) {
				statusInfo = new GHCoinStatus();
				statusInfo.setStatusId(c.getString(c.getColumnIndex(STATUS_ID)));
				String data = c.getString(c.getColumnIndex(STATUS_DTAA));
				if (data != null) {
					statusInfo.setStatusData(AES.decode(data));
				} else {
					statusInfo.setStatusData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();

		return statusInfo;
	}

	/**
	 * Returns the number of rows removed, which is 0 when the id is unknown.
	 */
	public int delete(String statusId) {
		open();
		int delNum = database.delete(TABLE_NAME, STATUS_ID + "=?",
				new String[] { statusId });
		close();
		return delNum;
	}

}
