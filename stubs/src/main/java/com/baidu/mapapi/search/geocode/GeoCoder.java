// Stand-in for the Baidu Map search SDK (not served): a reverse geocode answers, on the main looper,
// an address and three places at and around the asked point (north and east by half the radius),
// each named from its own coordinates; there is no place database here.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private static final double METRES_PER_DEGREE = 111320;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    private static String name(LatLng point) {
        return String.format(Locale.US, "纬度%.5f 经度%.5f", point.latitude, point.longitude);
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        double dLat = option.radius / 2.0 / METRES_PER_DEGREE;
        double dLng = dLat / Math.cos(Math.toRadians(point.latitude));
        LatLng[] places = {point, new LatLng(point.latitude + dLat, point.longitude),
                new LatLng(point.latitude, point.longitude + dLng)};
        List<PoiInfo> pois = new ArrayList<>();
        for (LatLng place : places) {
            PoiInfo poi = new PoiInfo();
            poi.name = name(place);
            poi.city = "";
            poi.location = place;
            pois.add(poi);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(name(point), pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
