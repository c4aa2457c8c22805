/*
 * Holds one account-change entry as strings only, amount included, so any parsing happens
 * elsewhere. Order number, type and status have setters but no getters, so they can't be read back
 * through this class.
 */
package com.belvebex.ttlapp.model;

public class CashList {

	private String orderNo;//订单号
	private String amount;//金额
	private String opType;//操作类型
	private String opDesc;//操作描述
	private String opTime;//操作时间
	private String status;//状态

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getOpDesc() {
		return opDesc;
	}

	public void setOpDesc(String opDesc) {
		this.opDesc = opDesc;
	}

	public String getOpTime() {
		return opTime;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
