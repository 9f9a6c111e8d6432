/*
 * Opens one SQLite file that holds one table, with the file name, schema version, table name and
 * CREATE statement all supplied by the caller. The table is created from that statement when the
 * file is new. It is dropped and recreated when the version passed in is higher than the stored
 * one. checkColumnExist lets callers test for a column before writing it.
 */
package com.gh.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GHSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Id标注，自增长
	 */
	public static String ID = "_id";

	/**
	 * 数据库版本 如果类型里面有更改需要升级版本
	 */
	private int newVersion;
	/**
	 * 数据名称
	 */
	private String DB_NAME;
	/**
	 * 表名称
	 */
	private String TABLE_NAME;
	private String tableSql;
	private Context context;

	public GHSQLiteHelper(Context context,int newVersion,String DB_NAME,String TABLE_NAME,String tableSql) {
		super(context, DB_NAME, null, newVersion);
		this.context = context;
		this.DB_NAME = DB_NAME;
		this.TABLE_NAME = TABLE_NAME;
		this.tableSql = tableSql;
		this.newVersion = newVersion;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(tableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int upgradeVersion) {

		// Dropping and recreating throws away every stored row on upgrade, whatever the old
		// version was.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}


	/**
	 * 检查数据库中某个表的某列是否存在
	 *
	 * @param db
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 * @return
	 */
	public boolean checkColumnExist(SQLiteDatabase db, String tableName,
									String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the column names, which
			// getColumnIndex searches and returns -1 for a missing one.
			String sql = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getColumnIndex(columnName)!=-1) {
				result = true;
			}
		} catch (Exception e) {
			// A failed query, such as one on a missing table, is printed and reported as false.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

}
