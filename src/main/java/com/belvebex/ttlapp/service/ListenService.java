/*
 * Stores and reads the listenhistory SQLite table through static methods, and each method opens
 * its own database handle from DBHelper and closes it before it returns. addHistory writes one
 * 25-column row per ListenInfo, filling either the prize columns or the score columns from
 * whichever nested object is present, and getIDtoAdd supplies the next vid. The read methods keep
 * only rows whose uid is the current user's or 0, and they map columns back by position, so the
 * insert order and the read indexes must stay in step. The update and delete methods match rows on
 * the id and time pair.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvebex.ttlapp.model.HomePrizeInfo;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.model.ListenScoreInfo;
import com.belvebex.ttlapp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听电台历史的记录
 * @项目名称：TtlApp
 * @类名称：ListenService.java
 * @类描述：监听电台历史的记录
 */
public class ListenService {

	/**
	 * TODO: 获取vid值
	 * @param context
	 * @return
	 */
	public static int getIDtoAdd(Context context) {
		// max(vid) is an aggregate and returns exactly one row, so the loop body runs once and
		// returns max + 1; with vids 1 to 7 that gives 8. On an empty table max() is NULL, which
		// reads as 0, so the first vid is 1.
		SQLiteDatabase db = DBHelper.getDB(context);
		Integer id = 1;
		
		Cursor cursor = db.rawQuery("select max(vid) from listenhistory", null);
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
	 * TODO: 添加监听电台历史数据
	 * @param context
	 * @param listenInfo
	 * @return
	 */
	public static boolean addHistory(Context context,ListenInfo listenInfo) {
		// A null ListenInfo returns false without opening the database.
		if(listenInfo!=null){
			UserInfo use = UserService.getUsedUser(context);
			// uid "0" is used when no user is logged in; the read queries also return uid 0 rows
			// for every user.
			String uid = "0";
			if(use!=null){
				uid = use.getUid();
			}
			SQLiteDatabase db = DBHelper.getDB(context);
			try {
				// There are three row shapes. With no nested info, the prize and score columns are
				// empty strings. When prize info is present, it wins even if score info is also
				// set. Otherwise the score info is used. Columns 8 and 15 are always written as 0.
				if(listenInfo.getHomePrizeInfo()==null&&listenInfo.getScoreInfo()==null){
					//添加普通数据
					db.execSQL(
							"insert into listenhistory values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { getIDtoAdd(context), listenInfo.getId(), listenInfo.getTitle(),listenInfo.getModel(),listenInfo.getPulishDate(),listenInfo.getSlidePic(),
									listenInfo.getListPic(),listenInfo.getDetailUrl(),0,
									"","","","","","",0,"","",listenInfo.getTime(),listenInfo.getJoinNum(),listenInfo.getSummary(),
									listenInfo.getModelName(),listenInfo.getIsComment(),uid,listenInfo.getVideoUrl()});
				}else{
					if(listenInfo.getHomePrizeInfo()!=null){
						HomePrizeInfo homePrizeInfo = listenInfo.getHomePrizeInfo();
						//添加抽奖信息
						db.execSQL(
								"insert into listenhistory values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { getIDtoAdd(context), listenInfo.getId(), listenInfo.getTitle(),listenInfo.getModel(),listenInfo.getPulishDate(),listenInfo.getSlidePic(),
										listenInfo.getListPic(),listenInfo.getDetailUrl(),0,
										homePrizeInfo.getId(),homePrizeInfo.getName(),homePrizeInfo.getPrice(),homePrizeInfo.getProvider(),homePrizeInfo.getPic(),
										homePrizeInfo.getPrizeCode(),0,"1","1",listenInfo.getTime(),listenInfo.getJoinNum(),listenInfo.getSummary(),
										listenInfo.getModelName(),listenInfo.getIsComment(),uid ,listenInfo.getVideoUrl()});
					}else{
						ListenScoreInfo scoreInfo = listenInfo.getScoreInfo();
						//添加积分信息
						db.execSQL(
								"insert into listenhistory values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { getIDtoAdd(context), listenInfo.getId(), listenInfo.getTitle(),listenInfo.getModel(),listenInfo.getPulishDate(),listenInfo.getSlidePic(),
										listenInfo.getListPic(),listenInfo.getDetailUrl(),0,
										"","","","","","",0,scoreInfo.getScore(),scoreInfo.getScoreCode(),listenInfo.getTime(),listenInfo.getJoinNum(),listenInfo.getSummary(),
										listenInfo.getModelName(),listenInfo.getIsComment(),uid,listenInfo.getVideoUrl() });
					}
				}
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
		return false;
	}
	
	
	/**
	 * TODO: 获取监听电台历史记录集合数据
	 * @param context
	 * @return
	 */
	public static List<ListenInfo> getListenHistoryInfo(Context context){
		// The cursor is walked from its last row back to its first, so the list is the reverse of
		// the order SQLite returns (no ORDER BY). No matching rows gives an empty list. Every
		// entry gets non-null prize and score objects, even when their columns hold empty strings.
		// Column 23 (uid) is not read.
		SQLiteDatabase db = DBHelper.getDB(context);
		List<ListenInfo> his_info = new ArrayList<ListenInfo>();
		UserInfo use = UserService.getUsedUser(context);
		String uid = "0";
		if(use!=null){
			uid = use.getUid();
		}
		Cursor cursor;

		cursor = db.rawQuery("select * from listenhistory where uid= ? or uid=0 ",new String[] { uid });

		// moveToNext only checks that at least one row exists; moveToLast then jumps to the end,
		// and moveToPrevious walks back to the first row.
		if (cursor.moveToNext()) {
			cursor.moveToLast();
			ListenInfo info = new ListenInfo();
			info.setId(cursor.getString(1));
			info.setTitle(cursor.getString(2));
			info.setModel(cursor.getString(3));
			info.setPulishDate(cursor.getString(4));
			info.setSlidePic(cursor.getString(5));
			info.setListPic(cursor.getString(6));
			info.setDetailUrl(cursor.getString(7));
			info.setPrizeType(cursor.getInt(8));
			
			HomePrizeInfo prizeInfo = new HomePrizeInfo();
			prizeInfo.setId(cursor.getString(9));
			prizeInfo.setName(cursor.getString(10));
			prizeInfo.setPrice(cursor.getString(11));
			prizeInfo.setProvider(cursor.getString(12));
			prizeInfo.setPic(cursor.getString(13));
			prizeInfo.setPrizeCode(cursor.getString(14));
			info.setHomePrizeInfo(prizeInfo);
			
			info.setScoreType(cursor.getInt(15));
			
			ListenScoreInfo scoreInfo = new ListenScoreInfo();
			scoreInfo.setScore(cursor.getString(16));
			scoreInfo.setScoreCode(cursor.getString(17));
			info.setScoreInfo(scoreInfo);
			
			info.setTime(cursor.getString(18));
			info.setJoinNum(cursor.getInt(19));
			info.setSummary(cursor.getString(20));
			info.setModelName(cursor.getString(21));
			info.setIsComment(cursor.getInt(22));
			his_info.add(info);
			// This still reaches the entry already in the list, because the list holds the same
			// object.
			info.setVideoUrl(cursor.getString(24));
			while (cursor.moveToPrevious()) {
				ListenInfo info1 = new ListenInfo();
				info1.setId(cursor.getString(1));
				info1.setTitle(cursor.getString(2));
				info1.setModel(cursor.getString(3));
				info1.setPulishDate(cursor.getString(4));
				info1.setSlidePic(cursor.getString(5));
				info1.setListPic(cursor.getString(6));
				info1.setDetailUrl(cursor.getString(7));
				info1.setPrizeType(cursor.getInt(8));
				
				HomePrizeInfo prizeInfo1 = new HomePrizeInfo();
				prizeInfo1.setId(cursor.getString(9));
				prizeInfo1.setName(cursor.getString(10));
				prizeInfo1.setPrice(cursor.getString(11));
				prizeInfo1.setProvider(cursor.getString(12));
				prizeInfo1.setPic(cursor.getString(13));
				prizeInfo1.setPrizeCode(cursor.getString(14));
				info1.setHomePrizeInfo(prizeInfo1);
				
				info1.setScoreType(cursor.getInt(15));
				
				ListenScoreInfo scoreInfo1 = new ListenScoreInfo();
				scoreInfo1.setScore(cursor.getString(16));
				scoreInfo1.setScoreCode(cursor.getString(17));
				info1.setScoreInfo(scoreInfo1);
				
				info1.setTime(cursor.getString(18));
				info1.setJoinNum(cursor.getInt(19));
				info1.setSummary(cursor.getString(20));
				info1.setModelName(cursor.getString(21));
				info1.setIsComment(cursor.getInt(22));
				his_info.add(info1);
				info1.setVideoUrl(cursor.getString(24));
				
			}
		}
		db.close();
		return his_info;
	}
	
	/**
	 * TODO:获取最后一次监听电台历史记录
	 * @param context
	 * @return
	 */
	public static ListenInfo getListenHistoryInfoLast(Context context){
		// Runs the same query but maps only the last row the cursor returns; it returns null when
		// no row matches.
		SQLiteDatabase db = DBHelper.getDB(context);
		UserInfo use = UserService.getUsedUser(context);
		String uid = "0";
		if(use!=null){
			uid = use.getUid();
		}
		ListenInfo info = null;
		Cursor cursor;
		cursor = db.rawQuery("select * from listenhistory where uid= ? or uid=0 ", new String[] { uid });
		if (cursor.moveToNext()) {
			cursor.moveToLast();
			info = new ListenInfo();
			info.setId(cursor.getString(1));
			info.setTitle(cursor.getString(2));
			info.setModel(cursor.getString(3));
			info.setPulishDate(cursor.getString(4));
			info.setSlidePic(cursor.getString(5));
			info.setListPic(cursor.getString(6));
			info.setDetailUrl(cursor.getString(7));
			info.setPrizeType(cursor.getInt(8));
			
			HomePrizeInfo prizeInfo = new HomePrizeInfo();
			prizeInfo.setId(cursor.getString(9));
			prizeInfo.setName(cursor.getString(10));
			prizeInfo.setPrice(cursor.getString(11));
			prizeInfo.setProvider(cursor.getString(12));
			prizeInfo.setPic(cursor.getString(13));
			prizeInfo.setPrizeCode(cursor.getString(14));
			info.setHomePrizeInfo(prizeInfo);
			
			info.setScoreType(cursor.getInt(15));
			
			ListenScoreInfo scoreInfo = new ListenScoreInfo();
			scoreInfo.setScore(cursor.getString(16));
			scoreInfo.setScoreCode(cursor.getString(17));
			info.setScoreInfo(scoreInfo);
			
			info.setTime(cursor.getString(18));
			info.setJoinNum(cursor.getInt(19));
			info.setSummary(cursor.getString(20));
			info.setModelName(cursor.getString(21));
			info.setIsComment(cursor.getInt(22));
			info.setVideoUrl(cursor.getString(24));
		}
		db.close();
		return info;
	}
	
	
	/**
	 * TODO:更新中奖信息
	 * @param context
	 * @param id  电台Id
	 * @param type   便是否中奖
	 * @param time 监听时间
	 */
	public static void updatePrize(Context context,String id,int type,String time) {
		// Sets getPrize on every row with this id and time; when none match, nothing changes.
		SQLiteDatabase db = DBHelper.getDB(context);

		db.execSQL("update listenhistory set getPrize = ? where id = ? and time=?",
				new Object[] {type,id, time });
		db.close();
	}
	
	
	/**
	 * TODO: 跟新积分订单
	 * @param context
	 * @param id 电台ID
	 * @param type 是否有积分
	 * @param time  监听时间
	 */
	public static void updateScore(Context context,String id,int type,String time) {
		// Same matching as updatePrize, but it writes the getScore column.
		SQLiteDatabase db = DBHelper.getDB(context);

		db.execSQL("update listenhistory set getScore = ? where id = ? and time=?",
				new Object[] {type,id, time });
		db.close();
	}
	
	/**
	 * TODO: 跟新参与人数
	 * @param context
	 * @param id 电台ID
	 * @param type 跟新参与人数
	 * @param time  监听时间
	 */
	public static void updateJoinCount(Context context,String id,int type,String time) {
		// Writes the joinCount column on rows matching id and time.
		SQLiteDatabase db = DBHelper.getDB(context);

		db.execSQL("update listenhistory set joinCount = ? where id = ? and time=?",
				new Object[] {type,id, time });
		db.close();
	}
	
	/**
	 * TODO: 监听电台历史中删除已看
	 * @param context
	 * @param id 电台id
	 * @param time 监听时间
	 */
	public static void deleteHistory(Context context,String id,String time) {
		SQLiteDatabase db = DBHelper.getDB(context);
		// Deletes every row with this id and time, whatever its uid.
		db.execSQL("delete from listenhistory where id = ?and time=?", new Object[] {id,time });
		db.close();
	}

}
