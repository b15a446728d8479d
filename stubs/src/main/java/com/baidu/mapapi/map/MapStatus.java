// Stand-in for the Baidu Map SDK (not served): where a map looks: its centre, zoom and the area shown.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** The area shown, centred on target (null while the map has no centre). */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        if (target == null) {
            bound = null;
        } else {
            // One 256-pixel tile at this zoom spans 360 / 2^zoom degrees; take a tile each side.
            double span = 360 / Math.pow(2, zoom);
            bound = new LatLngBounds(new LatLng(target.latitude + span / 2, target.longitude + span),
                    new LatLng(target.latitude - span / 2, target.longitude - span));
        }
    }

    public static class Builder {
        private float zoom = BaiduMap.DEFAULT_ZOOM;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
