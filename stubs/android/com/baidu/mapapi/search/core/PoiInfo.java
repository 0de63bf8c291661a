// Stand-in for the Baidu search SDK's PoiInfo (a map server, not served by Maven Central): one place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;

    public PoiInfo(Places.Place place) {
        name = place.name;
        address = place.address;
        location = new LatLng(place.lat, place.lng);
    }

    @Override
    public String toString() {
        return name + " (" + address + ") " + location;
    }
}
