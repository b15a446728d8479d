// Stand-in for the Baidu Map search SDK (not served): what a reverse geocode asks: a point and a radius.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;
    int radius;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /** The result format version; the stand-in has one. */
    public ReverseGeoCodeOption newVersion(int newVersion) {
        return this;
    }

    /** Metres around the point that places are searched in. */
    public ReverseGeoCodeOption radius(int radius) {
        this.radius = radius;
        return this;
    }
}
