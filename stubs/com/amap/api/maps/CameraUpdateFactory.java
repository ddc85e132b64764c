// Stand-in for the AMap SDK's CameraUpdateFactory: makes the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, Float.NaN, null, 0);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, Float.NaN, null, 0);
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate(null, Float.NaN, tilt, null, 0);
    }

    /**
     * Centres the box and zooms so it fits the map view less padding pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Float.NaN, Float.NaN, bounds, padding);
    }
}
