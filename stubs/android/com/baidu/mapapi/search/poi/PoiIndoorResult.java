// Stand-in for the Baidu search SDK's PoiIndoorResult (a map server, not served by Maven Central);
// the app only receives the type in a listener it leaves empty.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
