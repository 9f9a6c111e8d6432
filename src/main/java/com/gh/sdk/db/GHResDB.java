/*
 * Stores one record of packaging settings in res_info.db: plugin package and version, game name,
 * platform and code, three integer orientation values and two result strings. Each public call
 * except clear opens the writable database through its GHSQLiteHelper and closes it afterwards.
 * save wipes the table before inserting, and query returns the row read back, or null when the
 * table is empty.
 */
package com.gh.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gh.sdk.util.dto.GHResInfo;

/**
 * 保存打包相关配置--数据库
 */
public class GHResDB {
	
	public  static  final String TABLE_NAME="gh_app_res";
	
	public static String ID = "_id";
	public static String pluginPackageName="pluginPackageName";//插件包名
	public static String pluginVersionCode="pluginVersionCode";//插件版本号
	public static String gameName="gameName";//游戏名称
	public static String platform="platform";//游戏平台
	public static String gameCode="gameCode";//游戏ID
	public static String orientationActivity="orientationActivity";//Activity样式
	public static String orientationLogin="orientationLogin";//登录样式
	public static String orientationPay="orientationPay";//支付样式
	public static String ghSdkError="ghSdkError";//错误信息
	public static String ghOk="ghOk";//请求结果
	
	/**
	 * The first schema version; raising it later makes the helper drop and recreate the table,
	 * losing the stored settings.
	 */
	private static final int VERSION = 1;
	private GHSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	String sql = " CREATE TABLE "
					+ TABLE_NAME 
					+ " ("
					+ ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ pluginPackageName
					+ " varchar" 
					+ " ,"+pluginVersionCode
					+" varchar "
					+" ,"+gameName
					+" varchar" 
					+ " ,"+platform
					+" varchar" 
					+ " ,"+gameCode
					+" varchar"
					+" ,"+orientationActivity
					+" integer"
					+" ,"+orientationLogin
					+" integer"
					+" ,"+orientationPay
					+" integer"
					+" ,"+ghSdkError
					+" varchar"
					+" ,"+ghOk
					+" varchar"
					+ " );";

	public GHResDB(Context context) {
		dbHelper = new GHSQLiteHelper(context, VERSION,
				"res_info.db", TABLE_NAME, sql);
	}

	public void open() {
		// Sets the database field that clear() and the other methods work on.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	
	/**
	 * 保存数据
	 * @param info 信息
	 */
	public  void save(GHResInfo info){
		open();
		// Wiping first keeps at most the newly saved settings in the table and restarts _id at 1.
		clear();
		ContentValues value=new ContentValues();	
		value.put(pluginPackageName, info.getPluginPackageName());	
		value.put(pluginVersionCode, info.getPluginVersionCode());
		value.put(gameName, info.getGameName());
		value.put(platform, info.getPlatform());	
		value.put(gameCode, info.getGameCode());
		value.put(orientationActivity, info.getOrientationActivity());
		value.put(orientationLogin, info.getOrientationLogin());	
		value.put(orientationPay, info.getOrientationPay());
		value.put(ghSdkError, info.getGHSdkError());	
		value.put(ghOk, info.getGHOk());
		database.insert(TABLE_NAME, null, value);
		close();
	}


	/**
	 * 查询接口
	 */
	public GHResInfo query() {

		GHResInfo info = null;
		open();
		Cursor cursor = null;

		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME, null);

			// Builds a new object for each row, so with more than one row the last one is
			// returned; with none the loop is skipped and null is returned.
			while (cursor.moveToNext()) {

				info=new GHResInfo();
				info.setPluginPackageName(cursor.getString(cursor.getColumnIndex(pluginPackageName)));	
				info.setPluginVersionCode(cursor.getString(cursor.getColumnIndex(pluginVersionCode)));	
				info.setGameName(cursor.getString(cursor.getColumnIndex(gameName)));	
				info.setPlatform(cursor.getString(cursor.getColumnIndex(platform)));	
				info.setGameCode(cursor.getString(cursor.getColumnIndex(gameCode)));	
				info.setOrientationActivity(cursor.getInt(cursor.getColumnIndex(orientationActivity)));	
				info.setOrientationLogin(cursor.getInt(cursor.getColumnIndex(orientationLogin)));	
				info.setOrientationPay(cursor.getInt(cursor.getColumnIndex(orientationPay)));	
				info.setGHSdkError(cursor.getString(cursor.getColumnIndex(ghSdkError)));	
				info.setGHOk(cursor.getString(cursor.getColumnIndex(ghOk)));	
			}
			// The cursor is closed here on success and in the catch block on failure, so both
			// paths release it.
			if(cursor!=null){
			cursor.close();
			}
		} catch (Exception e) {
			// Errors are only printed; info is returned as null or partly filled.
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs after the catch as well, so the helper is closed on both paths.
		close();
		return info;
	}
	
	
	/**
	 * 清空表内的全部内容并把主键重新赋值
	 */ 
	public void clear(){
		// Depends on database having been set by open() on this instance; save() calls open()
		// before it, but a direct call must do the same.
		String sql = "DELETE FROM "+TABLE_NAME+";";
		database.execSQL(sql);

		// 主键清零
		sql = "update sqlite_sequence set seq=0 where name='" + TABLE_NAME
				+ "'";
		// Resetting seq in sqlite_sequence makes the next AUTOINCREMENT _id 1; nothing changes if
		// the table has no sequence row yet.
		database.execSQL(sql);
	}

}
