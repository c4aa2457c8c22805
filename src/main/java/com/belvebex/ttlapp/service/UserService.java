/*
 * Static helpers that read and write the SQLite user table, matching rows by the mobile column,
 * each opening a handle through DBHelper.getDB and closing it before it returns. addUserInfo
 * checks isExist first and takes its new _id from getIDtoAdd, so a mobile already stored is not
 * inserted a second time. getUsedUser treats the row flagged isUsed = 1 as the current user, and
 * XMPPService reads its uid, token and mobile from there. deleteUser also broadcasts a disconnect
 * request that XMPPService's receiver handles.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvebex.ttlapp.model.UserInfo;

public class UserService {
	
	// 查询表中 idMax，自动赋值ID
	public static int getIDtoAdd(Context context) {
		SQLiteDatabase db = DBHelper.getDB(context);
		// A max() aggregate returns one row even for an empty table, so the first branch is the
		// usual path; with ids 1 to 5 stored, the result is 5 + 1 = 6.
		Cursor cursor = db.rawQuery("select max(_id) from user", null);
		Integer idMax = 0;
		if (cursor.moveToNext()) {
			idMax = cursor.getInt(0);
			cursor.close();
			db.close();
			return idMax + 1;
		}
		cursor.close();
		db.close();
		return 1;
	}
	
	// 查询数据库中，该用户是否存在
	public static boolean isExist(Context context, String _mobile){
		SQLiteDatabase db = DBHelper.getDB(context);
		// Only whether a row exists matters, not the token read. String.valueOf turns a null
		// mobile into the text "null", which is then searched for literally.
		Cursor cursor = db.rawQuery("select token from user where mobile = ?", new String[]{String.valueOf(_mobile)});
		if (cursor.moveToNext()){
			cursor.close();
			db.close();
			return true;
		}
		cursor.close();
		db.close();
		return false;
	}
	
	// 将现有用户信息写入SQlite
	public static boolean addUserInfo(Context context, UserInfo _userInfo) {
		if (_userInfo == null) {
			return false;
		}
		SQLiteDatabase db = DBHelper.getDB(context);
		// isExist opens and closes its own handle, so the duplicate check finishes before this
		// insert runs. It returns false for an existing mobile, as it does for null input.
		if (isExist(context, _userInfo.getMobile())) {
			db.close();
			return false;
		}
		try {
			// _id,username,uid,token,isUsed,name,mobile,avatar,birthday,gender,age
			db.execSQL("insert into user values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { getIDtoAdd(context),
							_userInfo.getUserName(), _userInfo.getUid(),
							_userInfo.getToken(),
							_userInfo.getIsUsed(), _userInfo.getName(),
							_userInfo.getMobile(), _userInfo.getAvatar(),
							_userInfo.getBirthday(), _userInfo.getGender(),
							_userInfo.getAge() });
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}

	// 删除指定用户信息
	public static void deleteUser(Context context, String mobile) {
		SQLiteDatabase db = DBHelper.getDB(context);
		//删除用户，切断服务器链接	
		db.execSQL("delete from user where mobile = ?", new Object[] {mobile});		
		db.close();		
		// This action is the one XMPPService registers for, and "connect" false makes its receiver
		// drop the XMPP connection on a background thread.
		Intent intent = new Intent("com.xmppservicebroadcast.tingbefm");
		intent.putExtra("connect", false);
		context.sendBroadcast(intent);
	}

	public static void deleteAll(Context context) {
		SQLiteDatabase db = DBHelper.getDB(context);
		// The where clause "1" is true for every row, so the whole table is emptied.
		db.delete("user", "1", null);
		db.close();
	}

	// 将指定用户 isUsed 参数改变
	public static boolean updateIsUsed(Context context, String _mobile, int _isUsed) {
		// A null or empty mobile returns false without opening the database. True only means no
		// SQLException was thrown, even if no row matched.
		if (_mobile != null && !_mobile.equals("")) {
			SQLiteDatabase db = DBHelper.getDB(context);
			try {
				db.execSQL("update user set isUsed = ? where mobile = ?", new Object[] { _isUsed, _mobile });
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} finally {
				db.close();
			}
			return true;
		}
		return false;

	}
	// 更新用户头像
	public static boolean updateImagePath(Context context, String _mobile, String mImgPath) {
		if (_mobile != null && !_mobile.equals("")) {
			SQLiteDatabase db = DBHelper.getDB(context);
			try {
				db.execSQL("update user set avatar = ? where mobile = ?", new Object[] { mImgPath,
						_mobile });
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} finally {
				db.close();
			}
			return true;
		}
		return false;
		
	}
	// 查询所有用户信息，是否存在已被选定用户
	public static UserInfo getUsedUser(Context context) {
		SQLiteDatabase db = DBHelper.getDB(context);
		// If several rows are flagged, only the first is read. Columns are read by index 1 to 10
		// in insert order, skipping _id at 0.
		Cursor cursor = db.rawQuery("select * from user where isUsed = ?", new String[]{String.valueOf("1")});
		UserInfo userInfo = null;
		String username;
		String uid;
		String token;
		int isUsed;
		String name;
		String mobile;
		String avatar;
		String birthday;
		int gender;
		String age;
		// Returns null when no row is flagged, that is when no user is selected.
		if (cursor != null && cursor.getCount() > 0) {
			//移到第一条数据
			cursor.moveToFirst();
			userInfo = new UserInfo();
			// 获取个数及信息
			username = cursor.getString(1);
			uid = cursor.getString(2);
			token = cursor.getString(3);
			isUsed = cursor.getInt(4);
			name = cursor.getString(5);
			mobile = cursor.getString(6);
			avatar = cursor.getString(7);
			birthday = cursor.getString(8);
			gender = cursor.getInt(9);
			age = cursor.getString(10);
			userInfo.setUserName(username);
			userInfo.setUid(uid);
			userInfo.setToken(token);
			userInfo.setIsUsed(isUsed);
			userInfo.setName(name);
			userInfo.setMobile(mobile);
			userInfo.setAvatar(avatar);
			userInfo.setBirthday(birthday);
			userInfo.setGender(gender);
			userInfo.setAge(age);
			cursor.close();
			db.close();
			return userInfo;
		}
		cursor.close();
		db.close();
		return null;
	}
}
