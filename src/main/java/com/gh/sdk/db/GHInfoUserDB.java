/*
 * Keeps the logged-in user's record in one table of the SQLite file login_info.db, through a
 * GHSQLiteHelper built from the CREATE statement below. Each public method opens the writable
 * database, runs its statement or query, and closes the helper again, so no connection is held
 * between calls. save empties the table before inserting, so after a save only that user is
 * stored. query reads the row back, the two update methods change fields of it by user id, and the
 * delete methods remove it.
 */
package com.gh.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.sdk.dto.GHInfoUser;

/**
 * 保存登录用户信息--数据库
 */
public class GHInfoUserDB {
	
	
	public  static  final String TABLE_NAME="gh_app_user";
	
	public static String ID = "_id";
	public static String GH_INFO_USER_ID = "userid";
	public static String GH_INFO_USER_TYPE = "logintype"; 
	public static String GH_INFO_USER_SESSION_ID = "sessionid";
	public static String GH_INFO_USER_TOKEN = "token";
	public static String GH_INFO_USER_NAME = "showname";
	public static String GH_INFO_USER_TOURIST = "tourist";
	public static String GH_INFO_USER_SITECODE = "sitecode";
	
	/**
	 * Passed to the helper as the schema version; raising it makes the helper drop and recreate
	 * the table on the next open, which discards the saved user.
	 */
	private static final int VERSION = 3;
	private GHSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * An instance field is initialised before the constructor body runs, so this statement is
	 * ready when it is handed to the helper, which runs it only when the file is created or
	 * upgraded.
	 */
	String sql = " CREATE TABLE "
					+ TABLE_NAME 
					+ " ("
					+ ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ GH_INFO_USER_ID
					+ " varchar" 
					+ " ,"+GH_INFO_USER_TYPE
					+" integer "
					+" ,"+GH_INFO_USER_SESSION_ID
					+" varchar" 
					+ " ,"+GH_INFO_USER_TOKEN
					+" varchar" 
					+ " ,"+GH_INFO_USER_NAME
					+" varchar"
					+" ,"+GH_INFO_USER_TOURIST
					+" integer "
					+" ,"+GH_INFO_USER_SITECODE
					+" varchar"
					+ " );";

	public GHInfoUserDB(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION,
				"login_info.db", TABLE_NAME, sql);
	}

	public void open() {
		// This is the only place that sets database, so it must run before any statement; clear()
		// relies on it having been called.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	
	/**
	 * 保存数据
	 * @param info 信息
	 */
	public  void save(GHInfoUser info){
		open();
		// Empties the table and resets the _id counter first, so the insert below leaves only this
		// user and its _id starts again at 1.
		clear();
		ContentValues value=new ContentValues();	
		value.put(GH_INFO_USER_ID, info.getUserid());	
		value.put(GH_INFO_USER_TYPE, info.getLoginType());
		value.put(GH_INFO_USER_SESSION_ID, info.getSessionid());
		value.put(GH_INFO_USER_TOKEN, info.getToken());	
		value.put(GH_INFO_USER_NAME, info.getShowname());
		value.put(GH_INFO_USER_TOURIST, info.getTourist());
		value.put(GH_INFO_USER_SITECODE, info.getSitecode());
		database.insert(TABLE_NAME, null, value);
		close();
	}
	/**
	 * 更新数据库中登录类型和显示名称
	 * @param uid 账号id
	 * @param info 同一账号的新信息
	 */
	public void update(String uid,GHInfoUser info){
		open();
		ContentValues value=new ContentValues();	
		value.put(GH_INFO_USER_TYPE, info.getLoginType());
		value.put(GH_INFO_USER_NAME, info.getShowname());
		// Matches on the userid column; if no row has that id, nothing changes and no error is
		// raised.
		database.update(TABLE_NAME, value,GH_INFO_USER_ID
				+ "=?", new String[] { uid }); 
		close();
	}
	/**
	 * 更新数据库字段 --将账号的游客标记清零
	 * @param uid 账号id
	 */
	public void update(String uid){
		open();
		ContentValues value=new ContentValues();	
		// Stored as 0, so query() reads this user back as not a tourist, because only the value 1
		// maps to true.
		value.put(GH_INFO_USER_TOURIST, 0);
		database.update(TABLE_NAME, value,GH_INFO_USER_ID
				+ "=?", new String[] { uid }); 
		close();
	}

	/**
	 * 查询账号信息
	 */
	public GHInfoUser query() {

		GHInfoUser ghInfoUser = null;
		open();
		Cursor cursor = null;

		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME, null);

			// Rebuilds the object for every row, so with several rows the last one wins; with an
			// empty table the loop never runs and null is returned.
			while (cursor.moveToNext()) {

				ghInfoUser = new GHInfoUser();
				ghInfoUser.setUserid(cursor.getString(cursor
						.getColumnIndex(GH_INFO_USER_ID)));
				ghInfoUser.setLoginType(cursor.getInt(cursor
						.getColumnIndex(GH_INFO_USER_TYPE)));
				ghInfoUser.setSessionid(cursor.getString(cursor
						.getColumnIndex(GH_INFO_USER_SESSION_ID)));
				ghInfoUser.setToken(cursor.getString(cursor.getColumnIndex(GH_INFO_USER_TOKEN)));
				ghInfoUser.setShowname(cursor.getString(cursor.getColumnIndex(GH_INFO_USER_NAME)));
				ghInfoUser.setSitecode(cursor.getString(cursor.getColumnIndex(GH_INFO_USER_SITECODE)));
				int tourist=  cursor.getInt(cursor.getColumnIndex(GH_INFO_USER_TOURIST));
				// Only a stored 1 counts as a tourist; 0 or any other number gives false.
				if(tourist == 1){
					ghInfoUser.setTourist(true);
				}else{
					ghInfoUser.setTourist(false);
				}
			}
		} catch (Exception e) {
			// The error is only printed, and the caller gets null or whatever object was partly
			// filled before the failure.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached after the finally block on both the normal and the caught-exception path, so the
		// helper is closed either way.
		close();
		return ghInfoUser;
	}
	
	
	/**
	 * 删除账号信息
	 * @param uid 账号id
	 * @param showname 显示名称
	 * @return int 成功删除的条目数
	 */
	public int delete(String uid, String showname) {
		int result = 0;
		open();
		// A row is removed only if both userid and showname match; the result is the number of
		// rows removed, 0 when none match.
		result = database.delete(TABLE_NAME,
				GH_INFO_USER_ID + "=?" + " and " + GH_INFO_USER_NAME +"=?", 
				new String[] { uid, showname });
		close();
		return result;
	}
	
	/**
	 * 清空表内容并把主键重新赋值
	 */ 
	private void clear(){
		// Needs a database already opened by open(); this method neither opens nor closes it.
		String sql = "DELETE FROM "+TABLE_NAME+";";
		database.execSQL(sql);

		// 主键清零
		sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME
				+ "'";
		// Setting seq to 0 in sqlite_sequence makes the next AUTOINCREMENT _id 1 again; if the
		// table has no sequence row yet, this updates nothing.
		database.execSQL(sql);
	}
	/**
	 * 清空表内容并把主键重新赋值
	 */
	public void delete(){
		open();
		clear();
		close();
	}

}
