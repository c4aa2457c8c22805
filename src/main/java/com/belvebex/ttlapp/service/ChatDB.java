/*
 * SQLite helper that opens database ttl_chat at version 1 and creates a table of the same name.
 * Its columns match ChatMsgEntity's fields, with three int flag columns and text for the rest.
 */
package com.belvebex.ttlapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：聊天记录数据库(表 ttl_chat)，由 ChatDBTool 读写
 */
public class ChatDB extends SQLiteOpenHelper {
	public ChatDB(Context context) {
		super(context, "ttl_chat", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		// The autoincrement _id gives each stored message its own increasing key.
		_db.execSQL("create table ttl_chat(_id integer primary key autoincrement, "
				+ "roomid text,roomtype text,contenttype text,content text,senderid text,sendername text,sendericon text,"
				+ "voicelenth text,level text,messagetime text,issend int,isread int,iscommsg int,messagetag text)");
	}

	/**
	 * Empty, so raising the version number passed to super would leave the schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase _db, int old_version, int new_version) {

	}
}
