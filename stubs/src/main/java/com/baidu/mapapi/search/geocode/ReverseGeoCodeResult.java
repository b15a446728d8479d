// Stand-in for the Baidu Map search SDK (not served): a reverse geocode (point → address and places) result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(String address, List<PoiInfo> poiList) {
        this.error = ERRORNO.NO_ERROR;
        this.address = address;
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
