// Stands in for Baidu search SDK's PoiSearch: keyword search in the places table.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    static final int PAGE_SIZE = 10;

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The stand-in holds nothing native to release. */
    public void destroy() {
    }

    /** Places within the radius whose name, address or street holds the keyword, nearest first. */
    public void searchNearby(PoiNearbySearchOption option) {
        List<Place> found = new ArrayList<>();
        for (Place p : Place.near(option.location, option.radius)) {
            if (matches(p, option.keyword)) {
                found.add(p);
            }
        }
        answer(found, option.pageNum);
    }

    /** Places in the city ("郑州" finds "郑州市") whose name, address or street holds the keyword. */
    public void searchInCity(PoiCitySearchOption option) {
        List<Place> found = new ArrayList<>();
        for (Place p : Place.all()) {
            if ((p.city.startsWith(option.city) || option.city.startsWith(p.city)) && matches(p, option.keyword)) {
                found.add(p);
            }
        }
        answer(found, option.pageNum);
    }

    private static boolean matches(Place p, String keyword) {
        return keyword == null || p.name.contains(keyword) || p.address.contains(keyword) || p.street.contains(keyword);
    }

    /** Answers page pageNum (from 1) on the main thread; an empty page is RESULT_NOT_FOUND. */
    private void answer(List<Place> found, int pageNum) {
        final PoiResult result = new PoiResult();
        int from = Math.max(pageNum - 1, 0) * PAGE_SIZE;
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
            result.allPoi.add(found.get(i).toPoiInfo());
        }
        if (result.allPoi.isEmpty()) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetPoiSearchResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGetPoiResult(result);
            }
        });
    }
}
