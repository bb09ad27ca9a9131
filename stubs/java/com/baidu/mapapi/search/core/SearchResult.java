// Stand-in for the Baidu map SDK's SearchResult (a search's answer and its error).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR
	}
}
