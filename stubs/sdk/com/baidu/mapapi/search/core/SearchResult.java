// Stand-in for the Baidu Map SDK com.baidu.mapapi.search.core.SearchResult: the error state of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR
	}
}
