/*
 * One chat message whose fields map one to one onto the columns of the ttl_chat table created by
 * ChatDB, from roomid through messagetag. Ints there match the int fields here, and all other
 * columns are text, so time and voice length stay strings. Only plain getters and setters, no
 * logic.
 */
package com.belvebex.ttlapp.model;

public class ChatMsgEntity {

	private String roomId;//房间号
	private String roomType;//房间类型
	private String contentType;//内容类型 text/voice/system
	private String content;//文字内容或语音地址
	private String senderID;//发送者id
	private String senderName;//发送者名称
	private String senderIcon;//发送者头像
	private String voiceLenth;//语音时长
	private String level;//1主播
	/**
	 * Kept as text, so it must be parsed to a number before comparing or sorting by time.
	 */
	private String messageTime;//消息时间(毫秒)
	private int isSend;//发送状态
	private int isRead;//语音是否已读
	private int isComMsg;//1收到的消息 0自己发的
	private String messageTag;//消息标识

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderIcon() {
		return senderIcon;
	}

	public void setSenderIcon(String senderIcon) {
		this.senderIcon = senderIcon;
	}

	public String getVoiceLenth() {
		return voiceLenth;
	}

	public void setVoiceLenth(String voiceLenth) {
		this.voiceLenth = voiceLenth;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsComMsg() {
		return isComMsg;
	}

	/**
	 * The setter is named setComMsg while the getter is getIsComMsg; code that derives one name
	 * from the other won't match.
	 */
	public void setComMsg(int isComMsg) {
		this.isComMsg = isComMsg;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}
}
