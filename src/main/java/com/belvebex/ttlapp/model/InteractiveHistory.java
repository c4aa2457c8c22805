/*
 * One page of interaction records with paging counts. The page-count field is named totalPages
 * here, while the other paged models use totalPage.
 */
package com.belvebex.ttlapp.model;

import java.util.List;

public class InteractiveHistory {

	private int currentPage;//当前页
	private int total;//总条数
	private int totalPages;//总页数
	private List<ContentList> contentList;//互动记录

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

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<ContentList> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentList> contentList) {
		this.contentList = contentList;
	}
}
