/*
 * Serializable bean carrying one lottery issue's purchase-screen data: an id, a picture path, the
 * pool amount, timing values, a rule link, an end flag and a message. Every accessor only stores
 * or returns its field, so the server's values pass through unchanged.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class LotteryInfoBuy implements Serializable{

	private int id;
	private String topPic;
	/**
	 * pond is a float, which holds about seven significant digits, so 16777217 is stored as
	 * 16777216 and amounts with cents lose precision well below that size.
	 */
	private float pond;
	/**
	 * runTime is an int while surplusTime and endTime are strings, so comparing them or running a
	 * countdown needs conversion outside this class.
	 */
	private int runTime;
	private String surplusTime; 
	private String runCode;
	private String endTime;

	private String title;
	private String number;

	private String gameRuleUrl;
	private int isEnd;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTopPic() {
		return topPic;
	}

	public void setTopPic(String topPic) {
		this.topPic = topPic;
	}

	public float getPond() {
		return pond;
	}

	public void setPond(float pond) {
		this.pond = pond;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public String getRunCode() {
		return runCode;
	}

	public void setRunCode(String runCode) {
		this.runCode = runCode;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGameRuleUrl() {
		return gameRuleUrl;
	}

	public void setGameRuleUrl(String gameRuleUrl) {
		this.gameRuleUrl = gameRuleUrl;
	}

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}


	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
