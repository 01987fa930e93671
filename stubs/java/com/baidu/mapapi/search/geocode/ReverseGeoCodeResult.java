// Stand-in for the map SDK's ReverseGeoCodeResult: the answer type of a reverse lookup (the app starts none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
