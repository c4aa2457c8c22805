/*
 * One page of account-change records as CashList items, with total count, page count and current
 * page. cashLists stays null until its setter runs.
 */
package com.belvebex.ttlapp.model;

import java.util.List;

public class OperationalLogbook {

	private int total;//总条数
	private int totalPage;//总页数
	private int currentPage;//当前页
	private List<CashList> cashLists;//帐变记录

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public List<CashList> getCashLists() {
		return cashLists;
	}

	public void setCashLists(List<CashList> cashLists) {
		this.cashLists = cashLists;
	}
}
