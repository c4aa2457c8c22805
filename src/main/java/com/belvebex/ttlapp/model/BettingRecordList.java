/*
 * Carries one row of a betting record list as a Serializable bean. Each field is read and written
 * only through its own getter and setter, with no checks or derived values, so int and long fields
 * read 0 and String fields read null until set.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class BettingRecordList implements Serializable{
	
	private int orderId;
	private String lotteryName;
	private String betPrice;
	private int  isWin;
	private int  status;

	private int  isBetEnd;
	private int  buyType;
	private int  isPublish;
	private int  isTrade;
	/**
	 * lotteryType and isBigWin are long here, so callers that read them into int variables need a
	 * cast.
	 */
	private long  lotteryType;
	private long  isBigWin;

	private String logo;
	/**
	 * The field name starts with a capital letter while its accessors are getBetTime and
	 * setBetTime, so the field name and the property name differ in case.
	 */
	private String BetTime;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public String getBetPrice() {
		return betPrice;
	}

	public void setBetPrice(String betPrice) {
		this.betPrice = betPrice;
	}

	public int getIsWin() {
		return isWin;
	}

	public void setIsWin(int isWin) {
		this.isWin = isWin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsBetEnd() {
		return isBetEnd;
	}

	public void setIsBetEnd(int isBetEnd) {
		this.isBetEnd = isBetEnd;
	}

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public int getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(int isPublish) {
		this.isPublish = isPublish;
	}

	public int getIsTrade() {
		return isTrade;
	}

	public void setIsTrade(int isTrade) {
		this.isTrade = isTrade;
	}

	public long getIsBigWin() {
		return isBigWin;
	}

	/**
	 * The parameter is named isBigPrize, but the value is stored in isBigWin and read back by
	 * getIsBigWin.
	 */
	public void setIsBigWin(long isBigPrize) {
		this.isBigWin = isBigPrize;
	}

	public long getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(long lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBetTime() {
		return BetTime;
	}

	public void setBetTime(String betTime) {
		this.BetTime = betTime;
	}
}
