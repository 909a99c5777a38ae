// Stand-in for the Baidu map SDK's SearchResult: the base of search results, carrying the error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
