// Stand-in for the Baidu Map SDK (not served): how the map would draw the user's position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    /** customMarker: the marker image (the SDK's BitmapDescriptor); the code passes null. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker) {
    }
}
