/*
 * Holds the full details of one betting order as a mutable bean: identifiers, amounts as strings,
 * int status flags, the drawn code, a list of AllCode entries and the
 * aliveLotteryId/aliveLotteryNumber pair. Unlike BettingRecordList it does not implement
 * Serializable. Several shared fields also differ in type from it: lotteryType and isBigWin are
 * int here but long there.
 */
package com.belvebex.ttlapp.model;

import java.util.List;

public class OrderDetail {

	private int orderId;

	private String lotteryName;
	
	private int lotteryType;

	/**
	 * betPrice and winPrice are strings here, so any arithmetic on them needs parsing first.
	 */
	private String betPrice;

	private int isWin;

	private String winPrice;

	private int status;

	private String betTime;

	private int isBetEnd;


	private String logo;

	private int buyType;

	private int isPublish;

	private String runCode;

	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * changes made to the list after setAllCodes are visible through this order, and a list that
	 * was never set stays null.
	 */
	private List<AllCode> allCodes;

	private String number;
	/**
	 * orderNo is a String while orderId above is an int; both are stored independently, with no
	 * check that they refer to the same order.
	 */
	private String orderNo;
	
	private int isBigWin;
	
	/**
	 * This is a boxed Long, unlike the int fields, so it is null until set, and unboxing it into a
	 * long at that point throws NullPointerException.
	 */
	private Long winBigPrize;

	private int lotteryId;
	private int betNum;
	
	//追号对应id 前端必须判断 =0  时 不显示 本条内容
	private int aliveLotteryId;
	/**
	 * No check here links this to aliveLotteryId, so either one can be set without the other.
	 */
	private String aliveLotteryNumber;
	

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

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

	public String getBetTime() {
		return betTime;
	}

	public void setBetTime(String betTime) {
		this.betTime = betTime;
	}

	public int getIsBetEnd() {
		return isBetEnd;
	}

	public void setIsBetEnd(int isBetEnd) {
		this.isBetEnd = isBetEnd;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getRunCode() {
		return runCode;
	}

	public void setRunCode(String runCode) {
		this.runCode = runCode;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public List<AllCode> getAllCodes() {
		return allCodes;
	}

	public void setAllCodes(List<AllCode> allCodes) {
		this.allCodes = allCodes;
	}

	public int getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(int lotteryType) {
		this.lotteryType = lotteryType;
	}

	public int getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(int lotteryId) {
		this.lotteryId = lotteryId;
	}

	public int getIsBigWin() {
		return isBigWin;
	}

	public void setIsBigWin(int isBigWin) {
		this.isBigWin = isBigWin;
	}

	public Long getWinBigPrize() {
		return winBigPrize;
	}

	public void setWinBigPrize(Long winBigPrize) {
		this.winBigPrize = winBigPrize;
	}

	public int getAliveLotteryId() {
		return aliveLotteryId;
	}

	public void setAliveLotteryId(int aliveLotteryId) {
		this.aliveLotteryId = aliveLotteryId;
	}

	public String getAliveLotteryNumber() {
		return aliveLotteryNumber;
	}

	public void setAliveLotteryNumber(String aliveLotteryNumber) {
		this.aliveLotteryNumber = aliveLotteryNumber;
	}

	public int getBetNum() {
		return betNum;
	}

	public void setBetNum(int betNum) {
		this.betNum = betNum;
	}
}
