// Stands in for Baidu search SDK's PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    List<PoiInfo> allPoi = new ArrayList<>();

    /** The places of the page asked for. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
