// Stands in for Baidu search SDK's GeoCodeResult (forward geocoding is never asked for).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
