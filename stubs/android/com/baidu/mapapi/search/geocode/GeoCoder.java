// Stands in for Baidu search SDK's GeoCoder: reverse geocoding against the places table.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

import java.util.List;

public class GeoCoder {

    /** How far around the point places are listed, and how many at most. */
    static final double RADIUS = 5000;
    static final int COUNT = 10;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The stand-in holds nothing native to release. */
    public void destroy() {
    }

    /** Answers, on the main thread, the places nearest the point, nearest first, and the nearest one's address. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<Place> near = Place.near(option.location, RADIUS);
        if (near.isEmpty()) {
            result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Place first = near.get(0);
            result.address = first.province + first.city + first.address;
            result.businessCircle = first.street;
            for (Place p : near.subList(0, Math.min(COUNT, near.size()))) {
                result.poiList.add(p.toPoiInfo());
            }
        }
        final OnGetGeoCoderResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
