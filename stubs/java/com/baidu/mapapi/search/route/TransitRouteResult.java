// Stand-in for the Baidu map SDK's TransitRouteResult: a Transit route search result with only its error code.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
