/*
 * Stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu map SDK, which no registry
 * here serves. Own code, written from this app's calls: the outcome shared by search results.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
