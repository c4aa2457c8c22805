/*
 * Plain mutable bean for one content list entry, holding display strings (title, picture paths,
 * detail URL) and int counters and flags behind trivial accessors. Unlike BetListInfo and
 * ListenInfo, it does not implement Serializable, so it cannot be written with Java serialization.
 */
package com.belvebex.ttlapp.model;

public class ContentList {

	private int id;
	private String title;
	private String model;
	private String slidePic;
	private String listPic;
	private String detailUrl;
	private int coinNum;
	/**
	 * isComment, isGetCoin and result are plain ints with no range checks, so any value a caller
	 * sets is kept, and an unset one reads as 0.
	 */
	private int isComment;
	private int isGetCoin;
	private int result;


	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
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

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public int getIsGetCoin() {
		return isGetCoin;
	}

	public void setIsGetCoin(int isGetCoin) {
		this.isGetCoin = isGetCoin;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
