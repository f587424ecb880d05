// Stands in for Baidu search SDK's OnGetPoiSearchResultListener (the older two-method form).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
