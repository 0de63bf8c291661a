// Stand-in for the Baidu search SDK's PoiDetailResult (a map server, not served by Maven Central);
// the stand-in runs no detail search, the app only logs the location.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
