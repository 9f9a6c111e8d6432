/*
 * Keeps phone area code entries in gh_phone_area. Each row holds one entry's name, value and
 * comments as a JSON string array in a single column. save replaces all stored entries by clearing
 * the table first, and query rebuilds the entries from that JSON. Both methods manage their own
 * open and close.
 */
package com.gh.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHPhoneAreaDB {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	public static final String TABLE_NAME = "gh_phone_area";
	public static String PHONE_AREA_CODE = "phone_area_code";
	private final static int VERSION = 1;

	public static String sql = " CREATE TABLE gh_phone_area" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ PHONE_AREA_CODE + " varchar );";

	public GHPhoneAreaDB(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION, "phone_area_code.db",
				TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(List<GHPhoneAreaCodeInfo> values) {
		open();
		// Without this step, each save would add its entries after the old ones, and query would
		// return both sets.
		clear();
		for (GHPhoneAreaCodeInfo value : values) {
			ContentValues contentValues = new ContentValues();
			// Fields are kept as a JSON array: name "A", value "1" and comments "x" give
			// ["A","1","x"], so commas inside a field and null comments come back as they were.
			contentValues.put(PHONE_AREA_CODE, JSON.toJSONString(new String[] { value.getName(),
					value.getValue(), value.getComments() }));
			database.insert(TABLE_NAME, null, contentValues);
		}
		close();

	}

	public List<GHPhoneAreaCodeInfo> query() {
		open();

		List<GHPhoneAreaCodeInfo> infos = new ArrayList<GHPhoneAreaCodeInfo>();
		String selectSql = "select * from " + TABLE_NAME;
		Cursor c = null;
		try {
			c = database.rawQuery(selectSql, null);
			while (c.moveToNext()) {
				GHPhoneAreaCodeInfo info = new GHPhoneAreaCodeInfo();
				String text = c.getString(c.getColumnIndex(PHONE_AREA_CODE));
				// Always three items, null where a field was null.
				String[] item = JSON.parseObject(text, String[].class);
				info.setName(item[0]);
				info.setValue(item[1]);
				// Comments are set only when a third item exists, so a two-item array leaves them
				// unset.
				if (item.length > 2) {
					info.setComments(item[2]);
				}
				infos.add(info);
			}
		} catch (Exception e) {
			// Reached when a row's text does not parse or yields fewer than two items. Reading
			// stops there, and the entries read before that row are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();

		return infos;
	}

	/**
	 * Needs an open database. Resets the sqlite_sequence counter so the next row id is 1.
	 */
	private void clear() {
		database.execSQL("DELETE FROM " + TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");
	}
}
