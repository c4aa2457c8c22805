/*
 * Describes the page a web-navigation request opens. That includes its URL and title, article and
 * comment data, a game download, location and count or interval values, a chat or guessing room,
 * and display flags for the title bar, cart and orientation. It is a serializable bean whose
 * private fields each have a getter and setter that only store and return the value, so how the
 * flags are interpreted lives entirely in callers. Unset objects are null, ints 0 and coordinates
 * 0.0.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class WebGoPageInfo implements Serializable{
	private String title;//标题
	private String listPic;//缩略图
	private String id;//文章id
	/**
	 * The field name is capitalized while its accessors are getUrl and setUrl; the setter assigns
	 * without this because the parameter name differs only in case.
	 */
	private String Url;//跳转页面url
	private String pagename;//页面菜单名字
	private String slidePic;//详情滑动图片
	private String commentNum;//评论数量
	private String model;
	/**
	 * A String, unlike the int flags lower down, so callers must compare text instead of numbers.
	 */
	private String isComment;
	
	private String detailUrl;//详情页url
	private String gameName;//下载的游戏名字
	private String downloadUrl;//下载url
	private String gamePackage;//cp给的游戏包名
	
	/**
	 * Kept as raw text; no date parsing or format check happens here.
	 */
	private String publishDate;
	private String contentTitle;//重庆快速3d 返回的字段 具体含义为 “总投入多少 总奖金多少”
	private String contentTitleRoom;//规则改用默认html展现
	
	/**
	 * Kept separately from contentTitle; nothing here derives one from the other, so both must be
	 * set.
	 */
	private String shortTitle;//重庆快速3d 返回的字段 具体含义为 “总投入多少 总奖金多少” 短
	
	private String videoUrl;
	
	/**
	 * Doubles default to 0.0, so an unset position cannot be told apart from the real coordinate
	 * 0.0 unless callers track it.
	 */
	private double longitude;
	private double latitude;
	/**
	 * No units or bounds are enforced for the count and interval; any int, including a negative
	 * one, is stored unchanged.
	 */
	private int timesLimit;
	private int timeInterval;
	private int yaoyaoId;
	private int score;

	/**
	 * The snake_case name keeps the accessors as getRoom_domain and setRoom_domain; renaming the
	 * field or them changes the bean property name.
	 */
	private String room_domain;//websocket的32位的房间号前缀
	private String chatTitle;//聊天间主界面的标题
	/**
	 * Int rather than boolean, so any value other than the ones callers test for passes through
	 * unchecked.
	 */
	private int isTimeOut;
	private String roomCode;//时时猜，记录这个房间是哪一款彩种的
	private String chatPicInfo;//时时猜自定义分型的参数
	
	private int showCart;
	/**
	 * These int flags default to 0, so an object that never had them set keeps the title bar shown
	 * and, for landscape, reports the portrait value.
	 */
	private int headerAlpha;//1为去掉标题栏
	private int hideHeader;//1为隐藏标题栏
	private int isPush;
	private int landscape;//0为竖屏 1为快速三Dweb首页
	private int isVerify;
	private String verifyCode;
	/**
	 * Snake_case like room_domain, giving getParent_comment_id and setParent_comment_id as its
	 * accessors.
	 */
	private String parent_comment_id;

	public String getShortTitle() {
		return shortTitle;
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public int getYaoyaoId() {
		return yaoyaoId;
	}

	public void setYaoyaoId(int yaoyaoId) {
		this.yaoyaoId = yaoyaoId;
	}

	public int getTimesLimit() {
		return timesLimit;
	}

	public void setTimesLimit(int timesLimit) {
		this.timesLimit = timesLimit;
	}

	public int getIsPush() {
		return isPush;
	}

	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}
	
	public int getLandscape() {
    return landscape;
  }

  public void setLandscape(int landscape) {
    this.landscape = landscape;
  }

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public int getHideHeader() {
    return hideHeader;
  }

  public void setHideHeader(int hideHeader) {
    this.hideHeader = hideHeader;
  }

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public String getSlidePic() {
		return slidePic;
	}
	public void setSlidePic(String slidePic) {
		this.slidePic = slidePic;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getContentTitleRoom() {
		return contentTitleRoom;
	}
	public void setContentTitleRoom(String contentTitleRoom) {
		this.contentTitleRoom = contentTitleRoom;
	}
	public String getRoom_domain() {
		return room_domain;
	}
	public void setRoom_domain(String room_domain) {
		this.room_domain = room_domain;
	}
	public String getChatTitle() {
		return chatTitle;
	}
	public void setChatTitle(String chatTitle) {
		this.chatTitle = chatTitle;
	}
	public int getIsTimeOut() {
		return isTimeOut;
	}
	public void setIsTimeOut(int isTimeOut) {
		this.isTimeOut = isTimeOut;
	}
	public String getRoomCode() {
		return roomCode;
	}
	public void setRoomCode(String roomCode) {
		this.roomCode = roomCode;
	}
	public String getChatPicInfo() {
		return chatPicInfo;
	}
	public void setChatPicInfo(String chatPicInfo) {
		this.chatPicInfo = chatPicInfo;
	}
	public int getShowCart() {
		return showCart;
	}
	public void setShowCart(int showCart) {
		this.showCart = showCart;
	}
	public int getHeaderAlpha() {
		return headerAlpha;
	}
	public void setHeaderAlpha(int headerAlpha) {
		this.headerAlpha = headerAlpha;
	}
	public int getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(int isVerify) {
		this.isVerify = isVerify;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public String getParent_comment_id() {
		return parent_comment_id;
	}
	public void setParent_comment_id(String parent_comment_id) {
		this.parent_comment_id = parent_comment_id;
	}

}
