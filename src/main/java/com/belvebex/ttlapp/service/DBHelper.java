/*
 * Opens the app's local SQLite database under a fixed file name and, the first time that file is
 * created, builds its user, listenhistory and searchHistory tables. getDB is the shortcut: it
 * builds a helper at version 1 and hands back a writable database.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public DBHelper(Context context, int version) {
		super(context, "ttlapp_2.4.0.20150114", null, version);
	}

	/**
	 * Runs only when the database file does not yet exist; each of the three tables gets an
	 * autoincrement integer key.
	 */
	@Override
	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL("create table user(_id integer primary key autoincrement, "
				+ "userName text,uid text,token text,isUsed int,Name text,mobile text,avatar text,birthday text,gender int,age text)");
		_db.execSQL("create table listenhistory(vid Integer primary key autoincrement, "
				+ "id text,title text,model text,pulishDate text,slidePic text,listPc text,detailUrl text,getPrize int, prizeid text,prizename text,price text,provider text,"
				+ "prizepic text,prizeCode text,getScore int, score text,scoreCode text,time text,joinCount int,summary text,modelName text, isComment int,uid text,videoUrl text)");
		_db.execSQL("create table searchHistory(hid Integer primary key autoincrement, "
				+ "history text)");
	}

	/**
	 * Left empty, so raising the version number alters no existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int old_version, int new_version) {

	}

	public static SQLiteDatabase getDB(Context _context) {
		// A new helper is made on each call, always at version 1.
		DBHelper _dbhelper = new DBHelper(_context, 1);
		SQLiteDatabase _db = _dbhelper.getWritableDatabase();
		return _db;
	}
}
