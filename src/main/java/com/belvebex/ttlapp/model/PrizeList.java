/*
 * One page of prizes with counts. totalPage has a setter but no getter, so only total and
 * currentPage can be read back.
 */
package com.belvebex.ttlapp.model;

import java.util.List;

public class PrizeList {

	private int currentPage;//当前页
	private int total;//总条数
	private int totalPage;//总页数
	private List<PrizeInfo> prizes;//奖品

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<PrizeInfo> getPrizes() {
		return prizes;
	}

	public void setPrizes(List<PrizeInfo> prizes) {
		this.prizes = prizes;
	}
}
