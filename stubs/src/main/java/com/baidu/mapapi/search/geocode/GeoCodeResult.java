// Stand-in for the Baidu Map search SDK (not served): a geocode (address → point) result; the
// stand-in makes none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
