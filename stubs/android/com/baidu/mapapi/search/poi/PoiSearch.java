// Stand-in for the Baidu search SDK's PoiSearch (a map server, not served by Maven Central): finds
// the places of the city (given with or without 市) whose name or address contains the keyword,
// one page at a time. The answer reaches the listener later, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.city.isEmpty()) {
            return false;
        }
        List<PoiInfo> matches = new ArrayList<>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!keyword.isEmpty()) {
            for (Places.Place place : Places.all()) {
                boolean inCity = place.city.equals(option.city) || place.city.equals(option.city + "市");
                if (inCity && (place.name.contains(keyword) || place.address.contains(keyword))) {
                    matches.add(new PoiInfo(place));
                }
            }
        }
        int from = Math.max(option.pageNum, 0) * option.pageCapacity;
        final PoiResult result = new PoiResult();
        if (from < matches.size()) {
            result.allPoi = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + option.pageCapacity)));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }
}
