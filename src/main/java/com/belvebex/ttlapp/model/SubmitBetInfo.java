/*
 * Order confirmation for a submitted bet; Serializable so it can be passed as an Intent or Bundle
 * extra. The amount field and its accessors are spelled amout, so getAmout and setAmout are the
 * names to call.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;
import java.util.List;

public class SubmitBetInfo implements Serializable {

	private String orderNo;//订单号
	private String lotteryName;//彩种名称
	private String amout;//金额
	private String time;//下单时间
	private String lotteryNumber;//期号
	private String lotteryType;//彩票类型
	/**
	 * Serializing succeeds only if this list and its BetListInfo items are Serializable too. It
	 * has a setter and no getter.
	 */
	private List<BetListInfo> betListInfos;//投注内容

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public String getAmout() {
		return amout;
	}

	public void setAmout(String amout) {
		this.amout = amout;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(String lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}

	public String getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public void setBetListInfos(List<BetListInfo> betListInfos) {
		this.betListInfos = betListInfos;
	}
}
