/*
 * Holds one bet line as a mutable bean with a no-argument constructor and a getter/setter pair per
 * field, and implements Serializable so instances can be written with Java serialization.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class BetListInfo implements Serializable {

	private String betCode;
	private int betNum;
	/**
	 * The stake is an int while winPrice below is a String, so the two amounts cannot be compared
	 * or added without parsing winPrice first.
	 */
	private int betPrice;
	private String playType;
	private int isWin;
	private String winPrice;
	private int status;


	public String getBetCode() {
		return betCode;
	}

	public void setBetCode(String betCode) {
		this.betCode = betCode;
	}

	public int getBetNum() {
		return betNum;
	}

	public void setBetNum(int betNum) {
		this.betNum = betNum;
	}

	public int getBetPrice() {
		return betPrice;
	}

	public void setBetPrice(int betPrice) {
		this.betPrice = betPrice;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	public int getIsWin() {
		return isWin;
	}

	public void setIsWin(int isWin) {
		this.isWin = isWin;
	}

	public String getWinPrice() {
		return winPrice;
	}

	public void setWinPrice(String winPrice) {
		this.winPrice = winPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
