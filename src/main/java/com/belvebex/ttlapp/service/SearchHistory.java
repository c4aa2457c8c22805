/*
 * Keeps search keywords as (hid, history) rows in the searchHistory table, and each method opens
 * and closes its own DBHelper handle. addHistory moves a keyword that already exists to the newest
 * position: it deletes the keyword and inserts it again with the next hid. getAllHistory returns
 * the keywords in reverse of the order the query returns them.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框数据处理
 * @项目名称：TtlApp
 * @类名称：SearchHistory.java
 * @类描述：搜索框数据处理
 */
public class SearchHistory {

	/**
	 * TODO: 获取历史搜索关键词Id值
	 * @param context
	 * @return
	 */
	public static int getIDtoAdd(Context context) {
		// Same pattern as the listen history: max(hid) + 1, or 1 when the table is empty, because
		// the NULL max reads as 0.
		SQLiteDatabase db = DBHelper.getDB(context);
		Integer id = 1;
		
		Cursor cursor = db.rawQuery("select max(hid) from searchHistory", null);
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
			cursor.close();
			db.close();
			return id + 1;
		}
		cursor.close();
		db.close();
		return id;
	}
	
	/**
	 * TODO:判断关键字是否存在
	 * @param context
	 * @param history
	 * @return
	 */
	public static boolean isExist(Context context,String history) {
		SQLiteDatabase db = DBHelper.getDB(context);
		Cursor cursor = db.rawQuery(
				"select history from searchHistory where history = ?",
				new String[] { String.valueOf(history) });
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}
	}
	
	/*根据关键字删除数据*/
	public static void deleteHistory(Context context,String history) {
		SQLiteDatabase db = DBHelper.getDB(context);
		db.execSQL("delete from searchHistory where history = ?", new Object[] {history});
		db.close();
	}
	
	public static void deleteAllHistory(Context context) {
		SQLiteDatabase db = DBHelper.getDB(context);
		db.execSQL("delete  from searchHistory ");
		db.close();
	}
	/**
	 * TODO:添加搜索框历史数据
	 * @param context
	 * @param history
	 * @return
	 */
	public static boolean addHistory(Context context,String history) {
		SQLiteDatabase db = DBHelper.getDB(context);
		// Delete-then-insert keeps one row per keyword: re-adding a keyword stored under hid 2 of
		// 5 removes that row and inserts it as hid 6.
		if(isExist(context,history)){
			deleteHistory(context, history);
		}
		try {
			db.execSQL("insert into searchHistory values(?,?)",
					new Object[] { getIDtoAdd(context),history});
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	/**
	 * TODO:获取所有历史搜索关键词
	 * @param context
	 * @return
	 */
	public static List<String> getAllHistory(Context context){
		SQLiteDatabase db = DBHelper.getDB(context);
		List<String> historyList = new ArrayList<String>();
		Cursor cursor;
		// When there are no rows, an empty list is returned; otherwise the rows are read last to
		// first from column 1.
		cursor = db.rawQuery("select * from searchHistory ", null);
		if (cursor.moveToNext()) {
			cursor.moveToLast();
			historyList.add(cursor.getString(1));
			while (cursor.moveToPrevious()) {
				historyList.add(cursor.getString(1));
			}
		}else {
			cursor.close();
			db.close();
			return historyList;
		}
		cursor.close();
		db.close();
		return historyList;
	}
}
