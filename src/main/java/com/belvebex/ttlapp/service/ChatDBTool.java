/*
 * Static helpers that store, update, read and count chat messages in the ttl_chat table, each call
 * opening its own database from the given ChatDB and closing it before returning. Rows are written
 * from a ChatMsgEntity's fourteen fields in a fixed column order and read back into new entities
 * by column name, so the insert column list, the argument arrays and the read-back setters must
 * stay in step. The messagetag column is the key for status updates and single-message lookup,
 * while roomid selects one room's history.
 */
package com.belvebex.ttlapp.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvebex.ttlapp.model.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatDBTool {
	/**
	 * Inserts one message with bound arguments; the array order must match the column list, e.g.
	 * the eighth value, getVoiceLenth, lands in voicelenth. No transaction is opened here, so the
	 * insert commits on its own.
	 */
	public static void addData(ChatMsgEntity entity, ChatDB chatdb) {
		SQLiteDatabase db = chatdb.getWritableDatabase();
		db.execSQL(
				"INSERT INTO ttl_chat(roomid, roomtype, contenttype, content, senderid, sendername, sendericon,voicelenth,level,messagetime,issend,isread,iscommsg,messagetag) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { entity.getRoomId(), entity.getRoomType(),
						entity.getContentType(), entity.getContent(), entity.getSenderID(),
						entity.getSenderName(), entity.getSenderIcon(),
						entity.getVoiceLenth(), entity.getLevel(), entity.getMessageTime(),
						entity.getIsSend(), entity.getIsRead(), entity.getIsComMsg(),
						entity.getMessageTag() });
		db.close();
	}
	/**
	 * Inserts a batch inside one transaction so either every row is kept or, if any insert throws,
	 * none are; an empty list opens and commits a transaction that writes nothing.
	 */
	public static void addData(List<ChatMsgEntity> entities, ChatDB chatdb) {
		SQLiteDatabase db = chatdb.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ChatMsgEntity entity : entities) {
				db.execSQL(
						"INSERT INTO ttl_chat(roomid, roomtype, contenttype, content, senderid, sendername, sendericon,voicelenth,level,messagetime,issend,isread,iscommsg,messagetag) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { entity.getRoomId(), entity.getRoomType(),
								entity.getContentType(), entity.getContent(),
								entity.getSenderID(), entity.getSenderName(),
								entity.getSenderIcon(), entity.getVoiceLenth(),
								entity.getLevel(), entity.getMessageTime(),
								entity.getIsSend(), entity.getIsRead(),
								entity.getIsComMsg(), entity.getMessageTag() });
			}
			// Marks success only after the whole loop finishes; if an exception skips this line,
			// endTransaction rolls every insert back.
			db.setTransactionSuccessful();
		} finally {
			// Sits in finally so the transaction is ended and the database closed even when an
			// insert fails.
			db.endTransaction();
			db.close();
		}
	}
	public static void deleteData(ChatDB chatdb) {
		SQLiteDatabase db = chatdb.getWritableDatabase();
		// A null where clause removes every row in the table, across all rooms, not just one
		// room's messages.
		db.delete("ttl_chat", null, null);
		db.close();
	}
	/**
	 * Sets issend on every row sharing this messagetag; if no row matches, nothing changes and no
	 * error is raised.
	 */
	public static void updateSendStatuData(String messagetag,int isSend, ChatDB chatdb) {
		SQLiteDatabase db = chatdb.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("issend", isSend);
		String whereClause = "messagetag=?";
		String[] whereArgs = { messagetag };
		db.update("ttl_chat", values, whereClause, whereArgs);
		db.close();
	}
	/**
	 * Same pattern as the send-status update, but it writes the isread column for rows with this
	 * messagetag.
	 */
	public static void updateData(String messagetag,int isRead, ChatDB chatdb) {
		SQLiteDatabase db = chatdb.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isread", isRead);
		String whereClause = "messagetag=?";
		String[] whereArgs = { messagetag };
		db.update("ttl_chat", values, whereClause, whereArgs);
		db.close();
	}
	/**
	 * Looks up a message by its tag; returns null when no row matches and, if several rows share
	 * the tag, the entity built from the last row the cursor visits.
	 */
	public static ChatMsgEntity queryVoiceData(String messagetag,ChatDB chatdb){
		ChatMsgEntity entity = null;
		SQLiteDatabase db = chatdb.getReadableDatabase();
		String[] selectionArgs = {messagetag};
		String sql = "select * from ttl_chat where messagetag=?";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int counts = cursor.getCount();
        System.out.println("数据库包含的条数："+counts);
        // Each pass assigns a fresh entity, so only the final matching row survives the loop.
        while (cursor.moveToNext()) {
            entity = new ChatMsgEntity();
            entity.setComMsg(cursor.getInt(cursor.getColumnIndex("iscommsg")));
            entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
            entity.setContentType(cursor.getString(cursor.getColumnIndex("contenttype")));
            entity.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
            entity.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            entity.setIsSend(cursor.getInt(cursor.getColumnIndex("issend")));
            entity.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
            entity.setRoomId(cursor.getString(cursor.getColumnIndex("roomid")));
            entity.setRoomType(cursor.getString(cursor.getColumnIndex("roomtype")));
            entity.setSenderIcon(cursor.getString(cursor.getColumnIndex("sendericon")));
            entity.setSenderID(cursor.getString(cursor.getColumnIndex("senderid")));
            entity.setSenderName(cursor.getString(cursor.getColumnIndex("sendername")));
            entity.setVoiceLenth(cursor.getString(cursor.getColumnIndex("voicelenth")));
            entity.setMessageTag(cursor.getString(cursor.getColumnIndex("messagetag")));
        }
        // The cursor is closed before the database, once the entity has been filled.
        cursor.close();
        db.close();
		return entity;
	}
	/**
	 * Returns every message of one room in the order the query yields them; an unknown room gives
	 * an empty list, never null.
	 */
	public static List<ChatMsgEntity> queryData(String roomid,ChatDB chatdb) {
		ArrayList<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = chatdb.getReadableDatabase();
		String[] selectionArgs = {roomid};
		String sql = "select * from ttl_chat where roomid=?";
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int counts = cursor.getCount();
        System.out.println("数据库包含的条数："+counts);
        while (cursor.moveToNext()) {
            ChatMsgEntity tmp = new ChatMsgEntity();
            tmp.setComMsg(cursor.getInt(cursor.getColumnIndex("iscommsg")));
            tmp.setContent(cursor.getString(cursor.getColumnIndex("content")));
            tmp.setContentType(cursor.getString(cursor.getColumnIndex("contenttype")));
            tmp.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
            tmp.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            tmp.setIsSend(cursor.getInt(cursor.getColumnIndex("issend")));
            tmp.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
            tmp.setRoomId(cursor.getString(cursor.getColumnIndex("roomid")));
            tmp.setRoomType(cursor.getString(cursor.getColumnIndex("roomtype")));
            tmp.setSenderIcon(cursor.getString(cursor.getColumnIndex("sendericon")));
            tmp.setSenderID(cursor.getString(cursor.getColumnIndex("senderid")));
            tmp.setSenderName(cursor.getString(cursor.getColumnIndex("sendername")));
            tmp.setVoiceLenth(cursor.getString(cursor.getColumnIndex("voicelenth")));
            tmp.setMessageTag(cursor.getString(cursor.getColumnIndex("messagetag")));
            entities.add(tmp);
        }
        cursor.close();
        db.close();
		return entities;
	}
	/**
	 * Counts rows by running a full select and reading the cursor size, so the result covers all
	 * rooms, and 0 means the table is empty.
	 */
	public static int countData(ChatDB chatdb){
		SQLiteDatabase db = chatdb.getReadableDatabase();
		String sql = "select * from ttl_chat";
		Cursor cursor = db.rawQuery(sql, null);
		int counts = cursor.getCount();
		cursor.close();
        db.close();
        return counts;
	}
}
