// Stand-in for the Baidu Map SDK (not served): the map of a MapView. It keeps the map status; each
// setMapStatus is a move, told to the status-change listener (start, change, finish). It draws no
// tiles or layers, so traffic and my-location switches change nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
    static final float DEFAULT_ZOOM = 12f;
    /** onMapStatusChangeStart reason: a move the app made. */
    private static final int REASON_DEVELOPER_ANIMATE = 3;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus, REASON_DEVELOPER_ANIMATE);
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }
}
