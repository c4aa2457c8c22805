/*
 * Serializable description of one content item, combining text and media fields, two nested
 * objects (HomePrizeInfo and ListenScoreInfo) and int codes for commenting, prize and score
 * behaviour. The accessors only store and return values. The nested objects are held by reference,
 * so changes made through a returned HomePrizeInfo or ListenScoreInfo show up in this instance.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class ListenInfo implements Serializable {

	private static final long serialVersionUID = -4469615597920907154L;
	/**
	 * id is a String here, while ContentList keeps its id as an int.
	 */
	private String id;
	private String title;
	private String model;
	private String summary;
	private String modelName;
	private String pulishDate;
	private String slidePic;
	private String listPic;
	private String detailUrl;
	/**
	 * Both nested types must themselves be serializable for a ListenInfo holding non-null
	 * instances of them to be written with Java serialization; otherwise writing throws
	 * NotSerializableException.
	 */
	private HomePrizeInfo homePrizeInfo;
	private ListenScoreInfo scoreInfo;
	private String time;
	/**
	 * Because int fields default to 0, an item whose codes were never set has isComment 0 (neither
	 * listed value), prizeType 0 (no prize) and scoreType 0 (score earned).
	 */
	private int isComment; //1为可以评论，2为不可以评论
	private int prizeType; //1表示有奖品0表示没有奖品
	private int scoreType;//0表示获得积分，1表示参与获得积分2没有积分
	private int joinNum; //参与人数
	private String videoUrl;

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
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getPulishDate() {
		return pulishDate;
	}
	public void setPulishDate(String pulishDate) {
		this.pulishDate = pulishDate;
	}
	public String getSlidePic() {
		return slidePic;
	}
	public void setSlidePic(String slidePic) {
		this.slidePic = slidePic;
	}
	public String getListPic() {
		return listPic;
	}
	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public HomePrizeInfo getHomePrizeInfo() {
		return homePrizeInfo;
	}
	public void setHomePrizeInfo(HomePrizeInfo homePrizeInfo) {
		this.homePrizeInfo = homePrizeInfo;
	}
	public ListenScoreInfo getScoreInfo() {
		return scoreInfo;
	}
	public void setScoreInfo(ListenScoreInfo scoreInfo) {
		this.scoreInfo = scoreInfo;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getIsComment() {
		return isComment;
	}
	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
	public int getPrizeType() {
		return prizeType;
	}
	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}
	public int getScoreType() {
		return scoreType;
	}
	public void setScoreType(int scoreType) {
		this.scoreType = scoreType;
	}
	public int getJoinNum() {
		return joinNum;
	}
	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

}
