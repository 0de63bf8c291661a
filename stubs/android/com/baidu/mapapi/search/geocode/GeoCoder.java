// Stand-in for the Baidu search SDK's GeoCoder (a map server, not served by Maven Central): reverse
// geocoding over the stand-in's place data. The answer reaches the listener later, on the main
// thread, so a listener set just after the request still gets it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;

public class GeoCoder {
    /** Places within this many metres of the point are listed as nearby. */
    static final double NEARBY_METRES = 1000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        double lat = option.location.latitude, lng = option.location.longitude;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.poiList = new ArrayList<>();
        for (Places.Place place : Places.byDistance(lat, lng)) {
            if (result.addressDetail == null) {
                result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
                result.addressDetail.city = place.city;
                result.addressDetail.district = place.district;
                result.addressDetail.street = place.street;
                result.addressDetail.streetNumber = place.streetNumber;
                result.address = place.city + place.district + place.street + place.streetNumber;
            }
            if (place.distanceTo(lat, lng) > NEARBY_METRES) {
                break;
            }
            result.poiList.add(new PoiInfo(place));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
