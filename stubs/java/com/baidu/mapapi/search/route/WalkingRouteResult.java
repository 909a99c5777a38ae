// Stand-in for the Baidu map SDK's WalkingRouteResult: a Walking route search result with only its error code.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
