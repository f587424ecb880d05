// Stands in for Baidu search SDK's SuggestionSearch (the app only declares a field of it).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
}
