// Stands in for Baidu search SDK's SuggestionResult (never delivered: no suggestion search is made).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
