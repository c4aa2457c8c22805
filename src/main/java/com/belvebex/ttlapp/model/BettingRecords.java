/*
 * Holds one page of betting records with total count, page count and current page. The setters
 * don't check that these agree with each other or with the list size.
 */
package com.belvebex.ttlapp.model;

import java.util.List;

public class BettingRecords {

	private int total;//总条数
	private int totalPage;//总页数
	private int currentPage;//当前页
	/**
	 * Null until setBettingRecordLists is called.
	 */
	private List<BettingRecordList> bettingRecordLists;//投注记录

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

	public List<BettingRecordList> getBettingRecordLists() {
		return bettingRecordLists;
	}

	public void setBettingRecordLists(List<BettingRecordList> bettingRecordLists) {
		this.bettingRecordLists = bettingRecordLists;
	}
}
