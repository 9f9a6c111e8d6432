/*
 * Caches a list of question types, each a name and value pair, in the gh_cs_request_type table.
 * save replaces the whole list by clearing the table before inserting, and query reads every row
 * back in table order. Both methods open and close the database themselves.
 */
package com.gh.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.platform.dto.GHQuestionType;
import com.gh.sdk.db.GHSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GHCsQuestionTypeDb {

	private SQLiteDatabase database;
	private GHSQLiteHelper dbHelper;
	public static final String TABLE_NAME = "gh_cs_request_type";
	public static final String NAME = "gh_name";
	public static final String VALUE = "gh_value";
	private final static int VERSION = 1;

	public static String sql = " CREATE TABLE gh_cs_request_type" + " ("
			+ GHSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME
			+ " varchar ," + VALUE + " varchar );";

	public GHCsQuestionTypeDb(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION, "cs_quesiton_type.db",
				TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public List<GHQuestionType> query() {
		open();

		List<GHQuestionType> list = new ArrayList<GHQuestionType>();
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT * FROM ").append(TABLE_NAME);
		Cursor c = null;
		try {
			c = database.rawQuery(sb.toString(), null);
			while (c.moveToNext()) {
				GHQuestionType typeInfo = new GHQuestionType();
				typeInfo.setName(c.getString(c.getColumnIndex(NAME)));
				typeInfo.setValue(c.getString(c.getColumnIndex(VALUE)));
				list.add(typeInfo);
			}
		} catch (Exception e) {
			// A read failure is printed, and the types read so far are returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();
		return list;
	}

	/**
	 * Saving an empty list leaves the table empty. The values are bound as arguments, so names
	 * containing quotes are stored as given.
	 */
	public void save(List<GHQuestionType> values) {
		open();
		clear();
		StringBuffer sb;
		for (GHQuestionType value : values) {
			sb = new StringBuffer();
			sb.append("INSERT INTO ").append(TABLE_NAME).append(" (")
					.append(NAME).append(", ").append(VALUE).append(") ")
					.append("VALUES (?, ?)");

			database.execSQL(sb.toString(),
					new Object[] { value.getName(), value.getValue() });
		}
		close();
	}

	/**
	 * Needs an open database. Removing the rows and resetting the table's sqlite_sequence entry
	 * makes the next save's ids start at 1 again.
	 */
	private void clear() {
		database.execSQL("DELETE FROM " + TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");
	}
}
