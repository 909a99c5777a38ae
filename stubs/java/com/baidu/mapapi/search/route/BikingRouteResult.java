// Stand-in for the Baidu map SDK's BikingRouteResult: a Biking route search result with only its error code.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
