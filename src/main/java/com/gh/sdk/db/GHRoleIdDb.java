/*
 * Records a game role (role id, name and level) for a user id in role_info.db, using a table and
 * CREATE statement defined here and handed to GHSQLiteHelper. save clears the table and inserts
 * one row, so only the latest role is kept, and query(uid) looks that row up by user id. The
 * public methods open and close the database around their work, while queryInner and updateInner
 * use the already-open database field and leave opening and closing to the caller. Each write of
 * role_level first checks that the column exists.
 */
package com.gh.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.sdk.dto.GHRoleIdInfo;

public class GHRoleIdDb {
	public static final String TABLE_NAME = "gh_user_role";

	public static String USER_ID = "user_id";
	public static String USER_ROLEID = "role_id";
	public static String USER_ROLENAME = "role_name";
	public static String USER_ROLELEVEL = "role_level";

	private static final int VERSION = 3;
	private GHSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * The key column name comes from GHSQLiteHelper.ID rather than a field of this class.
	 */
	public static String sql = " CREATE TABLE " 
						+ TABLE_NAME 
						+" (" 
						+ GHSQLiteHelper.ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
						+ USER_ID
						+ " varchar" 
						+ " ," + USER_ROLEID 
						+ " varchar" 
						+ " ," + USER_ROLENAME
						+ " varchar" 
						+ " ," + USER_ROLELEVEL +
						 " varchar" + " );";

	public GHRoleIdDb(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION, "role_info.db", TABLE_NAME , sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 保存数据
	 * @param info 游戏角色信息
	 */
	public void save(GHRoleIdInfo info) {
		open();
		clear();
		ContentValues value = new ContentValues();
		value.put(USER_ID, info.getUserId());
		value.put(USER_ROLEID, info.getRoleId());
		value.put(USER_ROLENAME, info.getRoleName());
		// Adds role_level only when the table has that column, so the insert does not name a
		// column the table lacks.
		if(dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)){
			value.put(USER_ROLELEVEL, info.getLevel());
		}
		database.insert(TABLE_NAME, null, value);
		close();
	}
	
	/**
	 * Same lookup as query(uid) but without open() and close(): database must already be open, and
	 * it is left open afterwards.
	 */
	private GHRoleIdInfo queryInner(String uid ) {
		GHRoleIdInfo info = null;
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery(
					"select * from " + TABLE_NAME + " where "+ USER_ID +"=?",
					new String[] { uid });

			// With several rows for the user, the last one wins; with none, info stays null.
			while (cursor.moveToNext()) {
				info = new GHRoleIdInfo();
				info.setUserId(cursor.getString(cursor
						.getColumnIndex(USER_ID)));
				info.setRoleId(cursor.getString(cursor
						.getColumnIndex(USER_ROLEID)));
				info.setRoleName(cursor.getString(cursor
						.getColumnIndex(USER_ROLENAME)));
				// getColumnIndex returns -1 when the column is absent, and then the level is left
				// unset.
				if(cursor.getColumnIndex(USER_ROLELEVEL) != -1){
					info.setLevel(cursor.getString(cursor
							.getColumnIndex(USER_ROLELEVEL)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}
	
	/**
	 * Needs database to be open; sets the role columns on the rows whose user_id equals
	 * info.getUserId() and leaves user_id itself unchanged.
	 */
	private void updateInner(GHRoleIdInfo info) {
		ContentValues value = new ContentValues();
		value.put(USER_ROLEID, info.getRoleId());
		value.put(USER_ROLENAME, info.getRoleName());

		
		if(dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)){
			value.put(USER_ROLELEVEL, info.getLevel());
		}
		database.update(TABLE_NAME, value, USER_ID + "=?",
				new String[] { info.getUserId() });
		
	}

	/**
	 * 按用户id更新角色信息
	 * @param info 游戏角色信息
	 */
	private void update(GHRoleIdInfo info) {
		// Does the same update as updateInner, but opens and closes the database itself.
		open();
		ContentValues value = new ContentValues();
			value.put(USER_ROLEID, info.getRoleId());
			value.put(USER_ROLENAME, info.getRoleName());

			
			if(dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)){
				value.put(USER_ROLELEVEL, info.getLevel());
			}
			database.update(TABLE_NAME, value,USER_ID
					+ "=?", new String[] { info.getUserId() });
		
		close();
	}


	/**
	 * 按用户id查询角色信息
	 */
	public GHRoleIdInfo query(String uid ) {
		// Returns null when no row has this user id; on an exception the error is printed and null
		// or the partly built object is returned.
		GHRoleIdInfo info = null;
		open();
		Cursor cursor = null;

		try {
			cursor = database.rawQuery(
					"select * from " + TABLE_NAME + " where "+ USER_ID +"=?",
					new String[] { uid });

			while (cursor.moveToNext()) {
				info = new GHRoleIdInfo();
				info.setUserId(cursor.getString(cursor
						.getColumnIndex(USER_ID)));
				info.setRoleId(cursor.getString(cursor
						.getColumnIndex(USER_ROLEID)));
				info.setRoleName(cursor.getString(cursor
						.getColumnIndex(USER_ROLENAME)));
				if(cursor.getColumnIndex(USER_ROLELEVEL) != -1){
					info.setLevel(cursor.getString(cursor
							.getColumnIndex(USER_ROLELEVEL)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		close();
		return info;
	}
	
	private void clear() {
		// Needs database opened by the caller; save() and delete() call open() first.
		String sql = "DELETE FROM " + TABLE_NAME + ";";
		database.execSQL(sql);

		// 主键清零
		sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME
				+ "'";
		// Resetting seq in sqlite_sequence makes the next AUTOINCREMENT _id 1 again.
		database.execSQL(sql);
	}
	
	/**
	 * 清空表内容并把主键重新赋值
	 */
	public void delete() {
		open();
		clear();
		close();
	}

}
